/*
 * Runs the 2D metal test on a Part and adds the 2D checker's result when the test returns true;
 * other Thing3D types are ignored.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.RouterableMetal2DChecker;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class RouterableMetal3DChecker extends Routerable3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (!(thing3DToCheck instanceof Part)) {
            return;
        }
        // Unlike the dimension check, no pocket test comes first.
        if (RouterableMetal2DChecker.checkMetal((Part) thing3DToCheck)) {
            RouterableMetal2DChecker.addResult(thing3DToCheck, designCheckInfo);
        }
    }

    
}
