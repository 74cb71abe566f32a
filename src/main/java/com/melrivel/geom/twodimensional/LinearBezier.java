/*
 * Represents a straight Bezier segment by its two control points, P0 and P1. It exposes them as a
 * list in that order, computes the segment's signed area term against the y axis, and reports
 * whether the segment closes on itself. The copy constructor and copy() share the same point
 * arrays with the source.
 */
package com.melrivel.geom.twodimensional;

import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

public class LinearBezier extends BezierCurve {

    /**
     * Start and end points as [x, y] arrays, kept by reference by the constructors and setters.
     */
    private double[] P0, P1;

    @Override
    public int getDegree() {
        return 1;
    }

    @Override
    public void setControlPoints(List<double[]> pts) {
        // A wrong count is only logged; indexes 0 and 1 are still read, so a list with fewer than
        // two points throws IndexOutOfBoundsException and extra points are ignored.
        if (pts.size() != 2) {
            // error
            Logger.getInstance().addEntry("silly", "tried to set incorrect number of control points");
        }
        setP0(pts.get(0));
        setP1(pts.get(1));
    }

    public double[] getP0() {
        return P0;
    }

    public void setP0(double[] P0) {
        this.P0 = P0;
    }

    public double[] getP1() {
        return P1;
    }

    public void setP1(double[] P1) {
        this.P1 = P1;
    }

    public LinearBezier(double[] P0, double[] P1) {
        this.P0 = P0;
        this.P1 = P1;
    }

    public LinearBezier(LinearBezier lb) {
        // Shares P0 and P1 with lb, so changing an array's contents through either object affects
        // both.
        this.P0 = lb.P0;
        this.P1 = lb.P1;
    }

    @Override
    public LinearBezier copy() {
        return new LinearBezier(this);
    }

    @Override
    public List<double[]> getControlPoints() {
        // A new list on every call, holding the stored arrays themselves.
        List<double[]> controlPoints = new ArrayList<>();
        controlPoints.add(P0);
        controlPoints.add(P1);
        return controlPoints;
    }

    @Override
    public double areaUnderCurve() {
        // signed area between the segment and the y axis
        double x0 = P0[0];
        double x1 = P1[0];
        double y0 = P0[1];
        double y1 = P1[1];
        // Average x times the change in y. From (0,0) to (2,2) this is 0.5*2*2 = 2, the triangle
        // between the segment and the y axis. Reversing direction flips the sign, so summing over
        // a closed path gives its enclosed area, positive when counterclockwise, as in Green's
        // theorem.
        return 0.5 * (x0 + x1) * (y1 - y0);
    }

    @Override
    public boolean isCyclic() {
        // A segment whose end equals its start under VecMath.equal2D counts as closed.
        return VecMath.equal2D(P1, P0);
    }

    @Override
    public double[] getPointAt(double t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Double> getTAt(double[] pt) throws ArithmeticException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double getLength() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<double[]> getBounds() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getTangentVectorAt(double t) throws ArithmeticException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getNormalVectorAt(double t) throws ArithmeticException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getTangentVectorAt(double[] pt) throws ArithmeticException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getNormalVectorAt(double[] pt) throws ArithmeticException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double getLengthTo(double[] pt) throws ArithmeticException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getStart() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getEnd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setStart(double[] start) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setEnd(double[] end) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getPointAtLength(double length) throws ArithmeticException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isPointNearCurve(double[] pt, double tolerance) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
