/*
 * Open pocket of step, slot or regular kind. FeatureFactory fills its faces, dimensions and corner
 * radius, and the Feature getters return them.
 */
package com.melrivel.cad.model;

import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class OpenPocketFeature extends Feature {

    PocketType type; //step, slot or regular pocket

    /**
     * Set by the factory from the side-face extents and the base face box.
     */
    double depth, width, height;
    double cornerRadius;

    @Override
    public Stream<CadFace> streamSubFeatureCapableFaces() {
        return sideFaces.stream();
    }

    @Override
    public Stream<CadFace> streamJustThisFaces() {
        // A null base face or side set is skipped, and the final filter drops null entries inside
        // the side set.
        Stream<CadFace> faces = Stream.empty();

        if (null != this.baseFace)
            faces = Stream.concat(faces, Stream.of(this.baseFace));

        if (null != this.sideFaces)
            faces = Stream.concat(faces, this.sideFaces.stream());

        return faces.filter(Objects::nonNull);
    }

    @Override
    public void accept(Visitator visitor) {
        visitor.visit(this);
    }

    @Override
    public gp_Ax3 getHolePosition() {
        // The position is read from the base surface taken as a plane.
        return baseFace.getGeomSurface().Plane().Position();
    }

    @Override
    public double getPocketDepth() {
        return depth;
    }

    @Override
    public double getPocketWidth() {
        return width;
    }

    @Override
    public double getPocketHeight() {
        return height;
    }

    @Override
    public double getPocketCornerRadius() {
        return cornerRadius;
    }

    public enum PocketType {STEP, SLOT, REGULAR}
}
