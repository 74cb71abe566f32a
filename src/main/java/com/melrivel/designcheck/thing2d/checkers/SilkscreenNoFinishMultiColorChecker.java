/*
 * Reports a graphic on a silkscreen face with no finish when the graphic has two or more raw
 * colors and hasNonStockColors is false. checkThing2D filters template objects and non-graphics
 * itself, then calls passesCheck. passesCheck reads the containing face itself, and its sense is
 * the reverse of the sibling checkers: true means no error.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenNoFinishMultiColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

public class SilkscreenNoFinishMultiColorChecker extends Thing2DChecker {

    public SilkscreenNoFinishMultiColorChecker() {
        super(null);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {

        if (!checkTemplateObjects &&
                thing2DToCheck.getDesignTraits().isTemplate()) {
            return;
        }

        // The graphic test lives only here, so passesCheck called directly returns false for a
        // non-graphic thing that meets the face and color conditions.
        if (!ThingInterrogator.isGraphicAWI(thing2DToCheck)) {
            return;
        }

        // A true return means one of the guards let the thing through, so nothing is recorded.
        if (passesCheck(thing2DToCheck)) return;

        SilkscreenNoFinishMultiColorResult silkscreenNoFinishMetalCheckerResult = new SilkscreenNoFinishMultiColorResult();
        silkscreenNoFinishMetalCheckerResult.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(silkscreenNoFinishMetalCheckerResult);
    }

    /**
     * Returns true when the thing passes (no error). Any guard that fails ends the check early
     * with true.
     */
    public static boolean passesCheck(Thing2D thing2DToCheck) {
        ThickFace face = thing2DToCheck.getContainingFace();

        if (!ThingInterrogator.isOnSilkscreenFace(face, thing2DToCheck)) {
            return true;
        }

        if (!ThingInterrogator.isNoFinish(face)) {
            return true;
        }

        Set<Color> rawColors = thing2DToCheck.getColorComponent().getRawColors();
        // Example: colors {white} give size 1 and pass, while {white, blue}, both stock, fall
        // through to false and raise the result.
        if (rawColors.size() <= 1) {
            return true;
        }

        if (SilkColorInterrogator.hasNonStockColors(thing2DToCheck, rawColors)) {
            return true;
        }
        return false;
    }
}
