/*
 * Holds one process-wide CadShapeFactory through which shapes, compounds, explorers, iterators and
 * 2D curves are created. setFactory installs an implementation only while none is set; otherwise
 * getFactory creates an OccShapeFactory on first use, so any later setFactory call throws.
 */
package com.melrivel.cad.model;

import com.melrivel.occjava.model.OccShapeFactory;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.Iterator;

public abstract class CadShapeFactory {
    private static CadShapeFactory factory;

    protected CadShapeFactory() {
    }

    public static void setFactory(CadShapeFactory theFactory) {
        if (factory == null) {
            factory = theFactory;
        } else {
            throw new IllegalStateException("Factory already set to " + factory + ".");
        }
    }

    public static CadShapeFactory getFactory() {
        if (factory == null) {
            // The default is created lazily and kept, so every later getFactory returns this same
            // instance.
            factory = new OccShapeFactory();
        }
        return factory;
    }

    public abstract CadShape newShape(Object argument);

    public abstract CadCompound newCompound();

    public abstract CadShape newShape(String someOtherData);

    public abstract CadExplorer newExplorer();

    public abstract CadWireExplorer newWireExplorer();

    protected abstract CadShapeEnum getShapeEnumInstance(String shape);

    protected abstract Iterator<CadShapeEnum> newShapeEnumIterator(CadShapeEnum vertex, CadShapeEnum shape);

    public abstract CadIterator newIterator();

    public abstract CadGeomCurve2d newCurve2d(PathSegmentAbsolute startingSegment);
}
