/*
 * Flags a silkscreen graphic on a face with a grained-finish powder coat when it has exactly one
 * raw color and SilkColorInterrogator.hasNonStockColors returns true for it. checkThing2D skips
 * templates unless checkTemplateObjects is set and tests the face finish itself. Only then does it
 * call the static test, which checks the graphic, the face and the color count.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenGrainedFinishNonStockSingleColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

public class SilkscreenGrainedFinishNonStockSingleColorChecker extends Thing2DChecker {

	public SilkscreenGrainedFinishNonStockSingleColorChecker() {
		super(null);
	}

	@Override
	public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
		if (!checkTemplateObjects) {
			if (thing2DToCheck.getDesignTraits().isTemplate())
				return;
		}

		ThickFace face = thing2DToCheck.getContainingFace();
		if (!ThingInterrogator.hasGrainedFinishPowderCoat(face))
			return;

		if (!isSilkscreenNonStock1Color(thing2DToCheck, face))
			return;

		SilkscreenGrainedFinishNonStockSingleColorResult result = new SilkscreenGrainedFinishNonStockSingleColorResult();
		result.addErrorSubject(thing2DToCheck);
		designCheckResults.addResult(result);
	}

	/**
	 * The grained-finish test is not part of this method, so a direct caller gets true for a
	 * one-color non-stock silkscreen graphic on a face with any finish.
	 */
	public static boolean isSilkscreenNonStock1Color(Thing2D thing2d, ThickFace parentFace) {
		if (!ThingInterrogator.isGraphicAWI(thing2d))
			return false;

		if (!ThingInterrogator.isOnSilkscreenFace(parentFace, thing2d))
			return false;

		Set<Color> colors = thing2d.getColorComponent().getRawColors();
		if (colors.size() != 1)
			return false;

		return SilkColorInterrogator.hasNonStockColors(thing2d, colors);
	}
}
