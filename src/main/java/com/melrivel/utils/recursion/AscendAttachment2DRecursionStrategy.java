/*
 * A RecursionStrategy that lifts a 2D thing's attachment geometry up one level per step. It
 * repeats by building fresh strategy instances for the same thing and destination. Recursion
 * continues only while canRecurse finds a further parent that is neither missing, unattached, nor
 * the destination. The thing itself is returned as the result.
 */
package com.melrivel.utils.recursion;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Attachment2DModifier;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

public class AscendAttachment2DRecursionStrategy extends RecursionStrategy {
    private final Thing2D thingToAscend;
    private final Thing destination;


    /**
     * Leaves the firstIteration flag to the base class's default; the other constructor is used
     * for later levels.
     */
    public AscendAttachment2DRecursionStrategy(Thing2D child, Thing reference) {
        this.thingToAscend = child;
        this.destination = reference;
    }

    public AscendAttachment2DRecursionStrategy(Thing2D child, Thing reference, boolean firstIteration) {
        super(firstIteration);
        this.thingToAscend = child;
        this.destination = reference;
    }

    @Override
    protected void doRecursiveStep() {
        // Without an attachment there is no geometry to lift, so the step does nothing.
        if (Thing2DInterrogator.hasAttach2D(this.thingToAscend)) {
            Attachment2DModifier.ascendThing2DGeometryOneLevel(this.thingToAscend);
        }
    }

    @Override
    protected void doRecursion() {
        // Each deeper level uses a new instance with firstIteration false. Recursion stops only
        // when canRecurse turns false for the thing's current attachment.
        if (this.canRecurse()) {
            AscendAttachment2DRecursionStrategy strategy =
                    new AscendAttachment2DRecursionStrategy(this.thingToAscend,
                                                                this.destination,
                                                                false);
            strategy.recurse();
        }
    }

    @Override
    protected boolean passesInitialCheck() {
        return this.canRecurse();
    }

    /**
     * Branches on the kind of parent: a 3D parent takes priority, and otherwise the 2D parent is
     * checked. Null inputs or a missing attachment stop immediately.
     */
    @Override
    protected boolean canRecurse() {
        boolean rval;
        if(this.thingToAscend == null || this.destination == null){
            rval = false;
        } else {
            Attachment2D childAttachment = this.thingToAscend.getAttach2D();
            if (childAttachment == null) {
                rval = false;
            } else {
                Thing3D parent3D = childAttachment.getParent3D();
                if(null != parent3D){
                    rval = this.canRecurseToParent3D(childAttachment);
                } else {
                    Thing2D parent2D = childAttachment.getParent();
                    rval = this.canRecurseToParent2D(parent2D);
                }
            }
        }

        return rval;
    }


    /**
     * Stops if the 3D parent, or for a ThickFace its flats, is the destination. It also stops if
     * the 2D parent is absent, has no attachment, or is itself the destination.
     */
    private boolean canRecurseToParent3D(Attachment2D childAttachment){
        Thing3D parent3D = childAttachment.getParent3D();
        if (parent3D.equals(this.destination)) {
            return false;
        }
        if(parent3D instanceof ThickFace){
            FaceFlats parent3DFlats = ((ThickFace)parent3D).getFlats();
            if(parent3DFlats.equals(this.destination)){
                return false;
            }
        }
        Thing2D parent2D = childAttachment.getParent();
        if (parent2D == null || parent2D.getAttach2D() == null) {
            return false;
        }
        return ! parent2D.equals(this.destination);
    }

    /**
     * A FaceFlats parent can be climbed only if its attachment has a 3D parent; any other parent
     * needs a 2D parent.
     */
    private boolean canRecurseToParent2D(Thing2D parent){
        if ((parent == null) || (parent.getAttach2D() == null)) {
            return false;
        } else if (parent.equals(this.destination)) {
            return false;
        } else {
            Attachment2D parentAttachment = parent.getAttach2D();
            if (parent instanceof FaceFlats) {
                return parentAttachment.hasParent3D();
            } else {
                return parentAttachment.hasParent();
            }
        }
    }

    @Override
    public Thing2D getReturnObject() {
        return this.thingToAscend;
    }
}
