/*
 * Keeps an ordered list of 3D design checkers and runs each one, in insertion order, against a
 * single Thing3D, gathering findings into a new DesignCheckResults on every call. Managers combine
 * by appending another manager's checkers.
 */
package com.melrivel.designcheck.thing3d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ThingCheckerManager;
import com.melrivel.designcheck.thing3d.checkers.AbstractThing3DChecker;
import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.List;

public class Thing3DCheckerManager {

    private final List<AbstractThing3DChecker> thing3DCheckers = new ArrayList<>();

    public DesignCheckResults checkThing3D(Thing3D thing3D) {
        DesignCheckResults results = new DesignCheckResults();
        thing3DCheckers.forEach((thing3DChecker) -> ThingCheckerManager.runDesignChecker(thing3DChecker, thing3D, results));
        return results;
    }

    public void addToEnd(AbstractThing3DChecker checker) {
        thing3DCheckers.add(checker);
    }

    /**
     * Copies the other manager's current checker references, so the same checker objects end up
     * shared by both lists, and later additions to the other manager are not seen here.
     */
    public void addToEnd(Thing3DCheckerManager checkerManager) {
        thing3DCheckers.addAll(checkerManager.thing3DCheckers);
    }
}
