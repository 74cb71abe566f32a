package com.melrivel.utils.exportersForReport;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.utils.Constants;

import java.util.Map;

/**
 * Appends a part's hardware, loose nut, screw and spacer quantities to the plain-text parts report,
 * in the layout of its PEM section: a header, then one "  part number: count" line each, and
 * nothing when there is none.
 */
public class HardwareQuantitiesInfoExportReport
{
	public void exportHardwareItemsInfo(String eol, StringBuilder plainTextString, Part part) {
		exportQuantities(eol, plainTextString, "  - Hardware ---", ThingInterrogator.getHardwareQuantityMap(part));
	}

	public void exportLooseNutsInfo(String eol, StringBuilder plainTextString, Part part) {
		exportQuantities(eol, plainTextString, "  - Loose Nuts ---", ThingInterrogator.getLooseNutList(part));
	}

	/**
	 * Uses Constants.eol, while the two methods above take the caller's line end.
	 */
	public void exportScrewList(Part part, StringBuilder plainTextString) {
		exportQuantities(Constants.eol, plainTextString, "  - Screws ---", ThingInterrogator.getScrewList(part));
	}

	public void exportSpacerList(Part part, StringBuilder plainTextString) {
		exportQuantities(Constants.eol, plainTextString, "  - Spacers ---", ThingExplorer.getSpacerList(part));
	}

	/**
	 * An empty map writes nothing, not even the header. Given {A=2}, the output is the header
	 * line, then "  A: 2".
	 */
	private void exportQuantities(String eol, StringBuilder plainTextString, String header, Map<String, Integer> quantities) {
		if (quantities.isEmpty()) {
			return;
		}
		plainTextString.append(header);
		plainTextString.append(eol);
		// Lines follow the map's own iteration order.
		for (Map.Entry<String, Integer> entry : quantities.entrySet()) {
			plainTextString.append("  ");
			plainTextString.append(entry.getKey());
			plainTextString.append(": ");
			plainTextString.append(entry.getValue());
			plainTextString.append(eol);
		}
	}
}
