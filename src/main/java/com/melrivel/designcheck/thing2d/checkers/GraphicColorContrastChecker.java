/*
 * Flags a graphic whose silk colors may not stand out against the metal of its containing face.
 * check returns false for non-graphics, for graphics with no face or metal, and for graphics with
 * more than 10 colors. Otherwise it tests each color against the powder coat color or, on bare
 * metal, against three named ink colors, and any clash makes it true. checkThing2D turns a true
 * answer into one result naming the graphic.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.GraphicColorContrastResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.utils.colors.SilkColor;

import java.awt.Color;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GraphicColorContrastChecker extends Thing2DChecker {
	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if (check(thing2DToCheck)) {
			GraphicColorContrastResult graphicColorContrastResult = new GraphicColorContrastResult();
			graphicColorContrastResult.addErrorSubject(thing2DToCheck);
			designCheckResults.addResult(graphicColorContrastResult);
		}
	}

	public static boolean check(Thing2D thing2DToCheck) {
		// Both GRAPHIC and MANUAL_PROCESS_GRAPHIC path types are checked. A null type falls
		// through to the final false.
		if(thing2DToCheck.getType() != null && (thing2DToCheck.getType() == PathType.GRAPHIC || thing2DToCheck.getType() == PathType.MANUAL_PROCESS_GRAPHIC)) {
			ThickFace f = thing2DToCheck.getContainingFace();
			if(f == null) return false;

			MetalInfo metal = f.getMetal();
			if(metal == null) return false;

			Color metalColor = metal.getColor();
			Set<SilkColor> graphicColors = thing2DToCheck.getColorComponent().getSilkColors();

			// Above 10 colors the check is skipped and no issue is reported. For example, 11
			// colors return false even if every one of them clashes.
			if(graphicColors.size() > 10) return false;

			List<Color> contrastIssues;

			// Powder coat compares each graphic color with the coat's own color. Bare metal
			// ignores metalColor and compares against fixed ink colors instead.
			if (metal.hasPowderCoat()) {
				contrastIssues = graphicColors
						.stream()
						.map(SilkColor::getColor)
						.filter(color -> GraphicColorContrastChecker.hasPowderCoatContrastIssues(metalColor, color))
						.collect(Collectors.toList());
			} else {
				contrastIssues = graphicColors
						.stream()
						.map(SilkColor::getColor)
						.filter(GraphicColorContrastChecker::hasBareMetalContrastIssues)
						.collect(Collectors.toList());

			}

			// Only whether any clash exists matters; the offending colors themselves are not kept.
			return !contrastIssues.isEmpty();
		}

		return false;
	}


	public static boolean hasPowderCoatContrastIssues(Color metalColor, Color graphicColor) {
		// A near-black coat with this named ink counts as a clash even when the distance test
		// below would pass.
		if(ColorSpaceHelper.isColorNearBlack(metalColor) && graphicColor.equals(ProtoSilkColor.getColorFromColorName("Reflex Blue, Epoxy Ink"))) {
			return true;
		}

		// Otherwise a clash means the two colors fail isColorDifferentEnough with threshold 69, a
		// different threshold from the 40 used for bare metal.
		return !ColorSpaceHelper.isColorDifferentEnough(metalColor, graphicColor, 69);
	}

	/**
	 * A graphic color clashes on bare metal if it is too close to any of three named inks at
	 * threshold 40. The ink colors are looked up by name on every call.
	 */
	public static boolean hasBareMetalContrastIssues(Color graphicColor) {
		Color white = ProtoSilkColor.getColorFromColorName("Opaque White, Epoxy Ink");
		Color gray = ProtoSilkColor.getColorFromColorName("Pantone Cool Gray 6C, Epoxy Ink");
		Color blue = ProtoSilkColor.getColorFromColorName("Pantone 649C, Epoxy Ink");

		return !ColorSpaceHelper.isColorDifferentEnough(white, graphicColor, 40) ||
				!ColorSpaceHelper.isColorDifferentEnough(gray, graphicColor, 40) ||
				!ColorSpaceHelper.isColorDifferentEnough(blue, graphicColor, 40);
	}
}
