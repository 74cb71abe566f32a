/*
 * Stores a cubic Bezier as four control points and supplies the control-point list, copying, a
 * cyclic check and the signed area computed from those points. Inherited translate, scale, rotate,
 * reflect, reverse and split(double) work here, since they only use getDegree, copy,
 * getControlPoints and setControlPoints. Evaluation, length, bounds, tangent, normal and start/end
 * accessors throw UnsupportedOperationException, and so do inherited methods that call them, such
 * as getMidPoint.
 */
package com.melrivel.geom.twodimensional;

import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

public class CubicBezier extends BezierCurve {

    /**
     * Control points in order; P0 is the start and P3 the end. The arrays are held by reference,
     * not copied.
     */
    private double[] P0, P1, P2, P3;

    @Override
    public int getDegree() {
        return 3;
    }

    @Override
    public void setControlPoints(List<double[]> pts) {
        // A wrong count is only logged: with fewer than four points the get calls below throw
        // IndexOutOfBoundsException, and points past index 3 are ignored.
        if (pts.size() != 4) {
            Logger.getInstance().addEntry("silly", "tried to set incorrect number of control points");
        }
        setP0(pts.get(0));
        setP1(pts.get(1));
        setP2(pts.get(2));
        setP3(pts.get(3));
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

    public double[] getP2() {
        return P2;
    }

    public void setP2(double[] P2) {
        this.P2 = P2;
    }

    public double[] getP3() {
        return P3;
    }

    public void setP3(double[] P3) {
        this.P3 = P3;
    }

    /**
     * Constructs bezier based on four points
     *
     * @param P0
     * @param P1
     * @param P2
     * @param P3
     */
    public CubicBezier(double[] P0, double[] P1, double[] P2, double[] P3) {
        this.P0 = P0;
        this.P1 = P1;
        this.P2 = P2;
        this.P3 = P3;
    }

    public CubicBezier(CubicBezier cb) {
        // The four arrays are shared with cb, so setControlPoints on the copy leaves cb untouched,
        // but writing into an array's elements changes both curves.
        this.P0 = cb.P0;
        this.P1 = cb.P1;
        this.P2 = cb.P2;
        this.P3 = cb.P3;
    }

    @Override
    public CubicBezier copy() {
        return new CubicBezier(this);
    }

    /**
     * Returns the 4 control points that make up this bezier
     *
     * @return
     */
    @Override
    public List<double[]> getControlPoints() {
        // A new list on each call, so adding to or reordering it does not alter this curve.
        List<double[]> controlPoints = new ArrayList<>();
        controlPoints.add(P0);
        controlPoints.add(P1);
        controlPoints.add(P2);
        controlPoints.add(P3);
        return controlPoints;
    }

    /**
     * computes the area under this bezier curve directly from its control
     * points
     *
     * @return the area under the curve
     */
    @Override
    public double areaUnderCurve() {
        double x0 = P0[0];
        double x1 = P1[0];
        double x2 = P2[0];
        double x3 = P3[0];
        double y0 = P0[1];
        double y1 = P1[1];
        double y2 = P2[1];
        double y3 = P3[1];
        // Sums each control-polygon rise y(i+1)-y(i) times a weighted mix of the x values, scaled
        // by 0.05, giving the integral of x dy along the curve. For (0,0),(1,1),(2,2),(3,3) the
        // terms are 15+30+45=90, and 90*0.05=4.5; a flat curve from (0,1) to (3,1) gives 0.
        return 0.05 * ((y1 - y0) * (10 * x0 + 6 * x1 + 3 * x2 + x3) + (y2 - y1) * (4 * x0 + 6 * x1 + 6 * x2 + 4 * x3) + (y3 - y2) * (x0 + 3 * x1 + 6 * x2 + 10 * x3));
    }

    @Override
    public boolean isCyclic() {
        // Gives the same answer as the inherited check but compares the stored ends directly,
        // without building a list.
        return VecMath.equal2D(P0, P3);
    }

    @Override
    public double[] getPointAt(double t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<Double> getTAt(double[] pt) throws ArithmeticException {
        // UnsupportedOperationException is not an ArithmeticException, so the inherited
        // isPointOnCurve and split(List) pass it on instead of returning.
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
        // The start is still available from getP0, and the end from getP3.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getEnd() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setStart(double[] start) {
        // To move the ends, use setP0, setP3 or setControlPoints instead.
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
