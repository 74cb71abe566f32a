/*
 * After trimming whitespace, accepts only group code 8, pushes a DXFEntityLayer built from it onto
 * the reader's objects and returns true; any other code returns false.
 */
package com.melrivel.io.dxf.groupcodehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFEntityLayer;

public class DXFLayerHandler implements DXFGroupCodeHandler {

	@Override
	public boolean handle(DXFReader reader, String groupCode) {
		groupCode = groupCode.trim();
		if (groupCode.equals("8")) {
			DXFEntityLayer newLayer = new DXFEntityLayer(groupCode);
			reader.getDXFObjects().push(newLayer);
			return true;
		}
		return false;
	}

}
