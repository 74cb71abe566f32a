package com.melrivel.geom.twodimensional;

/**
 * A conic shrunk to one point (x0, y0): (x - x0)^2 + (y - y0)^2 = 0, as a line segment of zero
 * length gives. It meets another conic only where that conic passes through the point.
 */
public class ConicPoint extends DegenerateConic {

    private final double x0;
    private final double y0;

    public ConicPoint(double x0, double y0) {
        super(new double[]{x0, y0});
        this.x0 = x0;
        this.y0 = y0;
        // Expanding (x - x0)^2 + (y - y0)^2 gives these coefficients, and B is not set here. For
        // (1, 2): A = C = 1, D = -2, E = -4, F = 5.
        setA(1);
        setC(1);
        setD(-2 * x0);
        setE(-2 * y0);
        setF(x0 * x0 + y0 * y0);
    }

    @Override
    public IntersectionInfo findIntersections(DegenerateConic that) {
        return meets(that);
    }

    @Override
    public IntersectionInfo findIntersections(NondegenerateConic that) {
        return meets(that);
    }

    private IntersectionInfo meets(Conic that) {
        if (that.isOnConic(x0, y0)) {
            return new IntersectionInfo(new double[]{x0, y0});
        }
        return new IntersectionInfo();
    }
}
