/*
 * Declares a 3d parametric curve: evaluation through value or D0, range and end points,
 * derivatives, nearest-point and on-curve tests, length, knot count, CadCurveEnum type and a
 * CadCircle view. Discretization can be set by deflection, by angular deflection, by point count
 * or by an explicit array.
 */
package com.melrivel.cad.model;

import java.util.List;

public interface CadGeomCurve3d
{
    CadPnt value(double param);

    double[] getRange();

    void discretize(double deflection);

    void discretize(double deflection, double angularDeflection, boolean isRelative);

    void splitSubsegment(int startPointSeg, int endPointSeg);

    void discretize(int numberPoints);

    void setDiscretization(double[] discretization);

    int nbPoints();

    double parameter(int param);

    double length();


    double[] derivative3dN(double param, int order);

    CadCurveEnum getType();

    List<double[]> getPoint3ds();

    CadPnt firstPoint();

    CadPnt lastPoint();

    double firstParam();

    double lastParam();

    double[] derivative3dN(CadPnt pt, int N);

    double[] D0(double U);

    CadPnt nearestPoint(CadPnt pt);

    boolean isPointOn(CadPnt pt);

    int numKnots();

    CadCircle getCircle();
}
