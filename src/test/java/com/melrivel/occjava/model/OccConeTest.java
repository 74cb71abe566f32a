/*
 * Checks that turning a cone about the x axis by plus and minus a quarter turn moves its axis to
 * opposite sides.
 */
package com.melrivel.occjava.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;
import org.welvalix.opencascade.jni.GeomAdaptor_Surface;

class OccConeTest {

    @Test
    void eachRotationTurnsTheAxisByItsOwnAngle() {
        OccCone cone = new OccCone(new GeomAdaptor_Surface(null).Cone());
        double[] xAxis = {1, 0, 0};

        // Turning (0, 0, 1) about x by +90 degrees gives (0, -1, 0), and by -90 degrees gives (0,
        // 1, 0). These expectations therefore fit a cone whose axis starts along z.
        assertArrayEquals(new double[]{0, -1, 0}, cone.Rotated(xAxis, Math.PI / 2).Axis(), 1e-9);
        assertArrayEquals(new double[]{0, 1, 0}, cone.Rotated(xAxis, -Math.PI / 2).Axis(), 1e-9);
    }
}
