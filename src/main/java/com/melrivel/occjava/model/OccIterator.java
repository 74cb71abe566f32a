/*
 * Adapts the kernel's TopoDS_Iterator to CadIterator: initialize comes first, then more, value and
 * next walk the children, each value wrapped as a new CadShape.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadIterator;
import com.melrivel.cad.model.CadShape;

import org.welvalix.opencascade.jni.TopoDS_Iterator;

/**
 * Iterates over the direct children of a shape.
 */
public class OccIterator implements CadIterator {

    private TopoDS_Iterator iterator;

    @Override
    public void initialize(CadShape cadShape) {
        // The shape must be an OccShape; any other CadShape fails the cast.
        iterator = new TopoDS_Iterator(((OccShape) cadShape).getOccShape());
    }

    @Override
    public boolean more() {
        return iterator.more();
    }

    @Override
    public void next() {
        iterator.next();
    }

    @Override
    public CadShape value() {
        return OccShapeFactory.newShape(iterator.value());
    }
}
