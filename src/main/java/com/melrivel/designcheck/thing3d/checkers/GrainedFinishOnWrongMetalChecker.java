/*
 * Reports a part colored exactly "Grained Finish" when its material is Cold Rolled Steel on a
 * non-jig part, or Galvanneal on any part. checkThing3D forwards each Part to checkThisFace, and
 * the result, or null, is added to the shared result set.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.GrainedFinishOnWrongMetalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class GrainedFinishOnWrongMetalChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(part));
        }
    }
    
    private DesignCheckResult checkThisFace(Part part) {
        if (isGrainedFinish(part)) {
            // Because && binds tighter than ||, the jig exemption and the exact-case match apply
            // only to Cold Rolled Steel. Galvanneal matches regardless of case and is flagged even
            // on jig parts. isGrainedFinish runs first, so getMetal is non-null here.
            if (!ThingInterrogator.isJigPart(part) && part.getMetal().getMaterialName().equals("Cold Rolled Steel")
                || part.getMetal().getMaterialName().equalsIgnoreCase("Galvanneal")) {
                GrainedFinishOnWrongMetalResult grainedFinishConstraintResult = new GrainedFinishOnWrongMetalResult();
                grainedFinishConstraintResult.addErrorSubject(part);
                return grainedFinishConstraintResult;
            }
        }
        return null;
    }

    /**
     * This is an exact, case-sensitive match on the color name, and it returns false when the
     * part has no metal set.
     */
    private boolean isGrainedFinish(Part part){
        return part.getMetal() != null && part.getMetal().getColorName().equals("Grained Finish");
    }    
}
