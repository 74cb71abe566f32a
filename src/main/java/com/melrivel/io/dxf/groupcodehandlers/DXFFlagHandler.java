/*
 * After trimming whitespace, accepts only group code 70, pushes a DXFFlag built from it onto the
 * reader's objects and returns true; any other code returns false.
 */
package com.melrivel.io.dxf.groupcodehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFFlag;

public class DXFFlagHandler implements DXFGroupCodeHandler {

	@Override
	public boolean handle(DXFReader reader, String groupCode) {
		groupCode = groupCode.trim();
		if (groupCode.equals("70")) {
			DXFFlag newFlag = new DXFFlag(groupCode);
			reader.getDXFObjects().push(newFlag);
			return true;
		}
		return false;
	}

}
