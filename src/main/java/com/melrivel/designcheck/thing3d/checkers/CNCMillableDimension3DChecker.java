/*
 * Applies the 2D milling dimension check to 3D parts that have pockets.
 * CNCMillableDimension2DChecker both decides the outcome and records the result against the 3D
 * thing.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.CNCMillableDimension2DChecker;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class CNCMillableDimension3DChecker extends CNCMillable3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (!(thing3DToCheck instanceof Part)) { return; }
        if (!ThingInterrogator.hasPockets(thing3DToCheck)) { return; }
        // A true return from checkDimensions means a result is added; non-parts and parts without
        // pockets never reach this call.
        if (CNCMillableDimension2DChecker.checkDimensions((Part) thing3DToCheck)) {
            // interpret this result in 3D terms
            CNCMillableDimension2DChecker.addResult(thing3DToCheck, designCheckInfo);
        }
    }
}
