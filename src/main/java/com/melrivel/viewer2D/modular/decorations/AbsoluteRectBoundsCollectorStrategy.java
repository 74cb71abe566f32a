/*
 * Visitor strategy that collects the bounding rectangle of each visited Thing2D, skipping the root
 * itself. Each rectangle is expressed in the root's coordinates. Read the result from getRects
 * after the visit finishes.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class AbsoluteRectBoundsCollectorStrategy implements Thing2DVisitorStrategy {
    private final Thing2D root;
    private final List<Rectangle2D> rects = new ArrayList<>();

    public AbsoluteRectBoundsCollectorStrategy(Thing2D root) {
        this.root = root;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (!thing2DToVisit.equals(root)) {
            // The bounds are mapped from each thing's local frame into root space, so all
            // rectangles can be filled under one transform.
            rects.add(thing2DToVisit.getRelativeBoundaryComponent().getFromLocalRect(root));
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return null != attachment2D
                && null != attachment2D.getChild()
                && attachment2D.getChild().isExist();
    }

    public List<Rectangle2D> getRects() {
        return rects;
    }
}
