/*
 * Flags a silkscreen graphic on a face with a grained-finish powder coat when it has more than one
 * raw color and SilkColorInterrogator.hasNonStockColors returns true for them. checkThing2D skips
 * templates unless checkTemplateObjects is set, then calls the static test. That test finds the
 * containing face itself and stops at the first condition that fails.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenGrainedFinishNonStockMultiColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

public class SilkscreenGrainedFinishNonStockMultiColorChecker extends Thing2DChecker {

	public SilkscreenGrainedFinishNonStockMultiColorChecker() {
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if (!checkTemplateObjects) {
			if (thing2DToCheck.getDesignTraits().isTemplate())
				return;
		}

		if (!isSilkcreenOnGrainedNonStockMultiColor(thing2DToCheck))
			return;

		SilkscreenGrainedFinishNonStockMultiColorResult result = new SilkscreenGrainedFinishNonStockMultiColorResult();
		result.addErrorSubject(thing2DToCheck);
		designCheckResults.addResult(result);
	}

	public static boolean isSilkcreenOnGrainedNonStockMultiColor(Thing2D thing2DToCheck) {
		if (!ThingInterrogator.isGraphicAWI(thing2DToCheck))
			return false;

		ThickFace face = thing2DToCheck.getContainingFace();
		if (!ThingInterrogator.isOnSilkscreenFace(face, thing2DToCheck))
			return false;

		if (!ThingInterrogator.hasGrainedFinishPowderCoat(face))
			return false;

		Set<Color> colors = thing2DToCheck.getColorComponent().getRawColors();
		// A graphic with zero or one raw color ends the test here; the one-color non-stock case is
		// tested by SilkscreenGrainedFinishNonStockSingleColorChecker.
		if (colors.size() <= 1)
			return false;

		return SilkColorInterrogator.hasNonStockColors(thing2DToCheck, colors);
	}
}
