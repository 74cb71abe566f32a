/*
 * Bridges a 3D traversal to a 2D one: at each 3D thing, actOn runs the wrapped 2D strategy over
 * the flats of any PathFace, either over every 2D thing or skipping snap points. A connection is
 * followed only when it is non-null and not virtual, and, if existingOnly is set, when it exists.
 * The shorter constructors default existingOnly and includeSnapPts to true. The static helpers
 * instead build a strategy without snap points and start a visit of non-transient 2D things from a
 * whole 3D thing or from one part only.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.visitors.Thing2DOnThing3DVisitor;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

public class Thing2DOnThing3DVisitorStrategy implements Thing3DVisitorStrategy {
    protected Thing2DVisitorStrategy thing2DVisitorStrategy;
    /**
     * When false, connections are followed whether or not they exist; virtual ones are refused
     * either way.
     */
    protected boolean existingOnly;
    /**
     * Chooses between Thing2DVisitor.visit and visitNonSnapPt for the flats; there is no setter,
     * so it is fixed at construction.
     */
    protected boolean includeSnapPts;

    public Thing2DOnThing3DVisitorStrategy(Thing2DVisitorStrategy thing2DVisitorStrategy) {
        this(thing2DVisitorStrategy, true);
    }

    public Thing2DOnThing3DVisitorStrategy(
                Thing2DVisitorStrategy thing2DVisitorStrategy,
                boolean existingOnly) {
        this(thing2DVisitorStrategy, existingOnly, true);
    }

    public Thing2DOnThing3DVisitorStrategy(
                Thing2DVisitorStrategy thing2DVisitorStrategy,
                boolean existingOnly,
                boolean includeSnapPts) {
        this.thing2DVisitorStrategy = thing2DVisitorStrategy;
        this.existingOnly = existingOnly;
        this.includeSnapPts = includeSnapPts;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) {
        // Things other than PathFace get no 2D visit; the 3D traversal still moves on through
        // followThisConnection.
        if (thing3DToVisit instanceof PathFace) {
            FaceFlats flats = ((PathFace) thing3DToVisit).getFlats();
            if (includeSnapPts) {
                Thing2DVisitor.visit(thing2DVisitorStrategy, flats);
            } else {
                Thing2DVisitor.visitNonSnapPt(thing2DVisitorStrategy, flats);
            }
        }
    }

    @Override
    public boolean followThisConnection(IsAttachment connection) {
        // With existingOnly true, a non-existing, non-virtual connection gives false; with
        // existingOnly false, it gives true.
        return null != connection
                    && (!existingOnly || connection.isExist())
                    && !connection.isVirtual();
    }

    public Thing2DVisitorStrategy getThing2DVisitorStrategy() {
        return thing2DVisitorStrategy;
    }

    public void setThing2DVisitorStrategy(Thing2DVisitorStrategy thing2DVisitorStrategy) {
        this.thing2DVisitorStrategy = thing2DVisitorStrategy;
    }

    public boolean isExistingOnly() {
        return existingOnly;
    }

    public void setExistingOnly(boolean existingOnly) {
        this.existingOnly = existingOnly;
    }

    public static void applyStrategyToThing3D(
                Thing3D thing3DToDo,
                Thing2DVisitorStrategy thing2DVisitorStrategy, boolean existingOnly) {
        // Snap points are excluded here, whatever the constructor defaults are.
        Thing2DOnThing3DVisitorStrategy strategy =
                new Thing2DOnThing3DVisitorStrategy(thing2DVisitorStrategy, existingOnly, false);
        Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strategy, thing3DToDo);
    }

    public static void applyStrategyToPartOnly(
                Part partToDo,
                Thing2DVisitorStrategy thing2DVisitorStrategy,
                boolean existingOnly) {
        Thing2DOnThing3DVisitorStrategy strategy =
                new Thing2DOnThing3DVisitorStrategy(thing2DVisitorStrategy, existingOnly, false);
        Thing2DOnThing3DVisitor.visitNonTransientThing2DsPartOnly(strategy, partToDo);

    }
}
