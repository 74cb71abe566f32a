/*
 * Flags a 2D thing when it is a graphic by isGraphicAWI, sits on a silkscreen face whose finish is
 * neither no finish nor a grained powder coat, and has two or more raw colors that
 * SilkColorInterrogator does not report as non-stock. checkThing2D skips template objects unless
 * checkTemplateObjects is set. It then passes the thing's containing face to the static
 * thingCausesError and adds one SilkscreenMultiColorResult when that returns true.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenMultiColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

public class SilkscreenMultiColorChecker extends Thing2DChecker {

    public SilkscreenMultiColorChecker() {
        super(null);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {

        if (!checkTemplateObjects &&
                thing2DToCheck.getDesignTraits().isTemplate()) {
            return;
        }
        ThickFace containingFace = thing2DToCheck.getContainingFace();
        if (!thingCausesError(thing2DToCheck,containingFace)) {
            return;
        }
        SilkscreenMultiColorResult silkscreenMultiColorResult = new SilkscreenMultiColorResult();
        silkscreenMultiColorResult.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(silkscreenMultiColorResult);
    }

    /**
     * Each guard returns false as soon as it fails, so the result is true only when all of them
     * pass. Example: a graphic on a finished silkscreen face with colors {red, black}, both stock,
     * returns true; with {red} alone it returns false.
     */
    public static boolean thingCausesError(Thing2D thing2DToCheck, ThickFace face) {
        if (!ThingInterrogator.isGraphicAWI(thing2DToCheck)) {
            return false;
        }

        if (!ThingInterrogator.isOnSilkscreenFace(face,thing2DToCheck)) {
            return false;
        }

        if (ThingInterrogator.isNoFinish(face)) return false;
        if (ThingInterrogator.hasGrainedFinishPowderCoat(face)) return false;

        Set<Color> rawColors = thing2DToCheck.getColorComponent().getRawColors();
        // An empty set also lands here and counts as not multi-color.
        if (rawColors.size() <= 1) {
            return false;
        }

        if (SilkColorInterrogator.hasNonStockColors(thing2DToCheck, rawColors)) {
            return false;
        }
        return true;
    }
}
