/*
 * Flags a graphic on a silkscreen face with no finish when it uses two or more raw colors and
 * SilkColorInterrogator.hasNonStockColors reports true for them. checkThing2D filters template
 * objects, takes the containing face and hands it to the static check. It adds one
 * SilkscreenNoFinishNonStockMultiColorResult when check returns true.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenNoFinishNonStockMultiColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

public class SilkscreenNoFinishNonStockMultiColorChecker extends Thing2DChecker {

    public SilkscreenNoFinishNonStockMultiColorChecker() {
        super(null);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if (!checkTemplateObjects &&
                thing2DToCheck.getDesignTraits().isTemplate()) {
            return;
        }

        ThickFace face = thing2DToCheck.getContainingFace();
        if (!check(thing2DToCheck,face)) {
            return;
        }
        SilkscreenNoFinishNonStockMultiColorResult result = new SilkscreenNoFinishNonStockMultiColorResult();
        result.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(result);
    }

    /**
     * Guards run in this order: finish, graphic, face, color count. Each failing guard returns
     * false. Example: a two-color graphic on a no-finish silkscreen face returns whatever
     * hasNonStockColors gives for those two colors.
     */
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
        // Empty and single-color sets stop here, so this check and the single-color no-finish
        // non-stock check can never both match one thing.
        if (rawColors.size() <= 1) {
            return false;
        }
        return SilkColorInterrogator.hasNonStockColors(thing2DToCheck, rawColors);
    }
}
