/*
 * Flags a single-color graphic on a silkscreen face with no finish when hasNonStockColors is false
 * for that one color. checkThing2D filters template objects, passes the containing face to the
 * static check and records a SilkscreenNoFinishSingleColorResult on true. For the same face,
 * graphic and single color, the stock test alone decides whether this checker or the non-stock
 * single-color one fires.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenNoFinishSingleColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

/**
 * No constructor is declared, so the implicit one calls Thing2DChecker's no-argument constructor
 * rather than passing null as the sibling checkers do.
 */
public class SilkscreenNoFinishSingleColorChecker extends Thing2DChecker {

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if (!checkTemplateObjects &&
                thing2DToCheck.getDesignTraits().isTemplate()) {
            return;
        }
        ThickFace face = thing2DToCheck.getContainingFace();

        if (!check(thing2DToCheck, face)) {
            return;
        }
        SilkscreenNoFinishSingleColorResult silkscreenBareMetalOneColorResult =  new SilkscreenNoFinishSingleColorResult();
        silkscreenBareMetalOneColorResult.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(silkscreenBareMetalOneColorResult);
    }

    public static boolean check(Thing2D thing2DToCheck, ThickFace face) {
        if (!ThingInterrogator.isNoFinish(face)) {
            return false;
        }

        if (!ThingInterrogator.isGraphicAWI(thing2DToCheck)) {
            return false;
        }

        if (!ThingInterrogator.isOnSilkscreenFace(face, thing2DToCheck)) {
            return false;
        }

        Set<Color> rawColors = thing2DToCheck.getColorComponent().getRawColors();
        // This rejects an empty set as well as every multi-color set.
        if (rawColors.size() != 1) {
            return false;
        }

        if (SilkColorInterrogator.hasNonStockColors(thing2DToCheck, rawColors)) {
            return false;
        }
        return true;
    }
}
