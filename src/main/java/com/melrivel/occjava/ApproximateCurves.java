package com.melrivel.occjava;

import com.melrivel.io.NativesLoader;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform2d;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;

import org.welvalix.opencascade.jni.Geom2dAPI_Interpolate;
import org.welvalix.opencascade.jni.Geom2d_BSplineCurve;
import org.welvalix.opencascade.jni.Geom2d_Curve;
import org.welvalix.opencascade.jni.GeomAPI_Interpolate;
import org.welvalix.opencascade.jni.Geom_BSplineCurve;

/**
 * Builds OpenCascade B-spline curves that interpolate through sampled or transformed path points.
 */
public class ApproximateCurves {

    /*
     * Make sure the OpenCascade natives are loaded.
     */
    static {
        NativesLoader.initOcc();
    }


    /**
     * Each 2D vertex is lifted to z = 0 and moved into root's space before interpolation, so the
     * curve lies in root coordinates.
     */
    public static Geom_BSplineCurve createBSplineForm(PathObject path, Thing root) {

        List<Transform3D> transforms = path.getTransformsTo(root);
        List<Double> points = new ArrayList<>();
        for (double[] vert : path.getLocalGeometryComponent().getPolygon().getVertices()) {
            double[] point = {vert[0], vert[1], 0};
            point = VecMath.applyTransformsToVector(transforms, point);
                points.add(point[0]);
                points.add(point[1]);
                points.add(point[2]);
        }
        // Unboxes into the flat x,y,z,x,y,z... layout the interpolator expects; three vertices
        // give a 9-element array.
        double[] pointDs = new double[points.size()];
        for (int i = 0; i < points.size(); i++) {
            pointDs[i] = points.get(i);
        }

        return createBSplineForm(pointDs);
    }


    /**
     * pointDs holds 3D points flattened as x,y,z triples; the length should be a multiple of 3.
     */
    public static Geom_BSplineCurve createBSplineForm(double[] pointDs) {
        // Two points that both sit at the origin within 1E-5 form a degenerate input; it is only
        // logged and interpolation still runs.
        if ((pointDs.length == 6)) {
            if ((ScalarMath.equal(pointDs[0], 0d, 1E-5))
                    && (ScalarMath.equal(pointDs[1], 0d, 1E-5))
                    && (ScalarMath.equal(pointDs[3], 0d, 1E-5))
                    && (ScalarMath.equal(pointDs[2], 0d, 1E-5))
                    && (ScalarMath.equal(pointDs[4], 0d, 1E-5))
                    && (ScalarMath.equal(pointDs[5], 0d, 1E-5))) {
                System.out.println("deleteme");
            }
        }
        // Fewer than two points is logged but not rejected.
        if (pointDs.length < 6) {
            System.out.println("deleteme");
        }

        /**
         * @param double[] pnts3 = the set of coordinates of 3D stored
         * sequentially.
         *
         * @param boolean closed = if true the last point = the first one.
         *
         * @param double tol = the required tolerance of the approximation. It
         * is the required precision to test the validity of the interpolation,
         * i.e. the distance of the computed curve to the given points. <br>
         * tol should be greater or equal to 1e-12
         */
        final boolean closed = false;

        /**
         * tol should be greater or equal to 1e-12
         */
        final double tol = 1e-12;
        // The interpolator passes through every given point; closed stays false so the end point
        // is not joined back to the start.
        GeomAPI_Interpolate curveInterpolator = new GeomAPI_Interpolate(pointDs, closed, tol);
        curveInterpolator.Perform();
        Geom_BSplineCurve curveBS = curveInterpolator.Curve();
        return curveBS;
    }

    /**
     * With spacing 0.01, a length of 0.055 gives 5 samples at 0, 0.01 ... 0.04, then the exact end
     * point is appended, 6 points in all.
     */
    public static Geom_BSplineCurve createBSplineForm(PathSegmentAbsolute pathSegAbs) {
        // samples at a fixed spacing along the path,
        // hence heavily weighting short curves, and under represented long curves.
        double spacing = 0.01;
        double length = pathSegAbs.pathLength();
        // Truncation leaves the final partial step out; the end point added after the loop covers
        // it.
        int nbSegs = (int) (length / spacing);

        List<double[]> points = new ArrayList<>(nbSegs);
        for (int i = 0; i < nbSegs; i++) {
            double[] pti = pathSegAbs.getPointAlongSegment(spacing * i);
            points.add(new double[]{pti[0], pti[1], 0d});
        }
        if (points.isEmpty()) {
            double[] ptStart = pathSegAbs.getStart();
            points.add(new double[]{ptStart[0], ptStart[1], 0d});
        }
        // Always appended, so a segment shorter than the spacing still yields at least one point.
        double[] ptEnd = pathSegAbs.getPointAlongSegment(length);
        points.add(new double[]{ptEnd[0], ptEnd[1], 0d});
        return createBSplineForm(
                OccInterop.points1DArray(
                        points));
    }

    public static Geom_BSplineCurve createBSplineForm(List<double[]> points) {
        return createBSplineForm(
                OccInterop.points1DArray(
                        points));
    }

    /**
     * The segment's vertices are moved by the given transforms before the curve is fitted.
     */
    public static Geom_BSplineCurve createBSplineForm(PathSegment segment, List<Transform3D> transforms) {
        List<double[]> verts = segment.getVertices(segment.getStartInParentPath());
        double[] points = OccInterop.points1DArray(verts, transforms);
        return createBSplineForm(points);
    }

    public static Geom_BSplineCurve createBSplineForm(PathSegment segment) {
        List<double[]> verts = segment.getVertices(segment.getStartInParentPath());
        double[] points = OccInterop.points1DArray(verts);
        return createBSplineForm(points);
    }

    public static Geom2d_BSplineCurve createBSpline2dForm(PathSegment segment) {
        List<double[]> verts = segment.getVertices(segment.getStartInParentPath());
        double[] points = OccInterop.points1DArray2d(verts);
        return createBSpline2dForm(points);
    }

    /**
     * pointDs holds 2D points flattened as x,y pairs, so the length should be even.
     */
    public static Geom2d_BSplineCurve createBSpline2dForm(double[] pointDs) {
        if ((pointDs.length == 4)) {
            if ((ScalarMath.equal(pointDs[0], 0d, 1E-5))
                    && (ScalarMath.equal(pointDs[1], 0d, 1E-5))
                    && (ScalarMath.equal(pointDs[3], 0d, 1E-5))
                    && (ScalarMath.equal(pointDs[2], 0d, 1E-5))) {
                System.out.println("deleteme");
            }
        }
        // An odd length or fewer than two points is only logged, not rejected.
        if ((pointDs.length < 4) || ((pointDs.length % 2) != 0)) {
            System.out.println("deleteme");
        }

        /**
         * @param double[] pnts3 = the set of coordinates of 3D stored
         * sequentially.
         *
         * @param boolean closed = if true the last point = the first one.
         *
         * @param double tol = the required tolerance of the approximation. It
         * is the required precision to test the validity of the interpolation,
         * i.e. the distance of the computed curve to the given points. <br>
         * tol should be greater or equal to 1e-12
         */
        final boolean closed = false;

        /**
         * tol should be greater or equal to 1e-12
         */
        final double tol = 1e-12;
        Geom2dAPI_Interpolate curveInterpolator = new Geom2dAPI_Interpolate(pointDs, closed, tol);
        curveInterpolator.Perform();
        Geom2d_BSplineCurve curveBS = curveInterpolator.Curve();
        return curveBS;

    }

    public static Geom2d_Curve createBSpline2dForm(List<double[]> verts, Transform2d transform) {
        double[] points = OccInterop.points1DArray2D(verts, transform);
        return createBSpline2dForm(points);
    }

    public static Geom2d_Curve createBSpline2dForm(List<double[]> verts) {
        double[] points = OccInterop.points1DArray2d(verts);
        return createBSpline2dForm(points);
    }


    /**
     * As in the 3D version, the start point is added when the segment is shorter than the
     * spacing, so at least two points reach the interpolator.
     */
    public static Geom2d_BSplineCurve createBSpline2dForm(PathSegmentAbsolute pathSegAbs) {
        // samples at a fixed spacing along the path,
        // hence heavily weighting short curves, and under represented long curves.
        double spacing = 0.01;
        double length = pathSegAbs.pathLength();
        int nbSegs = (int) (length / spacing);

        List<double[]> points = new ArrayList<>(nbSegs);
        for (int i = 0; i < nbSegs; i++) {
            double[] pti = pathSegAbs.getPointAlongSegment(spacing * i);
            points.add(new double[]{pti[0], pti[1]});
        }
        if (points.isEmpty()) {
            double[] ptStart = pathSegAbs.getStart();
            points.add(new double[]{ptStart[0], ptStart[1]});
        }
        // Takes the segment's end directly rather than sampling at the full length.
        double[] ptEnd = pathSegAbs.getEnd();
        points.add(new double[]{ptEnd[0], ptEnd[1]});
        return createBSpline2dForm(
                OccInterop.points1DArray2d(
                        points));
    }

}
