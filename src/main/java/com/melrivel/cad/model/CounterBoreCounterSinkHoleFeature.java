/*
 * Models a hole combining bore, hole and end-conical face groups with the side faces held by the
 * Feature base class. Face listing and membership both start from the base class result and add
 * each group that is non-null. Height, radius and position come from single faces taken from the
 * groups through getCadFace, the bore's cylinder supplying the axis placement.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class CounterBoreCounterSinkHoleFeature extends Feature {
    HashSet<CadFace> boreFaces;
    HashSet<CadFace> holeFaces;
    HashSet<CadFace> endConicalFaces;

    @Override
    public Stream<CadFace> streamSubFeatureCapableFaces() {
        return null;
    }

    @Override
    public Stream<CadFace> streamJustThisFaces() {
        Stream<CadFace> out = super.streamJustThisFaces();
        if (null!=boreFaces) out = Stream.concat(out,boreFaces.stream());
        if (null!=holeFaces) out = Stream.concat(out,holeFaces.stream());
        if (null!=endConicalFaces) out = Stream.concat(out,endConicalFaces.stream());
        // Drops null elements the face sets may hold; null sets themselves were skipped above.
        return out.filter(Objects::nonNull);
    }

    @Override
    public boolean contains(CadShape shape) {
        if (super.contains(shape)) return true;
        // Only faces can be in the extra groups, so other shapes stop after the base check.
        if (!(shape instanceof CadFace)) return false;
        return (boreFaces!=null && boreFaces.contains(shape))
            || (holeFaces!=null && holeFaces.contains(shape))
            || (endConicalFaces!=null && endConicalFaces.contains(shape));
    }

    @Override
    public void accept(Visitator visitor) {
        visitor.visit(this);
    }

    @Override
    public double getHoleHeight() {
        // TODO: my be wrong
        if (endConicalFaces != null) {
            return super.getCadFace(sideFaces).getHeight()+super.getCadFace(boreFaces).getHeight() + super.getCadFace(holeFaces).getHeight() + super.getCadFace(endConicalFaces).getHeight();
        }
        return super.getCadFace(sideFaces).getHeight() + super.getCadFace(boreFaces).getHeight() + super.getCadFace(holeFaces).getHeight();
    }

    @Override
    public double getHoleRadius() {
        double Radius1 = super.getCadFace(sideFaces).getRadius();
        double Radius2 = super.getCadFace(boreFaces).getRadius();
        // Takes the larger of side and bore radius, so 3 and 5 give 5.
        return Math.max(Radius1, Radius2);
    }

    @Override
    public gp_Ax3 getHolePosition() {
        CadFace bf = super.getCadFace(boreFaces);
        return bf.getGeomSurface().Cylinder().Position();
    }
}
