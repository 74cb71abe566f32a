/*
 * Checks that typing an absolute origin for a rotated arc through DraggableArc moves the origin to
 * that point while the arc's end stays where it was.
 */
package com.melrivel.things.thing2d.draggable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Arc;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class DraggableArcTest {

    @Test
    void anOriginTypedForATurnedArcLandsThereAndKeepsTheEnd() {
        Parser p = new Parser();
        Arc arc = new Arc(2.0, 0.0, p);
        // turned a quarter, so it runs from (1,1) to (1,3)
        new Attachment2D(new Thing2D(), arc, 1.0, 1.0, 90.0, p);
        // Two handles on the same arc, one per edit flavour, let the test read the end back after
        // moving the origin.
        DraggableArc origin = new DraggableArc(arc);
        origin.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.ORIGIN);
        DraggableArc end = new DraggableArc(arc);
        end.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.END);

        // The origin moves from (1,1) to (1,2); the end handle must still read (1,3).
        origin.setPtAbsolute(new Point2D.Double(1.0, 2.0));

        assertEquals(0.0, new Point2D.Double(1.0, 2.0).distance(origin.getPtAbsolute()), 1e-9);
        assertEquals(0.0, new Point2D.Double(1.0, 3.0).distance(end.getPtAbsolute()), 1e-9);
    }
}
