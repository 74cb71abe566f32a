package com.melrivel.things.utils;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

public class ProgrammaticIDUtils {

	/**
	 * Returns everything before the text after the last '}'. That tail is matched as literal text
	 * at its last occurrence.
	 */
	public static String extractVisibilityFromID(String idToFind) {
		String visibilityStr = "";
		if (idToFind.contains("VisibilityList")){
			String tokens[] = idToFind.split("\\}");
			String s2 = tokens[tokens.length -1].trim();
			visibilityStr = idToFind.substring(0, idToFind.lastIndexOf(s2));
		}
		return visibilityStr;
	}

	public static String getPrePathTypeID(Thing2D thing2D, String ID) {
		PathType type = thing2D.getType();
		if ((null != type) && (ID.contains(type.toString()))) {
			// The type name is used as a regex, and only the text before its first match is kept.
			String[] tokens = ID.split(type.toString());
			return tokens[0];
		}
		return ID;
	}

	public static String getPreVisibilityID(String ID) {
		if (ID.contains("Visibility")) {
			String[] tokens = ID.split("VisibilityList|Visibility");
			return tokens[0].trim();
		}
		return ID;
	}
	
	public static String getPostVisibilityID(String ID) {
		if (ID.contains("Visibility")) {
			String[] tokens = ID.split("VisibilityList|Visibility", -1);
			// Keeps the text after the last '}' that follows the first Visibility token. An ID
			// ending in "Visibility" yields an empty result.
			tokens = tokens[1].split("\\}");
			return tokens[tokens.length - 1].trim();
		}
		return ID;
	}


}
