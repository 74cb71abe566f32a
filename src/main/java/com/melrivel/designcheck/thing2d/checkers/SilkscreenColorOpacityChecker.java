/*
 * Flags a graphic on a dark-colored metal face when the graphic uses one of a fixed set of yellow
 * silkscreen inks and that side of the face is not direct printed. checkThing2D adds one result
 * naming the thing when the static check returns true. check is a chain of early exits, so each
 * condition must hold in turn, and a missing type, face or metal gives false.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenColorOpacityResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.utils.colors.SilkColor;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class SilkscreenColorOpacityChecker extends Thing2DChecker {

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if (check(thing2DToCheck)) {
			SilkscreenColorOpacityResult silkscreenColorOpacityResult = new SilkscreenColorOpacityResult();
			silkscreenColorOpacityResult.addErrorSubject(thing2DToCheck);
			designCheckResults.addResult(silkscreenColorOpacityResult);
		}
	}

	public static boolean check(Thing2D thing2DToCheck) {
		if (thing2DToCheck.getType() == null)
			return false;

		if (!(thing2DToCheck.getType() == PathType.GRAPHIC
				|| thing2DToCheck.getType() == PathType.MANUAL_PROCESS_GRAPHIC))
			return false;

		if (!thing2DToCheck.getColorComponent().getSilkColors().stream()
				.filter(isColorYellow())
				.findAny()
				.isPresent())
			return false;

		ThickFace f = thing2DToCheck.getContainingFace();
		if (f == null)
			return false;

		if (f.isDirectColorPrinting(thing2DToCheck.isOnBottom()))
			return false;

		MetalInfo metal = f.getMetal();
		if (metal == null)
			return false;

		String metalColor = metal.getColorName();
		if (!MelrivelPowderColor.isDark(metalColor))
			return false;

		// The answer depends on which side the graphic is on. The check reports only when that
		// side's silkscreen question has already been asked and that side is not direct printing;
		// a side not yet asked about gives false.
		if (thing2DToCheck.isOnBottom()) {
			if (f.isAlreadyAskedAboutSilkscreensBottom())
				return f.isBottomDirectPrinting() ? false : true;
		} else {
			if (f.isAlreadyAskedAboutSilkscreensTop())
				return f.isTopDirectPrinting() ? false : true;
		}

		return false;
	}

	private static Predicate<SilkColor> isColorYellow() {
		// Color names must match these strings exactly, including case and punctuation.
		List<String> yellows = Arrays.asList("Pantone 123C Medium Yellow, Epoxy Ink", "Pantone 142C, Epoxy Ink",
				"Lemon Yellow, Epoxy Ink");
		return c -> yellows.contains(c.getColorName());
	}
}
