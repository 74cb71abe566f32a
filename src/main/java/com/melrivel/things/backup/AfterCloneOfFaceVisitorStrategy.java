/*
 * Fixes up the 2D children of a cloned face while a visitor walks them: each Footprint reached is
 * pointed at the face held in parentFace, and then every visited thing has onCloneInFace called.
 * Attachments are followed only when they have a child.
 */
package com.melrivel.things.backup;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

/**
 * Updates the 2D children of a cloned face.
 */
class AfterCloneOfFaceVisitorStrategy implements Thing2DVisitorStrategy {

    /**
     * The cloned face that each visited Footprint is given as its parent.
     */
    private final ThickFace parentFace;

    public AfterCloneOfFaceVisitorStrategy(ThickFace parentFace) {
        this.parentFace = parentFace;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // The Footprint gets its new parent face before onCloneInFace runs, so anything that call
        // reads from the parent face already refers to the clone.
        if (thing2DToVisit instanceof Footprint) {
            ((Footprint) thing2DToVisit).setParentFace(parentFace);
        }
        // Anything that behaves differently after cloning should implement the method.
        thing2DToVisit.onCloneInFace();
    }


    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Returns false for a null attachment or one without a child; an attachment is not
        // rejected for any other reason.
        return attachment2D != null && attachment2D.getChild() != null;
    }
}
