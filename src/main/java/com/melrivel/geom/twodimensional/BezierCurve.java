package com.melrivel.geom.twodimensional;

import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Base for 2D Bezier curves whose points are double[] {x, y}. The transforms below all work on the
 * list from getControlPoints() and write back through setControlPoints().
 */
abstract public class BezierCurve {

    abstract public int getDegree();

    abstract public double[] getStart();

    abstract public double[] getEnd();

    abstract public void setStart(double[] start);

    abstract public void setEnd(double[] end);

    abstract public BezierCurve copy();

    /**
     * returns a list of the control points (including start/end) in order
     *
     * @return
     */
    abstract public List<double[]> getControlPoints();

    /**
     * sets the bezier control points with the list of points, first to last
     *
     * @param controlPoints
     */
    abstract public void setControlPoints(List<double[]> controlPoints);

    /**
     * evaluates the point at t (between 0 and 1)
     *
     * @param t
     * @return point on curve
     */
    abstract public double[] getPointAt(double t);

    /**
     * evaluates the point at a length (measured from start going to end)
     *
     * @param lengthFromStart
     * @return
     * @throws ArithmeticException if length <0 or length > the length of the
     * curve
     */
    abstract public double[] getPointAtLength(double lengthFromStart) throws ArithmeticException;

    abstract public List<Double> getTAt(double[] pt) throws ArithmeticException;

    abstract public double getLength();

    abstract public double getLengthTo(double[] pt) throws ArithmeticException;

    abstract public boolean isPointNearCurve(double[] pt, double tolerance);

    /**
     * a list of bounding points for the curve, and hence bounding box using:
     * 2d ArrayList \[xmin ymin\] \[xmax ymax\]
     *
     * @return
     */
    abstract public List<double[]> getBounds();

    /**
     * evaluates a tangent unit vector at the point at t (t between 0 and 1)
     *
     * @param t
     * @return unit vector
     * @throws ArithmeticException indicates that the length of the tangent
     * vector at this point is 0, probably meaning both control points are at
     * the same location as this point
     */
    abstract public double[] getTangentVectorAt(double t) throws ArithmeticException;

    /**
     * returns the tangent unit vector at a point on this curve
     *
     * @param pt
     * @return tangent unit vector
     * @throws ArithmeticException either length of the tangent vector is zero,
     * or pt is not on the curve
     */
    abstract public double[] getTangentVectorAt(double[] pt) throws ArithmeticException;

    /**
     * returns the normal unit vector at a t (t between 0 and 1)
     *
     * @param t
     * @return
     */
    abstract public double[] getNormalVectorAt(double t) throws ArithmeticException;

    /**
     * returns the normal unit vector at a point on the curve. Normal vectors
     * point "out" from the object.
     *
     * @param point
     * @return unit normal vector
     * @throws ArithmeticException see getTangentVectorAt
     */
    abstract public double[] getNormalVectorAt(double[] point) throws ArithmeticException;

    /**
     * returns if the points defining the control polygon are collinear
     *
     * @return
     */
    public boolean isCollinear() {
        // Each consecutive triple must be collinear. With fewer than three points no triple
        // exists, so the result is true.
        List<double[]> ctrlPts = getControlPoints();
        if (ctrlPts.size() < 3) {
            return true;
        }
        for (int i = 0; i <= ctrlPts.size() - 3; i++) {
            if (!VecMath.isCollinear(ctrlPts.get(i), ctrlPts.get(i + 1), ctrlPts.get(i + 2))) {
                return false;
            }
        }
        return true;
    }

    /**
     * return true if this point lies on the curve
     *
     * @param pt
     * @return true if the point is on the curve
     */
    public boolean isPointOnCurve(double[] pt) {
        // Only ArithmeticException maps to false. Other exceptions from getTAt, such as
        // UnsupportedOperationException in CubicBezier, propagate to the caller.
        try {
            List<Double> tVals = getTAt(pt);
            return !tVals.isEmpty();
        } catch (ArithmeticException ex) {
            return false;
        }
    }

    public double[] getMidPoint() {
        return getPointAt(.5);
    }

    abstract public double areaUnderCurve();

    public boolean isCyclic() {
        List<double[]> ctrlPts = getControlPoints();
        // Compares the first and last control points, so the list must be non-empty or get(0)
        // throws.
        double[] start = ctrlPts.get(0);
        double[] end = ctrlPts.get(ctrlPts.size() - 1);
        return VecMath.equal2D(start, end);
    }

    /**
     * Both result curves come from copy() and are then given new control points, so they keep the
     * concrete subclass of this curve.
     */
    public List<BezierCurve> split(double t) {
        List<double[]> ctrlPts = getControlPoints();
        int degree = getDegree();
        List<double[]> c1 = new ArrayList<>(degree + 1);
        List<double[]> c2 = new ArrayList<>(degree + 1);

        // We compute the control points for the first curve
        // They are on the edge of the triangle
        double[][] beta = new double[degree + 1][];
        for (int i = 0; i <= degree; i++) {
            beta[i] = ctrlPts.get(i);
        }
        c1.add(ctrlPts.get(0));
        for (int j = 1; j <= degree; j++) {
            for (int i = 0; i <= degree - j; i++) {
                double x = beta[i][0] * (1 - t) + beta[i + 1][0] * t;
                double y = beta[i][1] * (1 - t) + beta[i + 1][1] * t;
                beta[i] = new double[]{x, y};
            }
            c1.add(beta[0]);
        }

        // beta now holds the 2nd curve's control points: the internal point first, the last
        // control point, never replaced, at the end.
        c2.addAll(Arrays.asList(beta));

        BezierCurve bc1 = copy();
        bc1.setControlPoints(c1);

        BezierCurve bc2 = copy();
        bc2.setControlPoints(c2);

        return Arrays.asList(bc1, bc2);
    }

    /**
     * Keys the points by every parameter value getTAt returns. A point with two parameter values
     * appears twice, and two points sharing a parameter value leave only the later one.
     */
    private List<double[]> sortPointsOnCurve(List<double[]> pts) {
        Map<Double, double[]> tMap = new HashMap<>();
        pts.forEach((pt) -> {
            List<Double> ts = getTAt(pt);
            ts.forEach((t) -> {
                tMap.put(t, pt);
            });
        });
        List<Double> tList = new ArrayList<>(tMap.keySet());
        Collections.sort(tList);
        return tList.stream().map((t) -> tMap.get(t)).collect(Collectors.toList());
    }

    /**
     * sorts the points by their parameter on this curve and looks up the
     * parameter of each; the returned list of split curves is currently empty.
     *
     * @param pts
     * @return
     */
    public List<QuadraticBezier> split(List<double[]> pts) {
        // Each sorted point must give a non-empty list from getTAt, because get(0) throws on an
        // empty list.
        pts = sortPointsOnCurve(pts);
        List<QuadraticBezier> splitCurves = new ArrayList<>();
        BezierCurve currentCurve = this;
        for (int i = 0; i < pts.size(); i++) {
            double[] currentPoint = pts.get(i);

            double currentT = currentCurve.getTAt(currentPoint).get(0);
        }
        return splitCurves;
    }

    /**
     * translates this shape by transX and transY
     *
     * @param transX
     * @param transY
     */
    public void translate(double transX, double transY) {
        // Builds new arrays instead of changing the existing ones in place, so arrays shared with
        // copies stay untouched.
        List<double[]> ctrlPts = getControlPoints();
        List<double[]> newControls = new ArrayList<>();
        for (int i = 0; i < ctrlPts.size(); i++) {
            double[] pt = ctrlPts.get(i);
            newControls.add(new double[]{pt[0] + transX, pt[1] + transY});
        }
        setControlPoints(newControls);
    }

    /**
     * reflect in X relative the first control point
     */
    public void reflectX() {
        // The first control point is the mirror line and stays as it is. For example, with origin
        // y = 1, a point at y = 4 has diff -3 and moves to y = -2.
        List<double[]> ctrlPts = getControlPoints();
        double[] localOrigin = ctrlPts.get(0);
        double localY = localOrigin[1];
        List<double[]> newControls = new ArrayList<>();
        newControls.add(localOrigin);

        for (int i = 1; i < ctrlPts.size(); i++) {
            double[] pt = ctrlPts.get(i);
            double diff = localY - pt[1];
            newControls.add(new double[]{pt[0], pt[1] + 2 * diff}); //2* the diff is what performs the reflection in X (relative to the first control point)
        }
        setControlPoints(newControls);
    }

    /**
     * reflect in Y relative the first control point
     */
    public void reflectY() {
        List<double[]> ctrlPts = getControlPoints();
        double[] localOrigin = ctrlPts.get(0);
        double localX = localOrigin[0];
        List<double[]> newControls = new ArrayList<>();
        newControls.add(localOrigin);

        for (int i = 1; i < ctrlPts.size(); i++) {
            double[] pt = ctrlPts.get(i);
            double diff = localX - pt[0];
            newControls.add(new double[]{pt[0] + 2 * diff, pt[1]}); //2* the diff is what performs the reflection in Y (relative to the first control point)
        }
        setControlPoints(newControls);
    }

    /**
     * rotates all points around the first control point
     *
     * @param degrees
     */
    public void rotate(double degrees) {
        // Rotates about the first control point, so that point is the only one never moved.
        List<double[]> ctrlPts = getControlPoints();
        double[] localOrigin = ctrlPts.get(0);
        List<double[]> newControls = new ArrayList<>();
        newControls.add(localOrigin);
        for (int i = 1; i < ctrlPts.size(); i++) {
            double[] vec = VecMath.subtract(ctrlPts.get(i), localOrigin);
            double[] rot = VecMath.apply2DRotationDegrees(degrees, vec);
            newControls.add(new double[]{rot[0] + localOrigin[0], rot[1] + localOrigin[1]});
        }
        setControlPoints(newControls);
    }

    /**
     * scales all points around the first control point
     *
     * @param xScale
     * @param yScale
     */
    public void scale(double xScale, double yScale) {
        // The first control point is the fixed centre. For example, with origin (1,1) and xScale
        // 2, the x of point (3,1) becomes (3-1)*2+1 = 5.
        List<double[]> ctrlPts = getControlPoints();
        double[] localOrigin = ctrlPts.get(0);
        List<double[]> newControls = new ArrayList<>();
        newControls.add(localOrigin);

        for (int i = 1; i < ctrlPts.size(); i++) {
            double[] pt = ctrlPts.get(i);
            double x = (pt[0] - localOrigin[0]) * xScale + localOrigin[0];
            double y = (pt[1] - localOrigin[1]) * yScale + localOrigin[1];
            newControls.add(new double[]{x, y});
        }
        setControlPoints(newControls);
    }

    public void reverse() {
        List<double[]> ctrlPts = new ArrayList<>(getControlPoints());
        Collections.reverse(ctrlPts);
        setControlPoints(ctrlPts);
    }

}
