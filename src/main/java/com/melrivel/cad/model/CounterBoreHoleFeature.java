/*
 * Models a counterbore hole: bore and bottom face groups added to the base Feature faces. Listing
 * and membership extend the base results with each non-null group, and the hole's height, radius
 * and axis placement come from single faces picked by getCadFace, the placement from the bore's
 * cylinder.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class CounterBoreHoleFeature extends Feature {

    HashSet<CadFace> boreFaces;
    HashSet<CadFace> bottomFaces;

    @Override
    public Stream<CadFace> streamJustThisFaces() {
        Stream<CadFace> out = super.streamJustThisFaces();
        if (null!=boreFaces) out = Stream.concat(out,boreFaces.stream());
        if (null!=bottomFaces) out = Stream.concat(out,bottomFaces.stream());
        // Drops null elements inside the sets; null sets were skipped above.
        return out.filter(Objects::nonNull);
    }

    @Override
    public Stream<CadFace> streamSubFeatureCapableFaces() {
        return Stream.empty();
    }

    @Override
    public boolean contains(CadShape shape) {
        if (super.contains(shape)) return true;
        if (!(shape instanceof CadFace)) return false;
        return (boreFaces!=null && boreFaces.contains(shape))
            || (bottomFaces!=null && bottomFaces.contains(shape));
    }

    @Override
    public void accept(Visitator visitor) {
        visitor.visit(this);
    }

    /**
     * Height is side face height plus bore face height; bottom faces do not count.
     */
    @Override
    public double getHoleHeight() {
        // TODO: may be wrong
        return super.getCadFace(sideFaces).getHeight()+super.getCadFace(boreFaces).getHeight();
    }

    @Override
    public double getHoleRadius() {
        double holeRadius = super.getCadFace(sideFaces).getRadius();
        double boreRadius = super.getCadFace(boreFaces).getRadius();
        // Returns the bore radius whenever it exceeds the hole radius, so 4 against 2.5 gives 4.
        return Math.max(holeRadius,boreRadius);
    }

    @Override
    public gp_Ax3 getHolePosition() {
        CadFace bf = super.getCadFace(boreFaces);
        return bf.getGeomSurface().Cylinder().Position();
    }
}
