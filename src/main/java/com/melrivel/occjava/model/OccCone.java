/*
 * Adapts an OpenCascade cone to the CadCone interface. On first request, Apex, Radius, SemiAngle,
 * Axis, Location and Position each fetch their value from the native cone and cache it in a field,
 * so later calls return the stored value. Rotated, xAxis and the two derived radii query the cone
 * again on every call.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadCone;
import com.melrivel.cad.model.CadPnt;

import org.welvalix.opencascade.jni.GP_Cone;
import org.welvalix.opencascade.jni.gp_Ax3;

public class OccCone implements CadCone {

    private final GP_Cone cone;

    /**
     * These are lazy caches where null means not yet fetched, and Double is boxed so that radius
     * and semi-angle can use that marker.
     */
    private CadPnt apex;
    private Double radius;
    private Double semi_angle;
    private double[] axis;
    private CadPnt location;

    private gp_Ax3 position;

    public OccCone(GP_Cone cone) {
        this.cone = cone;
    }

    @Override
    public CadPnt Apex() {
        if (null == apex) {
            apex = new OccPnt(cone.Apex());
        }

        return apex;
    }

    @Override
    public double Radius() {
        if (null == radius) {
            radius = cone.RefRadius();
        }

        return radius;
    }

    @Override
    public double SemiAngle() {
        if (null == semi_angle) {
            semi_angle = cone.SemiAngle();
        }

        return semi_angle;
    }

    @Override
    public double[] Axis() {
        if (null == axis) {
            axis = cone.Axis();
        }

        return axis;
    }

    @Override
    public CadPnt Location() {
        if (null == location) {
            location = new OccPnt(cone.Location());
        }

        return location;
    }

    @Override
    public gp_Ax3 Position() {
        if (null == position) {
            position = cone.Position();
        }

        return position;
    }

    @Override
    public GP_Cone Rotated(double[] axisOfRotation, double angle) {
        return cone.Rotated(axisOfRotation, angle);
    }

    /**
     * Returns the straight-line distance from the apex to the location point. For example, an apex
     * at (0,0,5) and a location at the origin give 5.
     */
    @Override
    public double majorRadius() {
        // Builds fresh points, so this neither needs nor fills the cached apex and location.
        CadPnt apex = new OccPnt(cone.Apex());
        CadPnt location = new OccPnt(cone.Location());
        double distance = apex.distance(location);

        return distance;
    }

    @Override
    public double minorRadius() {
        CadPnt apex = new OccPnt(cone.Apex());
        CadPnt location = new OccPnt(cone.Location());
        double distance = apex.distance(location);
        // Math.tan takes this angle in radians.
        double angle = cone.SemiAngle();
        double refRadius = cone.RefRadius();
        location.subtract(apex).getArray();

        // Reference radius minus apex distance times tan of the semi-angle; e.g. refRadius 10,
        // distance 5, angle 0.5 gives about 10 - 5 * 0.5463 = 7.27.
        return refRadius - distance * Math.tan(angle);
    }

    @Override
    public double[] xAxis() {
        return cone.XAxis();
    }
}
