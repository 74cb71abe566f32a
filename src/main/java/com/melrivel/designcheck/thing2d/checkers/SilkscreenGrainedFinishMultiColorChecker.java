/*
 * Flags a silkscreen graphic on a face with a grained-finish powder coat when it has two or more
 * raw colors and SilkColorInterrogator.hasNonStockColors returns false for them. checkThing2D
 * skips templates unless checkTemplateObjects is set. It then takes the containing face and passes
 * both to check, which returns false at the first condition that fails.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenGrainedFinishMultiColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

public class SilkscreenGrainedFinishMultiColorChecker extends Thing2DChecker {

	public SilkscreenGrainedFinishMultiColorChecker() {
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if (!checkTemplateObjects) {
			if (thing2DToCheck.getDesignTraits().isTemplate())
				return;
		}

		ThickFace face = thing2DToCheck.getContainingFace();
		if (!check(thing2DToCheck, face))
			return;

		SilkscreenGrainedFinishMultiColorResult silkscreenMultiColorGrainedFinishResult = new SilkscreenGrainedFinishMultiColorResult();
		silkscreenMultiColorGrainedFinishResult.addErrorSubject(thing2DToCheck);
		designCheckResults.addResult(silkscreenMultiColorGrainedFinishResult);
	}

	public static boolean check(Thing2D thing2DToCheck, ThickFace face) {
		if (!ThingInterrogator.isGraphicAWI(thing2DToCheck))
			return false;

		if (!ThingInterrogator.isOnSilkscreenFace(face, thing2DToCheck))
			return false;

		if (!ThingInterrogator.hasGrainedFinishPowderCoat(face))
			return false;

		Set<Color> colors = thing2DToCheck.getColorComponent().getRawColors();
		if (colors.size() <= 1)
			return false;

		// This test is the inverse of the last test in
		// SilkscreenGrainedFinishNonStockMultiColorChecker, which has the same earlier gates. So a
		// multi-color graphic that meets those gates is flagged by one of the two checkers, never
		// both.
		if (SilkColorInterrogator.hasNonStockColors(thing2DToCheck, colors))
			return false;

		return true;
	}

}
