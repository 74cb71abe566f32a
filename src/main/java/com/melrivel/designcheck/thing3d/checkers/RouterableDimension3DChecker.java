/*
 * Reports a Part that has pockets and fails the router dimension test, reusing the 2D checker's
 * test and result builder.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.RouterableDimension2DChecker;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class RouterableDimension3DChecker extends Routerable3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (!(thing3DToCheck instanceof Part)) {
            return;
        }
        if (!ThingInterrogator.hasPockets(thing3DToCheck)) {
            return;
        }
        // A result is added only when checkDimensions returns true. Parts without pockets skip the
        // test entirely.
        if (RouterableDimension2DChecker.checkDimensions((Part) thing3DToCheck)) {
            RouterableDimension2DChecker.addResult(thing3DToCheck, designCheckInfo);
        }
    }

}
