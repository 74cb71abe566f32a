/*
 * Checks that a line given a copy of another line's brush rebuilds its outline when that copied
 * brush's thickness changes after the outline was first built.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.melrivel.formula.Parser;

import org.junit.jupiter.api.Test;

class PathBrushTest {

    @Test
    void aPathGivenACopiedBrushFollowsItsThickness() {
        Parser p = new Parser();
        Line source = new Line(1.0, 0.0, p);
        source.getBrush().setLineThicknessDouble(4.0);
        Line line = new Line(1.0, 0.0, p);
        line.setBrush(source.getBrush().copy());
        // The outline is built before the change, so the assertion checks that the new thickness
        // reaches an outline that already exists.
        line.getCompositePath();

        // At 8 points the expected step is 4/72 inch, where the first thickness of 4 gave 2/72.
        line.getBrush().getLineThickness().setValStr(8.0);

        // the outline's first step is half the thickness, in inches
        assertArrayEquals(new double[]{0.0, 4.0 / 72},
                line.getCompositePath().getAdjustedSegments().get(0).getEnd().getPt(), 1e-9);
    }
}
