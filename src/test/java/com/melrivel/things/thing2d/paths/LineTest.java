/*
 * Checks that a line from the origin to (3, 4) with filling turned off is drawn as a path whose
 * bounds are exactly the box between its two ends.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;

import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class LineTest {

    @Test
    void anUnfilledLineIsDrawnBetweenItsEnds() {
        Line line = new Line(3.0, 4.0, new Parser());
        line.getBrush().setFilled(false);

        Rectangle2D bounds = line.makeGeneralPath().getBounds2D();

        assertEquals(new Rectangle2D.Double(0, 0, 3, 4), bounds);
    }
}
