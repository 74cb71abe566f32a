/*
 * Checks that typing an absolute start point for a rotated line through DraggableLine moves the
 * start there and leaves the end in place.
 */
package com.melrivel.things.thing2d.draggable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Line;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class DraggableLineTest {

    @Test
    void aStartPointTypedForATurnedLineLandsThereAndKeepsTheEnd() {
        Parser p = new Parser();
        Line line = new Line(2.0, 0.0, p);
        // turned a quarter, so it runs from (1,1) up to (1,3)
        new Attachment2D(new Thing2D(), line, 1.0, 1.0, 90.0, p);
        // Separate start and end handles share one line, so the end can be read back after the
        // start is moved.
        DraggableLine start = new DraggableLine(line);
        start.setEditFlavor(DraggableLine.LINE_EDIT_FLAVOR.ORIGIN);
        DraggableLine end = new DraggableLine(line);
        end.setEditFlavor(DraggableLine.LINE_EDIT_FLAVOR.END);

        // Moving the start from (1,1) to (1,2) halves the line's length, yet the end must stay at
        // (1,3).
        start.setPtAbsolute(new Point2D.Double(1.0, 2.0));

        assertEquals(0.0, new Point2D.Double(1.0, 2.0).distance(start.getPtAbsolute()), 1e-9);
        assertEquals(0.0, new Point2D.Double(1.0, 3.0).distance(end.getPtAbsolute()), 1e-9);
    }
}
