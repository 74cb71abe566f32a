/*
 * Tells bounding dimension lines apart by ID text. Only AbstractDimensionLine instances qualify,
 * and their ID must contain "Bounding DimensionLine" together with "- Width" or "- Height".
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.things.Thing;

public class DimensionLineInterrogator {

	public static boolean isBoundingDimensionLine(Thing child) {
		// True if the thing matches either the height or the width ID pattern.
		return isBoundingHeightDimLine(child) || isBoundingWidthDimLine(child);
	}

	public static boolean isBoundingWidthDimLine(Thing dimLine) {
		if (!(dimLine instanceof AbstractDimensionLine)) {
			return false;
		}

		String id = dimLine.getID();
		return id.contains("Bounding DimensionLine") && id.contains("- Width");
	}

	public static boolean isBoundingHeightDimLine(Thing dimLine) {
		if (!(dimLine instanceof AbstractDimensionLine)) {
			return false;
		}

		String id = dimLine.getID();
		return id.contains("Bounding DimensionLine") && id.contains("- Height");
	}
}
