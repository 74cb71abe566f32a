package com.melrivel.io.dxf.groupcodehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFName;

import java.util.Arrays;
import java.util.List;

/**
 * Pushes one DXFName for each accepted code and reports whether the code was taken.
 */
public class DXFNameHandler implements DXFGroupCodeHandler {
	/**
	 * Codes whose values are names or text: 1 text, 2 name, 3 further text or name, 7 text style.
	 */
	private static final List<String> acceptedGroupCodes = Arrays.asList("1", "2", "3", "7");

	@Override
	public boolean handle(DXFReader reader, String groupCode) {
		// Trimming first lets padded codes such as " 2" match.
		groupCode = groupCode.trim();
		if (acceptedGroupCodes.contains(groupCode)) {
			DXFName newName = new DXFName(groupCode);
			reader.getDXFObjects().push(newName);
			return true;
		}
		return false;
	}

}
