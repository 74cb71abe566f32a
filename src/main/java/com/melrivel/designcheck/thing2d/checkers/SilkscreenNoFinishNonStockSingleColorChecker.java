/*
 * Raises an error for a graphic on a silkscreen face with no finish when it is drawn in exactly
 * one raw color and hasNonStockColors reports that color as non-stock. checkThing2D filters
 * template objects and then relies on the static thingCausesError. thingCausesError looks up the
 * containing face itself, so callers pass only the thing.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenNoFinishNonStockSingleColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

public class SilkscreenNoFinishNonStockSingleColorChecker extends Thing2DChecker {

    public SilkscreenNoFinishNonStockSingleColorChecker() {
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


        SilkscreenNoFinishNonStockSingleColorResult silkscreenNoFinishNonStockSingleColorResult = new SilkscreenNoFinishNonStockSingleColorResult();
        silkscreenNoFinishNonStockSingleColorResult.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(silkscreenNoFinishNonStockSingleColorResult);
    }

    /**
     * Returns false on the first guard that fails, and true only when every guard holds and the
     * stock test finds a non-stock color.
     */
    public static boolean thingCausesError(Thing2D thing2DToCheck) {
        if (!ThingInterrogator.isGraphicAWI(thing2DToCheck)) {
            return false;
        }

        ThickFace face = thing2DToCheck.getContainingFace();

        if (!ThingInterrogator.isOnSilkscreenFace(face, thing2DToCheck)) {
            return false;
        }

        if (!ThingInterrogator.isNoFinish(face)) {
            return false;
        }

        Set<Color> rawColors = thing2DToCheck.getColorComponent().getRawColors();
        // Exactly one color is required, so an empty set and a set of two or more both return
        // false. Example: {navy} reaches the stock test, while {navy, white} stops here.
        if (rawColors.size() != 1) {
            return false;
        }

        return (SilkColorInterrogator.hasNonStockColors(thing2DToCheck, rawColors));
    }
}
