/*
 * Wraps an OpenCascade circle as a CadCircle and caches its radius after the first read.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadCircle;

import org.welvalix.opencascade.jni.GP_Circ;

public class OccCircle implements CadCircle {

    private GP_Circ occ;
    /**
     * Boxed so that null marks a radius not yet read.
     */
    private Double radius;

    public OccCircle(GP_Circ circle) {
        occ = circle;
    }

    @Override
    public double Radius() {
        if (radius == null) {
            radius = occ.Radius();
        }

        return radius;
    }
}
