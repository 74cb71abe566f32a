/*
 * Flags a single-color graphic on a silkscreen face whose metal color name is neither "No Finish"
 * nor "Grained Finish", when hasNonStockColors is true for that color. Unlike its siblings, it
 * checks the finish by comparing the face metal's color name as a string rather than through
 * ThingInterrogator. checkThing2D filters templates and calls the static thingCausesError, which
 * fetches the containing face itself.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenNonStockSingleColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.SilkColorInterrogator;

import java.awt.Color;
import java.util.Set;

public class SilkscreenNonStockSingleColorChecker extends Thing2DChecker {


    public SilkscreenNonStockSingleColorChecker() {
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

        SilkscreenNonStockSingleColorResult silkscreenNonStockSingleColorResult = new SilkscreenNonStockSingleColorResult();
        silkscreenNonStockSingleColorResult.addErrorSubject(thing2DToCheck);
        designCheckResults.addResult(silkscreenNonStockSingleColorResult);
    }

    public static boolean thingCausesError(Thing2D thing2DToCheck) {
        if (!ThingInterrogator.isGraphicAWI(thing2DToCheck)) {
            return false;
        }

        ThickFace face = thing2DToCheck.getContainingFace();

        if (!ThingInterrogator.isOnSilkscreenFace(face, thing2DToCheck)) {
            return false;
        }

        // A face with no metal info returns false here, so this checker does not report it.
        MetalInfo faceMetal = face.getMetal();
        if (null == faceMetal) {
            return false;
        }

        // The metal's color name serves as the finish name, and the comparisons ignore case, so
        // "no finish" and "NO FINISH" are both excluded.
        String faceFinish = faceMetal.getColorName();

        if (faceFinish.equalsIgnoreCase("No Finish")) return false;
        if (faceFinish.equalsIgnoreCase("Grained Finish")) return false;

        Set<Color> rawColors = thing2DToCheck.getColorComponent().getRawColors();
        // Exactly one color is required: {black} goes on to the stock test, while an empty set or
        // {black, white} returns false.
        if (rawColors.size() != 1) {
            return false;
        }
        return SilkColorInterrogator.hasNonStockColors(thing2DToCheck, rawColors);
    }
}
