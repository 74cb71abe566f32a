/*
 * Checks the path a triangular corner relief draws once its width is set to 2. The path starts at
 * the origin, goes to (2, 1), then to (1, 2), and returns to the origin.
 */
package com.melrivel.things.thing2d.reliefs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;

import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TriangularCornerReliefTest {

    @Test
    void theOutlineIsTheTriangleFromTheOrigin() throws Exception {
        TriangularCornerRelief relief = new TriangularCornerRelief(
                "relief", new Parser(), null, new ArrayList<>(), "0.1", "0.05", "bend1", "bend2");
        relief.setReliefWidth(2.0);

        List<double[]> points = new ArrayList<>();
        // coords is reused for every segment. For move and line segments its first pair holds the
        // point, so only that pair is kept.
        double[] coords = new double[6];
        for (PathIterator it = relief.makeGeneralPath().getPathIterator(null); !it.isDone(); it.next()) {
            it.currentSegment(coords);
            points.add(new double[]{coords[0], coords[1]});
        }

        // Four points: the three corners, with the origin repeated at the end to close the
        // triangle.
        assertEquals(4, points.size());
        assertArrayEquals(new double[]{0, 0}, points.get(0), 1e-9);
        assertArrayEquals(new double[]{2, 1}, points.get(1), 1e-9);
        assertArrayEquals(new double[]{1, 2}, points.get(2), 1e-9);
        assertArrayEquals(new double[]{0, 0}, points.get(3), 1e-9);
    }
}
