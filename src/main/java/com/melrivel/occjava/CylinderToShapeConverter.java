/*
 * Turns a Cylinder into an OpenCascade solid: its circular outlines are sampled as rings of
 * points, B-spline wires are fitted through them, and a solid is built from those wires. convert
 * picks the route. Equal bottom and top diameters go to performExtrusion, which builds a flat
 * bottom face (with a hole when the hole diameter is non-zero) and sweeps it along +Z. Differing
 * diameters go to performLoft, which builds bottom and top rings and joins them with a ruled loft.
 */
package com.melrivel.occjava;

import com.melrivel.io.NativesLoader;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Wire;

import static com.melrivel.occjava.ShapeOperations.createTopoFace;
import static com.melrivel.occjava.ShapeOperations.extrude;
import static com.melrivel.occjava.ShapeOperations.loftSolidRuled;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class CylinderToShapeConverter {

    static {
        // Runs once when the class is initialised, so the native library is loaded before any
        // OpenCascade object below is created.
        NativesLoader.initOcc();
    }

    public static TopoDS_Shape convert (Cylinder cyl) {
        // A null cylinder, or one shorter than Constants.eps, yields null rather than a shape, so
        // callers must check the result.
        if (null == cyl) {
            return null;
        }
        if (cyl.getHeight() < Constants.eps){
            return null;
        }

        // Diameters within eps of each other count as a straight cylinder, which can be swept from
        // one face; otherwise the sides taper and need a loft between two different rings.
        if (ScalarMath.equal(cyl.topDiam, cyl.diam, Constants.eps)) {
            return performExtrusion (cyl);
        }
        return performLoft (cyl);
    }

    private static TopoDS_Shape performExtrusion(Cylinder myCalculatable) {

        // this is the number of points that we wll use to approximate the circular
        // form.
        int numPts = Constants.PointsInCylinder;
        // Angular step between samples; for example, with 4 points it is pi/2, giving angles 0,
        // 90, 180 and 270 degrees, and the closing point is added separately.
        double increment = 2 * Math.PI / numPts;

        double outerRadBottom = 0.5 * myCalculatable.diam;
        double innerRad = 0.5 * myCalculatable.holeDiam;
        // A hole diameter within eps of zero means a solid disc with no inner wire.
        boolean hasInnerHole = ! ScalarMath.isZero(innerRad, Constants.eps);
        double offsetZ = 0;

        // also note that the direction is the negative
        double height = - myCalculatable.height;

        if (null != myCalculatable.getOffsetDistance())
        {
            // The bottom ring sits at z equal to the offset value, or at z = 0 when no offset is
            // set.
            offsetZ = myCalculatable.getOffsetDistance().getVal();
        }

        List<double[]> inBottomPoints = null;
        if (hasInnerHole) {
            // The capacity is numPts + 1 because the ring is closed by repeating its first point.
            inBottomPoints = new ArrayList<double[]>(numPts+1);

            for (int i=0; i< numPts; i++) {
                double ang = i * increment;
                double inRad = innerRad;
                double x = inRad * cos(ang);
                double y = inRad * sin(ang);
                inBottomPoints.add(new double[] {x, y, offsetZ});
            }

            // we are going to make it a closed form, so add the first point again.
            double ang = 0;
            double inRad = innerRad;
            double x = inRad * cos(ang);
            double y = inRad * sin(ang);
            // The closing point at angle 0 is (innerRad, 0, offsetZ), identical to the first
            // sample, so the fitted curve ends where it starts.
            inBottomPoints.add(new double[] {x, y, offsetZ});
        }

        List<double[]> outBottomPoints= new ArrayList<double[]>(numPts+1);

        for (int i=0; i< numPts; i++) {
            double ang = i * increment;
            double outRad = outerRadBottom;
            double x = outRad * cos(ang);
            double y = outRad * sin(ang);
            outBottomPoints.add(new double[] {x, y, offsetZ});
        }

        // we are going to make it a closed form, so add the first point again.
        double ang = 0;
        double outRad = outerRadBottom;
        double x = outRad * cos(ang);
        double y = outRad * sin(ang);
        outBottomPoints.add(new double[] {x, y, offsetZ});

        TopoDS_Wire bottomWireSide = ApproximateShapes.createBSplineWireForm(outBottomPoints);

        TopoDS_Face bottomFaceWithHole = null;
        if (hasInnerHole) {
            TopoDS_Wire bottomWireTop = ApproximateShapes.createBSplineWireForm(inBottomPoints);
            // The inner wire's orientation is reversed relative to the outer one, which is how the
            // face treats it as a hole rather than a second outer boundary.
            bottomWireTop = (TopoDS_Wire) bottomWireTop.reversed();

            bottomFaceWithHole = createTopoFace(bottomWireSide, bottomWireTop);
        } else {
            bottomFaceWithHole = createTopoFace(bottomWireSide);
        }

        // With height 10 and offset 2 the face at z=2 is pushed by (0,0,10), so the solid spans z=2
        // to z=12.
        double[] dirVector = new double[]{0, 0, -height};

        // Negating the already negated height makes the sweep vector point up by the cylinder's
        // height.
        TopoDS_Shape newShape = extrude (bottomFaceWithHole, dirVector);

        return newShape;
    }

    private static TopoDS_Shape performLoft(Cylinder myCalculatable) {
        double innerRad = 0.5 * myCalculatable.holeDiam;
        boolean hasInnerHole = ! ScalarMath.isZero(innerRad, Constants.eps);

        // Tapered shapes are only built without a hole; a non-zero hole diameter throws instead of
        // returning a shape.
        if (hasInnerHole) {
            // cones with an inner hole are not supported.
            throw new UnsupportedOperationException("we dont suport cones with a hole.");
        }

        // this is the number of points that we wll use to approximate the circular
        // form.
        int numPts = Constants.PointsInCylinder;
        double increment = 2 * Math.PI / numPts;

        double outerRadTop = 0.5 * myCalculatable.topDiam;
        double outerRadBottom = 0.5 * myCalculatable.diam;
        double offsetZ = 0;
        double height = myCalculatable.height;
        if (null != myCalculatable.getOffsetDistance())
        {
            // Unlike the extrusion path, the offset is negated here. With height 10 and offset 2
            // the bottom ring lies at z = -2 and the top ring at z = 8.
            offsetZ = -myCalculatable.getOffsetDistance().getVal();
        }

        List<double[]> outTopPoints = new ArrayList<double[]>(numPts+1);
        List<double[]> outBottomPoints = new ArrayList<double[]>(numPts+1);

        for (int i=0; i< numPts; i++) {
            double ang = i * increment;
            double outRad = outerRadBottom;
            double x = outRad * cos(ang);
            double y = outRad * sin(ang);
            outBottomPoints.add(new double[] {x, y, offsetZ});

            outRad = outerRadTop;
            x = outRad * cos(ang);
            y = outRad * sin(ang);
            outTopPoints.add(new double[] {x, y, height + offsetZ});
        }

        // we are going to make it a closed form, so add the first point again.
        double ang = 0;
        double outRad = outerRadTop;
        double x = outRad * cos(ang);
        double y = outRad * sin(ang);
        outTopPoints.add(new double[] {x, y, height + offsetZ});

        ang = 0;
        outRad = outerRadBottom;
        x = outRad * cos(ang);
        y = outRad * sin(ang);
        outBottomPoints.add(new double[] {x, y, offsetZ});

        TopoDS_Wire bottomWire = ApproximateShapes.createBSplineWireForm(outBottomPoints);
        TopoDS_Wire topWire = ApproximateShapes.createBSplineWireForm(outTopPoints);

        // The bottom wire is passed first and the top wire second, joined by straight rulings
        // between the two rings.
        return loftSolidRuled(bottomWire, topWire);
    }
}
