/*
 * After trimming whitespace, accepts only group code 9, pushes a DXFHeaderVariable made with no
 * arguments onto the reader's objects and returns true; any other code returns false.
 */
package com.melrivel.io.dxf.groupcodehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFHeaderVariable;

public class DXFNewHeaderVariableHandler implements DXFGroupCodeHandler {

	@Override
	public boolean handle(DXFReader reader, String groupCode) {
		groupCode = groupCode.trim();
		if (groupCode.equals("9")) {
			DXFHeaderVariable newHeaderVar = new DXFHeaderVariable();
			reader.getDXFObjects().push(newHeaderVar);
			return true;
		}
		return false;
	}

}
