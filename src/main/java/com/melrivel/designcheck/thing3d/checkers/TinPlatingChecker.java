/*
 * Reports every Part that ThingInterrogator.isTinPlated accepts, as one result naming that part
 * alone; other Thing3D types are skipped.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.TinPlatingResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class TinPlatingChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            // For a part that is not tin plated, checkThisFace returns null, and that null is
            // passed to addResult unchanged.
            designCheckInfo.addResult(checkThisFace(part));
        }
    }

    private DesignCheckResult checkThisFace(Part part) {
        if (ThingInterrogator.isTinPlated(part)) {
            TinPlatingResult result = new TinPlatingResult();
            result.addErrorSubject(part);
            return result;
        }

        return null;
    }
}
