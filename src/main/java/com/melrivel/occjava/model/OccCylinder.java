/*
 * Adapts an OpenCascade cylinder to the CadCylinder interface. Axis, radius, location and position
 * are each fetched from the native cylinder on first request and then kept in a field for later
 * calls.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadCylinder;
import com.melrivel.cad.model.CadPnt;

import org.welvalix.opencascade.jni.GP_Cylinder;
import org.welvalix.opencascade.jni.gp_Ax3;

public class OccCylinder implements CadCylinder {

    private final GP_Cylinder cylinder;

    /**
     * Boxed so that null marks a radius not yet fetched, which means the native value is read at
     * most once.
     */
    private Double radius;
    private double[] axis;
    private CadPnt location;

    private gp_Ax3 position;

    public OccCylinder(GP_Cylinder cylinder) {
        this.cylinder = cylinder;
    }

    @Override
    public double[] Axis() {
        if (null == axis) {
            axis = cylinder.Axis();
        }

        return axis;
    }

    @Override
    public double Radius() {
        if (null == radius) {
            radius = cylinder.Radius();
        }

        return radius;
    }

    @Override
    public CadPnt Location() {
        if (null == location) {
            location = new OccPnt(cylinder.Location());
        }

        return location;
    }

    @Override
    public gp_Ax3 Position() {
        if (null == position) {
            position = cylinder.Position();
        }

        return position;
    }

}
