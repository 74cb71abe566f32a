package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;

/**
 * This visitor will send the doneDraw() method to all Thing visited.
 *
 */
public class DoneDrawVisitor {
    /**
     * Visits thing3DToCheck and the Thing3Ds attached to it, calling doneDraw() on each.
     */
    public static void performOn(Thing3D thing3DToCheck){
        // A new strategy per call; it keeps no state.
        DoneDrawVisitorStrategy strategy = new DoneDrawVisitorStrategy();
        Thing3DVisitor.visit(strategy, thing3DToCheck);
    }
}
