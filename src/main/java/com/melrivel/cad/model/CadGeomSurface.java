package com.melrivel.cad.model;

import com.melrivel.space.Point3D;

/**
 * The derivative getters take no arguments, so they read state set earlier through dinit and
 * setParameter.
 */
public interface CadGeomSurface
{

    /**
     * Set orders (min and max derivatives order k)
     */
    void dinit(int k);

    /**
     * Set u,v parameters
     */
    void setParameter(double u, double v);

    /**
     * First derivative in u parameter
     *
     * @return double[3]
     */
    double[] d1U();

    /**
     * First derivative in v parameter
     *
     * @return double[3]
     */
    double[] d1V();

    /**
     * Second derivative in u
     *
     * @return double[3]
     */
    double[] d2U();

    /**
     * Second derivative in v
     *
     * @return double[3]
     */
    double[] d2V();

    /**
     * Second derivative in both u and v
     *
     * @return double[3]
     */
    double[] dUV();

    /**
     * get the normal vector
     */
    double[] normal();

    /**
     * Get point for u,v parameters
     */
    CadPnt value(double u, double v);

    /**
     * Get the minimum curvature
     */
    double minCurvature();
    
    /**
     * Get the maximum curvature
     */
    double maxCurvature();


    /**
     * Like the curvature getters above, these take no u,v and rely on the stored parameters.
     */
    double gaussianCurvature();
    
    double meanCurvature();
    
    double[] curvatureDirections();
    
    double lowerDistance(double[] p3d);

    boolean isUPeriodic();

    double uPeriod();

    boolean isVPeriodic();

    double vPeriod();

    CadPnt2d nearestParams(CadPnt p);

    CadPnt2d nearestParams(double[] p);

    CadPnt nearestPoint(CadPnt p);

    CadPnt nearestPoint(double[] p);

    double U1();

    double U2();

    double V1();

    double V2();

    double[] normal(CadPnt at);

    Point3D normal(Point3D at);

    double[] normal(double u, double v);

    double lowerDistance(CadPnt p);

    CadSurfaceEnum getType();

    boolean isPointOn(CadPnt p);

    boolean isPlanar();

    boolean isSpherical();

    boolean isCylindrical();

    boolean isConical();

    CadCylinder Cylinder();

    CadCone Cone();

    CadPlane Plane();

    CadWire projectOnPlane(CadWire wireStart, double[] dir);

    CadGeomCurve2d curve2D(CadGeomCurve3d c3d);
}
