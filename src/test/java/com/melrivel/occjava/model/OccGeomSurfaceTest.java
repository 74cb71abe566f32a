/*
 * Checks that a surface gives the same normal whether the point is passed as an OccPnt or as a
 * Point3D.
 */
package com.melrivel.occjava.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.melrivel.space.Point3D;

import org.junit.jupiter.api.Test;
import org.welvalix.opencascade.jni.HandleGeomSurface;

class OccGeomSurfaceTest {

    @Test
    void theNormalAtAPoint3DIsTheNormalAtThatPoint() {
        OccGeomSurface surface = new OccGeomSurface();
        surface.setSurface(new HandleGeomSurface(null), new double[]{0, 1, 0, 1});
        double[] at = {0.5, 0.5, 0};

        // No tolerance is given, so assertArrayEquals requires the two normals to match exactly,
        // component by component.
        assertArrayEquals(surface.normal(new OccPnt(at)), surface.normal(new Point3D(at)).getArray());
    }
}
