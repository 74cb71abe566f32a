package com.melrivel.things.backup;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

/**
 * After a Face is cloned, visits its 2D children so they can adjust themselves to the clone.
 */
public class AfterCloneOfFaceVisitor {

    /**
     * Sets the cloned face as parent of its footprints and notifies every visited 2D child of the clone.
     *
     * @param clonedFace
     */
    public static void syncClonedFace(ThickFace clonedFace) {
        // Visiting starts from the face's flats, so only 2D things reachable from them are
        // updated.
        AfterCloneOfFaceVisitorStrategy strategy = new AfterCloneOfFaceVisitorStrategy(clonedFace);
        Thing2DVisitor.visit(strategy, clonedFace.getFlats());
    }
}
