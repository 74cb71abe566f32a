/*
 * Warns that bare sheet metal may look scratched. A sheet part that is not a jig part, and whose
 * metal color name is "No Finish", gets a BareMetalMayAppearScratchedResult.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.BareMetalMayAppearScratchedResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class BareMetalMayAppearScratchedCheck extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            // Jig parts and non-sheet parts return before any result is built.
            if (ThingInterrogator.isJigPart(part)) {
                return;
            }
            if (!ThingInterrogator.isSheetPart(part)) {
                return;
            }
            designCheckInfo.addResults(checkThisPart(part));
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getNoFinishConstraintErrors(part));
        return designCheckResults;
    }

    private BareMetalMayAppearScratchedResult getNoFinishConstraintErrors(Part p) {
        // A part with no metal info gets no result, and null is returned.
        MetalInfo metal = p.getMetal();
        if (metal != null) {
            String colorName = metal.getColorName();
            // The comparison ignores case, so "no finish" or "NO FINISH" also match, but a name
            // with any extra text such as trailing spaces does not.
            if (colorName.equalsIgnoreCase("No Finish")) {
                BareMetalMayAppearScratchedResult noFinishConstraintsResult = new BareMetalMayAppearScratchedResult();
                noFinishConstraintsResult.addErrorSubject(p);
                return noFinishConstraintsResult;
            }
        }
        return null;
    }

}
