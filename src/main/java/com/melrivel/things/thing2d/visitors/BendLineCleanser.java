/*
 * Removes bend lines by running BendLineCleansingStrategy over a tree. For a Thing3D, the strategy
 * is wrapped so it applies to the Thing2Ds on that Thing3D. For a Thing2D, it is run directly
 * through Thing2DVisitor.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

public class BendLineCleanser {

    /**
     * Will remove all bend lines in the thing3D.
     */
    public static void cleanse(Thing3D thing3DToVisit) {
        BendLineCleansingStrategy strategy3D = new BendLineCleansingStrategy();
        // The 2D strategy is adapted so that Thing2DOnThing3DVisitor can drive it through the
        // Thing3D.
        Thing2DOnThing3DVisitorStrategy strategy2D = new Thing2DOnThing3DVisitorStrategy(strategy3D, true, false);
        Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strategy2D, thing3DToVisit);
    }

    public static void cleanse(Thing2D thing2DToVisit) {
        BendLineCleansingStrategy strategy = new BendLineCleansingStrategy();
        Thing2DVisitor.visit(strategy, thing2DToVisit);
    }
}
