/*
 * Declares a 2d parametric curve: evaluation at a parameter, end points and parameters, the
 * nearest parameter to a point, length, closure and line tests, derivatives by point or parameter,
 * and intersections with another curve, with points passed as double arrays.
 */
package com.melrivel.cad.model;

import com.melrivel.space.Transform2d;

import java.util.List;

public interface CadGeomCurve2d
{
    double[] firstPoint();

    double[] lastPoint();

    double nearestParam(double[] p2d);

    List<double[]> getPoint2ds();

    double[] value(double d);

    double[] range();

    double firstParam();

    double lastParam();

    /**
     * Whether the curve is a straight line between its end points.
     */
    boolean isLine();

    void discretize();

    int nbPoints();

    double length();

    double lengthTo(double[] p2d);

    boolean isClosed();

    double[] derivative2dN(double[] p2d, int order);
    
    double[] derivative2dN(double param, int order);   

    List<double[]> intersections(CadGeomCurve2d geomCurve2ds);

    /**
     * The void transform and reverse can only act on this curve, while transformed and reversed
     * return a CadGeomCurve2d.
     */
    void transform(Transform2d transform);

    CadGeomCurve2d transformed(Transform2d transform);

    void reverse();

    CadGeomCurve2d reversed();

    CadGeomCurve2d copy();

    boolean approxEquals(CadGeomCurve2d other);

    /**
     * The misspelled name setFirstParamter is the name implementers must use.
     */
    void setFirstParamter(double parameter);

    void setLastParamter(double parameter);
}
