/*
 * Builds compounds by putting other shapes into the underlying OpenCascade shape with a
 * BRep_Builder.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadCompound;
import com.melrivel.cad.model.CadShape;

import org.welvalix.opencascade.jni.BRep_Builder;

public class OccCompound extends OccShape implements CadCompound {

    @Override
    public boolean add(CadShape o) {
        // Only OccShape-backed shapes can be added, since the cast fails for any other
        // implementation; a successful add always returns true.
        OccShape s = (OccShape) o;
        new BRep_Builder().add(myShape, s.myShape);
        return true;
    }   
}
