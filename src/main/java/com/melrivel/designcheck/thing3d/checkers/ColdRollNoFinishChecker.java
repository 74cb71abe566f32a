/*
 * Flags sheet-metal parts made of cold rolled steel that have no finish. checkThing3D keeps only
 * Parts that are sheet parts and not jig parts. checkThisPart wraps the outcome in a fresh
 * DesignCheckResults, and getNoFinishConstraintErrors decides whether there is an error.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.ColdRollOnNoFinishResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class ColdRollNoFinishChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck,
            DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            // Jig parts are skipped even when they are sheet parts, and both interrogator tests
            // must pass before the metal is read.
            if (!ThingInterrogator.isJigPart(part)
                    && ThingInterrogator.isSheetPart(part)) {
                designCheckInfo.addResults(checkThisPart(part));
            }
        }

    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        ColdRollOnNoFinishResult result = getNoFinishConstraintErrors(part);
        designCheckResults.addResult(result);
        return designCheckResults;
    }

    /**
     * Gives a result naming the part only when its metal's color name is "No Finish" in any case
     * and its material name is exactly "Cold Rolled Steel". A part with no metal or another finish
     * gives null, and so does "cold rolled steel" in lower case.
     */
    private ColdRollOnNoFinishResult getNoFinishConstraintErrors(Part p) {

        MetalInfo metal = p.getMetal();

        if (metal != null) {
            String colorName = metal.getColorName();
            if (colorName.equalsIgnoreCase("No Finish")) {
                String metalName = metal.getMaterialName();
                if (metalName.equals("Cold Rolled Steel")) {
                    ColdRollOnNoFinishResult noFinishConstraintsResult = new ColdRollOnNoFinishResult();

                    noFinishConstraintsResult.addErrorSubject(p);

                    return noFinishConstraintsResult;
                }
            }
        }

        return null;
    }

}
