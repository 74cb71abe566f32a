/*
 * Accepts any group code listed in acceptedGroupCodes, pushes a DXFNumericalValue built from the
 * trimmed code onto the reader's objects and returns true. Any other code returns false, so
 * another handler can take it.
 */
package com.melrivel.io.dxf.groupcodehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFNumericalValue;

import java.util.ArrayList;
import java.util.List;

public class DXFNumericalValueHandler implements DXFGroupCodeHandler {
	/**
	 * Filled once in the static block and shared by all instances; a code matches only by exact
	 * string equality.
	 */
	private static final List<String> acceptedGroupCodes;

	static {
		acceptedGroupCodes = new ArrayList<String>();
		acceptedGroupCodes.add("10");
		acceptedGroupCodes.add("11");
		acceptedGroupCodes.add("20");
		acceptedGroupCodes.add("21");
		acceptedGroupCodes.add("30");
		acceptedGroupCodes.add("31");
		acceptedGroupCodes.add("40");
		acceptedGroupCodes.add("41");
		acceptedGroupCodes.add("42");
		acceptedGroupCodes.add("50");
		acceptedGroupCodes.add("51");
		acceptedGroupCodes.add("62");
		acceptedGroupCodes.add("71");
		acceptedGroupCodes.add("210");
		acceptedGroupCodes.add("220");
		acceptedGroupCodes.add("230");
	}


	@Override
	public boolean handle(DXFReader reader, String groupCode) {
		groupCode = groupCode.trim();
		// Trimming first lets a padded line such as " 10" match "10", while "010" still finds no
		// entry and returns false.
		if (acceptedGroupCodes.contains(groupCode)) {
			DXFNumericalValue newNumericalValue = new DXFNumericalValue(groupCode);
			reader.getDXFObjects().push(newNumericalValue);
			return true;
		}
		return false;
	}

}
