/*
 * Wraps an OCC gp_Pnt2d, mainly for (u, v) surface parameters; comparison and distance go through
 * VecMath on the coordinate arrays.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadPnt2d;
import com.melrivel.space.VecMath;

import org.welvalix.opencascade.jni.gp_Pnt2d;

/**
 * Wrapper class of OCC gp_Pnt2d
 */
public class OccPnt2d implements CadPnt2d {

    private final gp_Pnt2d handle;

    public OccPnt2d() {
        handle = new gp_Pnt2d();
    }

    /**
     * Stores o itself, so later changes to o show through this wrapper.
     */
    public OccPnt2d(gp_Pnt2d o) {
        handle = o;
    }

    public OccPnt2d(double[] pt) {
        this();
        handle.SetX(pt[0]);
        handle.SetY(pt[1]);
    }

    @Override
    public double X() {
        return handle.X();
    }

    @Override
    public double Y() {
        return handle.Y();
    }

    @Override
    public double[] getArray() {
        return new double[]{this.X(), this.Y()};
    }

    @Override
    public CadPnt2d copy() {
        // Builds a new gp_Pnt2d, so the copy is independent of this point's native handle.
        gp_Pnt2d copy = new gp_Pnt2d(this.X(), this.Y());
        return new OccPnt2d(copy);
    }

    @Override
    public boolean eq(CadPnt2d other, double tol) {
        // Both points are turned into {x, y} arrays and compared by VecMath.eq with the given
        // tolerance.
        return VecMath.eq(getArray(), other.getArray(), tol);
    }

    @Override
    public double distance(CadPnt2d other) {
        return VecMath.distance(this.getArray(), other.getArray());
    }

    public gp_Pnt2d getOcc() {
        return handle;
    }
}
