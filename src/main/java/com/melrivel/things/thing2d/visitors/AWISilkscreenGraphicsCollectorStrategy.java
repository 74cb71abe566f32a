/*
 * Collects graphics of type GRAPHIC or MANUAL_PROCESS_GRAPHIC that lie on a side of their
 * containing face that is not direct-color-printed and are not outside that face's outline. A
 * traversal calls actOn for each visited Thing2D and followThisAttachment to decide whether to
 * descend. Matches build up in one list, which the caller reads through getSilkscreenGraphics once
 * the traversal ends.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

class AWISilkscreenGraphicsCollectorStrategy implements Thing2DVisitorStrategy {

    private final List<Thing2D> silkscreenGraphics;

    public AWISilkscreenGraphicsCollectorStrategy() {
        silkscreenGraphics = new ArrayList<>();
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // The contains test means a graphic reached more than once is stored only once.
        if ((thing2DToVisit.getType() == PathType.GRAPHIC || thing2DToVisit.getType() == PathType.MANUAL_PROCESS_GRAPHIC)
                && !silkscreenGraphics.contains(thing2DToVisit)) {
            ThickFace containingFace = thing2DToVisit.getContainingFace();
            if (isValidGraphic(containingFace, thing2DToVisit)) {
                silkscreenGraphics.add(thing2DToVisit);
            }
        }
    }

    private boolean isValidGraphic(ThickFace containingFace, Thing2D thing2DToVisit) {
        if (containingFace == null) {
            return false;
        }
        // This is the negation of the test in the digital print strategy, so on a given side a
        // graphic that passes the type and outline checks goes to exactly one of the two
        // collectors.
        if (containingFace.isDirectColorPrinting(thing2DToVisit.isOnBottom())) {
            return false;
        }
        Area faceArea = AreaFactory.getAreaOfOutline(containingFace);
        return !AreaInterrogator.outsideBoundary(faceArea, thing2DToVisit);
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2DToVisit) {
        // Descends only into children that are present and exist.
        return attachment2DToVisit != null && attachment2DToVisit.getChild() != null
                && attachment2DToVisit.getChild().isExist();
    }

    public List<Thing2D> getSilkscreenGraphics() {
        return silkscreenGraphics;
    }
}
