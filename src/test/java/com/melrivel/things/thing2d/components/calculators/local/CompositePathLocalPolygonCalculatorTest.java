/*
 * Checks that a composite path's local polygon follows its adjusted translation: a closed triangle
 * shifted by (1,1) must have its start corner at (1,1).
 */
package com.melrivel.things.thing2d.components.calculators.local;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class CompositePathLocalPolygonCalculatorTest {

    @Test
    void aShiftedPathsPolygonStartsAtItsShiftedStart() {
        Parser p = new Parser();
        CompositePath triangle = new CompositePath();
        // Segments are relative steps: (2,0), (0,1) and (-2,-1) close back on the start, giving
        // corners (0,0), (2,0) and (2,1) before the shift.
        triangle.addSegment(new LineSegment(2.0, 0.0, p));
        triangle.addSegment(new LineSegment(0.0, 1.0, p));
        triangle.addSegment(new LineSegment(-2.0, -1.0, p));
        triangle.setAdjustedTranslation(new double[]{1.0, 1.0});

        List<double[]> verts = triangle.getLocalGeometryComponent().getPolygon(true).getVertices();

        // After the shift the corners' x + y sums are 2, 4 and 5, so the least sum picks the start
        // corner (1,1).
        double[] lowest = verts.stream().min(Comparator.comparingDouble((double[] v) -> v[0] + v[1])).get();
        assertArrayEquals(new double[]{1.0, 1.0}, new double[]{lowest[0], lowest[1]}, 1e-9);
    }
}
