/*
 * Reports a graphic on a silkscreen face whose finish is neither no finish nor a grained powder
 * coat, when the graphic has two or more raw colors and hasNonStockColors is true. Every guard
 * matches SilkscreenMultiColorChecker except the last, which is inverted, so for one thing and
 * face at most one of the two fires. checkThing2D filters templates and then calls
 * thingCausesError, which reads the containing face itself.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenNonStockMultiColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

public class SilkscreenNonStockMultiColorChecker extends Thing2DChecker {

    public SilkscreenNonStockMultiColorChecker() {
        super(null);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if (!checkTemplateObjects &&
                thing2DToCheck.getDesignTraits().isTemplate()) {
            return;
        }

        if (!thingCausesError(thing2DToCheck)) {
            return;
        }
        SilkscreenNonStockMultiColorResult silkscreenNonStockMultiColorResult = new SilkscreenNonStockMultiColorResult();
        silkscreenNonStockMultiColorResult.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(silkscreenNonStockMultiColorResult);
    }

    public static boolean thingCausesError(Thing2D thing2DToCheck) {
        if (!ThingInterrogator.isGraphicAWI(thing2DToCheck)) {
            return false;
        }

        ThickFace face = thing2DToCheck.getContainingFace();

        if (!ThingInterrogator.isOnSilkscreenFace(face, thing2DToCheck)) {
            return false;
        }

        if (ThingInterrogator.isNoFinish(face)) return false;
        if (ThingInterrogator.hasGrainedFinishPowderCoat(face)) return false;

        Set<Color> rawColors = thing2DToCheck.getColorComponent().getRawColors();
        if (rawColors.size() <= 1) {
            return false;
        }

        // Example: a thing with {red, a custom shade} on a finished silkscreen face reaches this
        // line, and the outcome is whatever hasNonStockColors reports for that set.
        return SilkColorInterrogator.hasNonStockColors(thing2DToCheck, rawColors);
    }
}
