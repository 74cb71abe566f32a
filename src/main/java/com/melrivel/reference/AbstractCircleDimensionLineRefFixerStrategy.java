/*
 * Base for strategies that relink a circle dimension line to a circle. Subclasses check with
 * canFixRef whether they apply, then in fixRef collect circles at the line's end point and order
 * them by the measured value.
 */
package com.melrivel.reference;

import com.melrivel.things.thing2d.dimensionLine.CircleDiameterSorter;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.CircleRadiusSorter;
import com.melrivel.things.thing2d.dimensionLine.ICircleSorter;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Intersector2D;

import java.util.stream.Stream;

public abstract class AbstractCircleDimensionLineRefFixerStrategy {

    protected final double intersectionTolerance;
    /**
     * Only paths of these types are searched for candidate circles.
     */
    protected static final PathType[] PATH_TYPES = new PathType[]{
            PathType.CUTOUT, PathType.GRAPHIC, PathType.MASKING, PathType.MANUAL_PROCESS_GRAPHIC};


    public AbstractCircleDimensionLineRefFixerStrategy(double intersectionTolerance) {
        this.intersectionTolerance = intersectionTolerance;
    }

    abstract boolean canFixRef(CircleDimensionLine dimension);

    abstract void fixRef(CircleDimensionLine dimension);

    /**
     * An Intersector2D built with the given tolerance returns paths of the given types, within the
     * dimension's 2D root, that meet its end point, honouring the bottom flag; non-Circle paths
     * are dropped.
     */
    Stream<Circle> findIntersectingCircles(CircleDimensionLine dimension, double intersectionTolerance,
            PathType[] pathTypes) {
        return new Intersector2D(intersectionTolerance)
                .pathsThatIntersectPoint(dimension.get2DRoot(), dimension.getEndInRoot().getPt(), dimension.isOnBottom(),
                        pathTypes)
                .filter(Circle.class::isInstance).map(Circle.class::cast);
    }

    ICircleSorter getCircleSorter(CircleDimensionLine dimension) {
        final double measuredValue = dimension.getMeasuredValue();
        // Lines that show a diameter get a diameter sorter, others a radius sorter, each built
        // with the measured value.
        return dimension.isShowDiameter() ? new CircleDiameterSorter(measuredValue) :
                new CircleRadiusSorter(measuredValue);
    }
}
