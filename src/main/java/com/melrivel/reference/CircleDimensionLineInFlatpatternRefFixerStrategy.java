/*
 * Handles dimension lines on a flatpattern attachment by searching around their partner in the
 * flatpattern, then mapping the chosen circle back to the model.
 */
package com.melrivel.reference;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;

import java.util.Optional;

public class CircleDimensionLineInFlatpatternRefFixerStrategy extends AbstractCircleDimensionLineRefFixerStrategy {

    public CircleDimensionLineInFlatpatternRefFixerStrategy(double intersectionTolerance) {
        super(intersectionTolerance);
    }

    @Override public boolean canFixRef(CircleDimensionLine dimension) {
        if (null == dimension) {
            return false;
        }
        // A null dimension is rejected before its attachment is read.
        return dimension.getAttach2D().isFlatpatternAttachment();
    }

    @Override public void fixRef(CircleDimensionLine dimension) {
        final Optional<CircleDimensionLine> flatpatternDimensionOp = ThingExplorer.getThingInFlatpattern(dimension);
        if (!flatpatternDimensionOp.isPresent()) {
            return; // Nothing to fix without a partner in the flatpattern.
        }
        final CircleDimensionLine flatpatternDimension = flatpatternDimensionOp.get();
        // The search uses the partner's end point and root, but the ordering uses the original
        // dimension's measured value and diameter flag.
        findIntersectingCircles(flatpatternDimension,
                intersectionTolerance, PATH_TYPES)
                .sorted(getCircleSorter(dimension))
                .findFirst().ifPresent( circle -> {
                    // The model dimension gets the circle's model counterpart, if one exists,
                    // while the flatpattern partner's reference is fixed to the flatpattern circle
                    // itself.
                    ThingExplorer.getThingInModel(circle).ifPresent(dimension::setCircle);
                    flatpatternDimension.getCircleRef().fixRef(circle);
                });
    }
}
