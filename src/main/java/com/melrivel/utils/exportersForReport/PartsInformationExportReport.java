/*
 * Appends a plain-text block for each part in a part-to-quantity map to a caller-supplied
 * StringBuilder, using the caller's eol string as the line separator. Parts appear in the map's
 * iteration order. Each block is a title followed by a fixed sequence of sections. Most sections
 * are written only when their value is positive or their list is non-empty. Part data comes from
 * ThingInterrogator, ThingExplorer and WeldSetupsCalculator, and the hardware sections are handed
 * to HardwareQuantitiesInfoExportReport.
 */
package com.melrivel.utils.exportersForReport;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.welds.WeldSetupsCalculator;
import com.melrivel.units.user.UserUnitConverter;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PartsInformationExportReport
{
	/**
	 * Appends up to three treatment lines in a fixed order: chem film, tin plating, then
	 * passivation. A null answer from the interrogator is written as an "unable to determine" line
	 * instead of being left out.
	 */
	private static void addPartMetalTreatmentInfo(Part part,
			StringBuilder plainTextString, String eol) {
		Boolean chemFilmed = ThingInterrogator.isChemFilm(part);
		determineTreatmentType(plainTextString, eol, chemFilmed, "UNABLE TO DETERMINE CHEMFILMED", " ChemFilmed");
		Boolean tinPlated = ThingInterrogator.isTinPlated(part);
		determineTreatmentType(plainTextString, eol, tinPlated, "UNABLE TO DETERMINE TINPLATED", " TinPlated");
		Boolean passivation = ThingInterrogator.isPassivation(part);
		determineTreatmentType(plainTextString, eol, passivation, "UNABLE TO DETERMINE PASSIVATION", " Passivation");
	}

	/**
	 * Applies a three-way rule to the Boolean. Null appends unableMessage, TRUE appends
	 * treatmentLabel and FALSE appends nothing. For example, tinPlated == false adds no line,
	 * while tinPlated == null adds "UNABLE TO DETERMINE TINPLATED". Each appended text is followed
	 * by eol.
	 */
	private static void determineTreatmentType(StringBuilder plainTextString, String eol,
											   Boolean partMetalTreatmentInfo, String unableMessage, String treatmentLabel) {
		// The null test has to come first, because unboxing a null Boolean in the second operand
		// would throw a NullPointerException.
		if (null == partMetalTreatmentInfo || partMetalTreatmentInfo) {
			plainTextString.append(partMetalTreatmentInfo == null ? unableMessage : treatmentLabel);
			plainTextString.append(eol);
		}
	}

	/**
	 * The order of the calls inside the loop sets the order of lines in each part's block, so
	 * reordering them changes the report layout. userUnitConverter is used only to round the
	 * masking dimensions.
	 */
	public void exportPartsInformation(Map<Part, Integer> partQuantityMap,
			StringBuilder plainTextString, String eol, UserUnitConverter userUnitConverter)
	{
		// go through each part and add it's information
		for (Map.Entry<Part, Integer> entry : partQuantityMap.entrySet())
		{
			Part part = entry.getKey();
			addPartInfoTitle(eol, plainTextString, part);
			exportQuantity(eol, plainTextString, entry);
			exportWeldJigInfo(eol, plainTextString, part);
			exportBoundsInfo(eol, plainTextString, part);

			exportGaugeInfo(eol, plainTextString, part);// if sheet thickness

			exportColorInfo(eol, plainTextString, part);

			exportMaterialInfo(eol, plainTextString, part);
			//metal treatment info
			if (!ThingInterrogator.isJigPart(part)) {
				addPartMetalTreatmentInfo(part, plainTextString, eol);
			}
			exportPartFeatureCounts(plainTextString, eol, part);
			exportDigitalPrintingSideInfo(eol, plainTextString, part);
			exportSeamWledLength(eol, plainTextString, part);
			// Reuses the generic positive-value writer, so the cutting-distance line appears only
			// when the distance is greater than zero.
			exportLaserCuttingInfo(eol, plainTextString,
					ThingInterrogator.getCuttingDistance(part),
					"  Laser Cutting Distance: ");

			exportPemInfoByPart(eol, plainTextString, part);

			// A new HardwareQuantitiesInfoExportReport is created for each hardware section. The
			// screw and spacer lists are called without eol.
			new HardwareQuantitiesInfoExportReport().exportHardwareItemsInfo(eol, plainTextString, part);

			exportColorsInfo( eol, plainTextString, part);
			new HardwareQuantitiesInfoExportReport().exportLooseNutsInfo(eol, plainTextString, part);

			new HardwareQuantitiesInfoExportReport().exportScrewList(part, plainTextString);
			new HardwareQuantitiesInfoExportReport().exportSpacerList(part, plainTextString);

			exportMaskingInfo(eol, plainTextString, part, userUnitConverter);
			exportMaxQuantityInfo(eol, plainTextString, part);
		}
	}

	/**
	 * Writes one line per feature kind in this fixed order, skipping any count that is zero or
	 * negative. For example, a part with no bends and 4 holes gets only "  Number Of Holes: 4"
	 * from the first two calls.
	 */
	private void exportPartFeatureCounts(StringBuilder plainTextString, String eol, Part part) {
		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberOfBends(part, true),
				"  Number of Bends: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberCutouts(part),
				"  Number Of Holes: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberCountersinks(part),
				"  Number Of Countersinks: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberTappedHoles(part),
				"  Number Of Tapped Holes: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberPEMsPartOnly(part),
				"  Number Of PEMs: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberSilkscreenSetups(part),
				"  Number Of Silkscreen Sides: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberDotPeening(part),
				"  Number of Dot Peening: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberRubberStamping(part),
				"  Number of Rubber Stamping: ");

		exportCountOfPartFeatures(eol, plainTextString, WeldSetupsCalculator.getNumberSetups(part),
				"  Weld Setups: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberSpotWelds(part),
				"  Number of Spot Welds: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberTackWelds(part),
				"  Number of Tack Welds: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberSeamWelds(part),
				"  Number of Seam Welds: ");

		exportCountOfPartFeatures(eol, plainTextString, ThingInterrogator.getNumberPlugWeldsPartOnly(part),
				"  Number of Plug Welds: ");
	}

	/**
	 * Puts a blank line before and after "  == Part: <name> ====" so that consecutive part blocks
	 * are visibly separated.
	 */
	private void addPartInfoTitle(String eol, StringBuilder plainTextString, Part part) {
		plainTextString.append(eol);
		plainTextString.append("  == Part: ");
		plainTextString.append(ThingInterrogator.getDisplayName(part));
		plainTextString.append(" ====");
		plainTextString.append(eol);
		plainTextString.append(eol);
	}

	/**
	 * Writes a quantity line only when the quantity is above 1. A quantity of 3 gives "  Quantity:
	 * 3", while a quantity of 1 gives no line.
	 */
	private void exportQuantity(String eol, StringBuilder plainTextString, Map.Entry<Part, Integer> entry) {
		if (entry.getValue() > 1) {
			plainTextString.append("  Quantity: ");
			plainTextString.append(entry.getValue());
			plainTextString.append(eol);
		}
	}

	/**
	 * Written for every part, as "  isWeldJig: true" or "  isWeldJig: false".
	 */
	private void exportWeldJigInfo(String eol, StringBuilder plainTextString, Part part) {
		plainTextString.append("  isWeldJig: ");
		plainTextString.append(ThingInterrogator.isWeldJig(part));
		plainTextString.append(eol);
	}

	/**
	 * Only sheet parts get the gauge and thickness lines.
	 */
	private void exportGaugeInfo(String eol, StringBuilder plainTextString, Part part) {
		if (ThingInterrogator.isSheetPart(part)) {
			plainTextString.append("  Gauge: ");
			plainTextString.append(ThingInterrogator.getGaugeOfSheetPart(part));
			plainTextString.append(eol);
			plainTextString.append("  Thickness: ");
			plainTextString.append(ThingInterrogator.getThicknessOfSheetPart(part));
			plainTextString.append(eol);
		}
	}

	private void exportMaterialInfo(String eol, StringBuilder plainTextString, Part part) {
		plainTextString.append("  Material: ");
		plainTextString.append(ThingInterrogator.getMaterialName(part));
		plainTextString.append(eol);
	}

	private void exportColorInfo(String eol, StringBuilder plainTextString, Part part) {
		plainTextString.append("  Color: ");
		plainTextString.append(ThingInterrogator.getColorOfPart(part));
		plainTextString.append(eol);
	}

	/**
	 * Writes message followed by the value only when the value is positive. Zero and negative
	 * lengths produce no output.
	 */
	private void exportLaserCuttingInfo
			(String eol, StringBuilder plainTextString, double partCutoutsLength, String message) {
		if (partCutoutsLength > 0) {
			plainTextString.append(message);
			plainTextString.append(partCutoutsLength);
			plainTextString.append(eol);
		}
	}

	private void exportSeamWledLength(String eol, StringBuilder plainTextString, Part part) {
		double seamWeldLength = ThingInterrogator.getLengthOfSeamWelds(part);
		if (seamWeldLength > 0) {
			plainTextString.append("  Length of Seam Welds: ");
			plainTextString.append(seamWeldLength);
			plainTextString.append(eol);
		}
	}

	/**
	 * An empty list writes nothing. Otherwise it writes a count line, a heading, and one line per
	 * side, where X is the width and Y is the height. The per-side lines have no leading indent.
	 */
	private void exportDigitalPrintingSideInfo(String eol, StringBuilder plainTextString, Part part) {
		List<Point2D.Double> widthHeights = ThingInterrogator.getWidthHeightsForDirectPrinting(part);
		if (widthHeights.isEmpty()) return;
		plainTextString.append("  Number Of Direct Digital Printing Sides: ");
		plainTextString.append(Integer.toString(widthHeights.size()));
		plainTextString.append(eol);

		plainTextString.append("  List of Width and Height for each printed side");
		plainTextString.append(eol);
		for (Point2D pt : widthHeights) {
			plainTextString.append("Width: ");
			plainTextString.append(Double.toString(pt.getX()));
			plainTextString.append(", ");
			plainTextString.append("Height: ");
			plainTextString.append(Double.toString(pt.getY()));
			plainTextString.append(eol);
		}
	}

	/**
	 * Same positive-only rule as the length writer, but for integer counts.
	 */
	private void exportCountOfPartFeatures
			(String eol, StringBuilder plainTextString, int countOfFeatures, String message) {
		if (countOfFeatures > 0) {
			plainTextString.append(message);
			plainTextString.append(countOfFeatures);
			plainTextString.append(eol);
		}
	}

	/**
	 * Sheet parts report their flat bounds, using the X extent as Width and the Y extent as
	 * Height. Other parts report their extruded length when it is positive, and "Size: Unknown"
	 * when it is not. Both branches end with exactly one eol.
	 */
	private void exportBoundsInfo(String eol, StringBuilder result, Part part) {
		if (ThingInterrogator.isSheetPart(part)) {
			Bounds3D bounds = ThingInterrogator.getFlatBounds(part);
			result.append("  Width: ");
			result.append(Double.toString(bounds.getXWidth()));
			result.append(eol);
			result.append("  Height: ");
			result.append(Double.toString(bounds.getYWidth()));
			result.append(eol);
		} else {
			double length = ThingInterrogator.getLengthOfExtrudedPart(part);
			if (length > 0) {
				result.append("  Length: ");
				result.append(length);
			} else {
				result.append("  Size: Unknown");
			}
			result.append(eol);
		}
	}

	/**
	 * Lists each PEM part number with its count under a header, in the map's iteration order. An
	 * empty map writes nothing.
	 */
	private void exportPemInfoByPart(String eol, StringBuilder plainTextString, Part part) {
		Map<String, Integer> pemList = ThingExplorer.getPEMListPartOnly(part);
		if (!pemList.isEmpty()) {
			plainTextString.append("  - PEMs ---");
			plainTextString.append(eol);
			for (String pn : pemList.keySet()) {
				plainTextString.append("  ");
				plainTextString.append(pn);
				plainTextString.append(": ");
				plainTextString.append(pemList.get(pn).toString());
				plainTextString.append(eol);
			}
		}
	}

	/**
	 * Lists each silkscreen color on its own indented line under a header. An empty set writes
	 * nothing.
	 */
	private void exportColorsInfo(String eol, StringBuilder plainTextString, Part part) {
		Set<String> colorList = ThingInterrogator.getSilkscreenColorList(part);
		if (!colorList.isEmpty()) {
			plainTextString.append("  - Colors ---");
			plainTextString.append(eol);
			for (String color : colorList) {
				plainTextString.append("  ");
				plainTextString.append(color);
				plainTextString.append(eol);
			}
		}
	}

	/**
	 * A max quantity of zero or below writes no line.
	 */
	private void exportMaxQuantityInfo(String eol, StringBuilder plainTextString, Part part) {
		Integer maxQuantity = ThingInterrogator.getMaxQuantity(part);
		if (maxQuantity > 0) {
			plainTextString.append("  Max Quantity: ");
			plainTextString.append(maxQuantity);
			plainTextString.append(eol);
		}
	}

	/**
	 * Collects the part's masking 2D things and writes one line per PathObject in the form "index
	 * [width,height,ClassName]". The width and height come from getRectBounds and are rounded for
	 * display. TotalArea sums the unrounded width×height of each local boundary rectangle and is
	 * printed without rounding. For example, boundaries of 2×3 and 1×4 give "TotalArea: 10.0".
	 */
	private void exportMaskingInfo(String eol, StringBuilder plainTextString, Part part, UserUnitConverter userUnitConverter) {
		Set<Thing2D> maskingSet = Thing2DByPathTypeCollector.getThing2Ds(part, PathType.MASKING, false, true);
		// A null or empty set skips the whole masking section, including its header.
		if (maskingSet != null && !maskingSet.isEmpty()) {
			plainTextString.append("  - Masking ---");
			plainTextString.append(eol);
			double totalArea = 0;
			// The index starts at 0 and advances only for PathObject masks, so masks of other
			// types leave no gap in the numbering.
			int idx = 0;
			for (Thing2D mask : maskingSet) {
				if (mask instanceof PathObject) {
					PathObject obj = (PathObject) mask;
					Rectangle2D r = obj.getRectBounds();
					plainTextString.append("  ").append(idx++).append(" [");
					plainTextString.append(userUnitConverter.roundToDisplayDigits(r.getWidth()));
					plainTextString.append(",");
					plainTextString.append(userUnitConverter.roundToDisplayDigits(r.getHeight()));
					plainTextString.append(",");
					plainTextString.append(obj.getClass().getSimpleName());
					plainTextString.append("]");
					plainTextString.append(eol);
					Rectangle2D.Double rect = obj.getLocalBoundaryComponent().getRect();
					totalArea += rect.getHeight() * rect.getWidth();
				}
			}
			plainTextString.append(" TotalArea: " + totalArea);
			plainTextString.append(eol);
		}
	}

}
