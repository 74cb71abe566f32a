/*
 * Relinks dimension lines whose 2D root is a FaceFlats to a circle found within that same root.
 */
package com.melrivel.reference;

import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;

public class CircleDimensionLineInFaceRefFixerStrategy extends AbstractCircleDimensionLineRefFixerStrategy {

    public CircleDimensionLineInFaceRefFixerStrategy(double intersectionTolerance) {
        super(intersectionTolerance);
    }

    @Override public boolean canFixRef(CircleDimensionLine dimension) {
        if (null == dimension) {
            return false;
        }
        return dimension.get2DRoot() instanceof FaceFlats;
    }

    @Override public void fixRef(CircleDimensionLine dimension) {
        // The first circle in sorter order becomes the new reference; with no circle at the end
        // point, the reference is left unchanged.
        findIntersectingCircles(dimension, intersectionTolerance, PATH_TYPES)
                .sorted(getCircleSorter(dimension))
                .findFirst().ifPresent(dimension.getCircleRef()::fixRef);
    }
}
