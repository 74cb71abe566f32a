/*
 * After trimming whitespace, accepts only group code 6, pushes a DXFLineType built from it onto
 * the reader's objects and returns true; any other code returns false.
 */
package com.melrivel.io.dxf.groupcodehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFLineType;

public class DXFLineTypeHandler implements DXFGroupCodeHandler {

	@Override
	public boolean handle(DXFReader reader, String groupCode) {
		groupCode = groupCode.trim();
		if (groupCode.equals("6")) {
			DXFLineType newLineType = new DXFLineType(groupCode);
			reader.getDXFObjects().push(newLineType);
			return true;
		}
		return false;
	}

}
