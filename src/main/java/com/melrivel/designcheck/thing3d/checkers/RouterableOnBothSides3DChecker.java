/*
 * Runs the 2D both-sides pocket test on a Part and adds the result built by the 2D checker when
 * the test returns true; any other Thing3D is skipped.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.RouterableOnBothSides2DChecker;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class RouterableOnBothSides3DChecker extends Routerable3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (!(thing3DToCheck instanceof Part)) {
            return;
        }
        if (RouterableOnBothSides2DChecker.checkPocketsOnBothSides((Part) thing3DToCheck)) {
            RouterableOnBothSides2DChecker.addResult(thing3DToCheck, designCheckInfo);
        }
    }

    
}
