/*
 * Top-down visitor for the flats trees of ThickFaces. It visits each Thing2D, records its ID, and
 * then recurses into attached children in reverse order. When useMergedFlats is set, the recorded
 * IDs stop a child from being entered again if it has already been visited. The record is never
 * cleared, so it builds up across every face visited by one instance.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.MultiStatePath;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTopDownThing2DVisitor extends AbstractTopDownThing3DVisitor {

    public boolean isUseMergedFlats() {
        return this.useMergedFlats;
    }
    /**
     * IDs recorded in visit order, each ID held once.
     */
    protected final List<String> visitStack = new ArrayList<>();
    protected final boolean useMergedFlats;

    public AbstractTopDownThing2DVisitor(boolean existsOnly, boolean useMergedFlats) {
        super(existsOnly);
        this.useMergedFlats = useMergedFlats;
    }

    public AbstractTopDownThing2DVisitor(boolean existsOnly, boolean useMergedFlats, boolean partOnly) {
        super(existsOnly, partOnly);
        this.useMergedFlats = useMergedFlats;
    }

    public void visitThing2Ds(Thing2D topLevelThing2D) {
        if (!topLevelThing2D.isExist()) {
            return;
        }
        visitOneThing2D(topLevelThing2D);
        // The node is recorded after its own visit but before its children, so a repeated child is
        // caught as soon as its parent has been walked.
        addToVisitStack(topLevelThing2D);

        // Children are taken last to first. For example, with attachments 0 to 2 the order is 2,
        // 1, 0.
        int idx = topLevelThing2D.getAttachment2Ds().size();
        while (--idx >= 0) {
            Attachment2D attach2D = topLevelThing2D.getAttachment2Ds().get(idx);
            if (followThisAttachment2D(attach2D)) {
                visitThing2Ds(attach2D.getChild());
            }
        }
    }

    protected void addToVisitStack(Thing2D thing2DToVisit) {
        // A MultiStatePath records the IDs of its path entities rather than its own. Its children
        // are then checked against those IDs.
        if (thing2DToVisit instanceof MultiStatePath) {
            addToVisitStack(((MultiStatePath) thing2DToVisit).getPathEntities());
        } else {
            addToVisitStack(thing2DToVisit.getID());
        }
    }

    private void addToVisitStack(String id) {
        if (!this.visitStack.contains(id)) {
            this.visitStack.add(id);
        }
    }

    private void addToVisitStack(List<String> visitedIDs) {
        for (String id : visitedIDs) {
            addToVisitStack(id);
        }
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof ThickFace) {
            this.visitThing2Ds(((ThickFace) thing3DToVisit).getFlats());
        }
    }

    protected boolean followThisAttachment2D(Attachment2D attachment2DToVisit) {
        if (attachment2DToVisit == null) {
            return false;
        }
        Thing2D child = attachment2DToVisit.getChild();
        if (child == null) {
            return false;
        }
        // Without merged flats, every non-null child is followed. With merged flats, if a child's
        // ID such as "A" is already recorded, that child is skipped.
        return !useMergedFlats || !visitStack.contains(child.getID());
    }

    protected abstract void visitOneThing2D(Thing2D topLevelThing2D);
}
