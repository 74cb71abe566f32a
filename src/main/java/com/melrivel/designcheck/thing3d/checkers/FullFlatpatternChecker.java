/*
 * Runs the full-flatpattern 2D check once for each Part and merges its results into the caller's
 * results; any other kind of thing is ignored.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

/**
 * Call the 2D part checker on the full flatpattern of the part not each 2D
 * thing in isolation.
 */
public class FullFlatpatternChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {

        // Each Part gets a fresh DesignCheckResults from checkAPart, which is then added to the
        // caller's collection.
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            DesignCheckResults partResults = checkAPart(part);
            designCheckInfo.addResults(partResults);
        }
    }

    /**
     * When the part yields no flatpattern, an error is logged with the part's display name. The
     * empty results object is still returned, so the part adds no design-check result.
     */
    private DesignCheckResults checkAPart(Part part) {
        DesignCheckResults results = new DesignCheckResults();
        FlatpatternThing2D flatpattern = part.getFlatpattern();
        if (null != flatpattern) {
            results.addResults(Thing2DDesignChecker.doFullFlatpatternCheck(flatpattern));
        } else {
            Logger.getInstance().addEntry("error", "Couldn't create Flatpattern for Part: " + part.getDisplayName());
        }
        return results;
    }

}
