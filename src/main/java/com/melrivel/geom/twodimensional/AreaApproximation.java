package com.melrivel.geom.twodimensional;

import java.awt.geom.Area;
import java.awt.geom.PathIterator;

/**
 * The size of an area from its outline flattened into straight lines.
 */
public final class AreaApproximation {

    private AreaApproximation() {
    }

    /**
     * The enclosed area: the shoelace sum over the flattened outline, holes (which run the other
     * way) taken off. Flatness is the largest distance allowed between a curve and its lines.
     */
    public static double approxArea(Area area, double flatness) {
        // With a flatness the iterator returns only move, line and close steps, so the default
        // branch takes nothing.
        PathIterator it = area.getPathIterator(null, flatness);
        double[] coords = new double[6];
        double sum = 0;
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        while (!it.isDone()) {
            switch (it.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    startX = lastX = coords[0];
                    startY = lastY = coords[1];
                    break;
                case PathIterator.SEG_LINETO:
                    // This is the shoelace term for one edge. The unit square
                    // (0,0),(1,0),(1,1),(0,1) sums to 2, giving area 1.
                    sum += lastX * coords[1] - coords[0] * lastY;
                    lastX = coords[0];
                    lastY = coords[1];
                    break;
                case PathIterator.SEG_CLOSE:
                    sum += lastX * startY - startX * lastY;
                    lastX = startX;
                    lastY = startY;
                    break;
                default:
                    break;
            }
            it.next();
        }
        // The absolute value makes either winding of the outer shape give a positive size.
        return Math.abs(sum) / 2.0;
    }
}
