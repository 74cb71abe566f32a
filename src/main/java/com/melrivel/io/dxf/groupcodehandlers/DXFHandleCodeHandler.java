/*
 * After trimming whitespace, accepts only group code 5, pushes a DXFHandleCode built from it onto
 * the reader's objects and returns true; any other code returns false.
 */
package com.melrivel.io.dxf.groupcodehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFHandleCode;

public class DXFHandleCodeHandler implements DXFGroupCodeHandler {

	@Override
	public boolean handle(DXFReader reader, String groupCode) {
		groupCode = groupCode.trim();
		if (groupCode.equals("5")) {
			DXFHandleCode newHandleCode = new DXFHandleCode(groupCode);
			reader.getDXFObjects().push(newHandleCode);
			return true;
		}
		return false;
	}

}
