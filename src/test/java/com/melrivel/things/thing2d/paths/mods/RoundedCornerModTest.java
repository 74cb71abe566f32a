/*
 * Checks that rounding every corner of a thin triangle with radius 1.2 turns no side back on
 * itself at a corner whose lines are too short for that radius. Also checks that a mod made with
 * no settings can be cloned and that the clone fails validation.
 */
package com.melrivel.things.thing2d.paths.mods;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import org.junit.jupiter.api.Test;

class RoundedCornerModTest {

    @Test
    void aCornerTooSharpForItsLinesIsLeftUnrounded() {
        Parser p = new Parser();
        CompositePath triangle = new CompositePath();
        // the corner at (10, 0) is about 11 degrees: radius 1.2 needs 12.1 of lines 10 and 10.2 long
        triangle.addSegment(new LineSegment(10.0, 0.0, p));
        triangle.addSegment(new LineSegment(-10.0, 2.0, p));
        triangle.addSegment(new LineSegment(0.0, -2.0, p));
        // These are the directions the lines were built with. A positive inner product between a
        // line's adjusted end and its direction means the line still points the same way after
        // rounding.
        double[][] directions = {{10, 0}, {-10, 2}, {0, -2}};

        triangle.addModification(new RoundAllMod(1.2), true);

        // line advances only on LineSegment pieces. Any other segment the mod adds is skipped, so
        // the lines are matched to directions in build order.
        int line = 0;
        for (PathSegment segment : triangle.getAdjustedSegments()) {
            if (segment instanceof LineSegment) {
                double[] end = segment.getEnd().getPt();
                assertTrue(VecMath.innerProduct(end, directions[line++]) > 0, "a line was turned back");
            }
        }
    }

    @Test
    void aModWithoutSettingsCanBeCloned() throws Exception {
        assertFalse(new RoundedCornerMod().clone().validateMod());
    }
}
