/*
 * After trimming whitespace, accepts only group code 0, pushes a DXFEntity made with no arguments
 * onto the reader's objects and returns true; any other code returns false.
 */
package com.melrivel.io.dxf.groupcodehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFEntity;

public class DXFNewGroupHandler implements DXFGroupCodeHandler {

	@Override
	public boolean handle(DXFReader reader, String groupCode) {
		groupCode = groupCode.trim();
		if (groupCode.equals("0")) {
			// the start of a new group
			DXFEntity parentEntity = new DXFEntity();
			reader.getDXFObjects().push(parentEntity);
			return true;
		}
		return false;
	}

}
