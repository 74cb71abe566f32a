/*
 * Lets a checker written only for 3D things plug into the general checker interface: checkThing
 * narrows each incoming thing and forwards only Thing3D instances to checkThing3D, ignoring every
 * other thing.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ThingDesignChecker;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;

public abstract class AbstractThing3DChecker implements ThingDesignChecker {
    public abstract void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo);

    @Override
    public void checkThing(Thing thing, DesignCheckResults designCheckResults) {
        if (thing instanceof Thing3D) {
            checkThing3D((Thing3D) thing, designCheckResults);
        }
    }

}
