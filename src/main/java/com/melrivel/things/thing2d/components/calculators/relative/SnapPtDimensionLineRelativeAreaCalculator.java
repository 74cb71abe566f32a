/*
 * Produces a snap-point dimension line's area in a parent's coordinate space. With no thing
 * reference it returns an empty area, and with a null parent it returns a copy of the local
 * geometry's area. Otherwise it builds the inherited draggable path and maps it through the
 * dimension's transform to the parent.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.calculators.local.AbstractSnapPtDimensionLineAreaCalculator;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;

public class SnapPtDimensionLineRelativeAreaCalculator extends AbstractSnapPtDimensionLineAreaCalculator implements IRelativeAreaCalculator{

    public SnapPtDimensionLineRelativeAreaCalculator(SnapPtDimensionLine dimension) {
        super(dimension); 
    }

    @Override
    public Area makeArea(Thing2D parent) {
        if (!getThingRef().isPresent()) { return new Area(); }
        SnapPtDimensionLine dimension = (SnapPtDimensionLine) getThingRef().get();

        if (parent == null)  { return dimension.getLocalGeometryComponent().getAreaCopy(); }

        AffineTransform transform = dimension.getTransformTo(parent);

        // The path is transformed before it becomes an Area, so the result is expressed in parent
        // coordinates.
        Path2D.Double gp = makeDraggableGeneralPath();
        gp.transform(transform);
        return new Area(gp);
    }

}
