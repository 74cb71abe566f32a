/*
 * Builds boxes around a ThickFace from both its base corners and its top corners. The relative
 * variant first maps each corner into the reference Thing's frame with an ascender from
 * CoordinateChangeFunctions.
 */
package com.melrivel.space.bounds;

import com.melrivel.space.coordinatesystem.CoordinateChangeFunctions;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.function.UnaryOperator;

public class Bounds3DFactory {

    public static Bounds3D get3DBoundsOfFace(ThickFace f, Connectable.CONNECTION_TYPE connectionType) {
        Bounds3D bounds = new Bounds3D();
        // Both corner sets are needed so that the face's thickness is included in the box.
        f.getCorners(connectionType).stream().forEach(corner -> bounds.processACorner(corner));
        f.getTopCorners(connectionType).stream().forEach(corner -> bounds.processACorner(corner));
        return bounds;
    }

    public static Bounds3D get3DBoundsOfFaceRelativeTo(Thing3D reference, ThickFace f, Connectable.CONNECTION_TYPE connectionType) {
        Bounds3D bounds = new Bounds3D();
        // The ascender is built once and then applied to every corner before that corner is
        // measured.
        UnaryOperator<double[]> ascender = CoordinateChangeFunctions.getAscender(f,reference,connectionType);
        f.getCorners(connectionType).stream().forEach(corner -> bounds.processACorner(ascender.apply(corner)));
        f.getTopCorners(connectionType).stream().forEach(corner -> bounds.processACorner(ascender.apply(corner)));
        return bounds;
    }
}
