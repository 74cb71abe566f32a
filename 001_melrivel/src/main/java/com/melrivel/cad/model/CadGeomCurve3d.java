package com.melrivel.cad.model;

/**
 * getType reports one of the CadCurveEnum kinds. derivative3dN accepts either a single parameter
 * or an array of them.
 */
public interface CadGeomCurve3d
{
    double[] value(double param);

    double[] getRange();

    void discretize(double deflection);

    void discretize(double deflection, double angularDeflection, boolean isRelative);

    void splitSubsegment(int startPointSeg, int endPointSeg);

    void discretize(int numberPoints);

    void setDiscretization(double[] discretization);

    int nbPoints();

    double parameter(int param);

    double length();

    double[] derivative3dN(double[] param, int order);

    double[] derivative3dN(double param, int order);

    CadCurveEnum getType();

}
