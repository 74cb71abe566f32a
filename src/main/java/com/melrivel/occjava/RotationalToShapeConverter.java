/*
 * Turns a rotational solid's 2D profile into a revolved OCC solid. A copy of the profile path is
 * extended with a leading segment from the attachment location and a trailing segment to the
 * mirrored x position on y = 0, made counter-clockwise, then approximated as a B-spline wire. The
 * wire is rotated about the x axis, revolved about the z axis, and the resulting shell is wrapped
 * into a solid.
 */
package com.melrivel.occjava;

import com.melrivel.formula.Parser;
import com.melrivel.io.NativesLoader;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeSolid;
import org.welvalix.opencascade.jni.BRepPrimAPI_MakeRevol;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Shell;
import org.welvalix.opencascade.jni.TopoDS_Wire;

/**
 *  Convert a rotational solid into an OCC shape.
 */
public class RotationalToShapeConverter {

    static {
        NativesLoader.initOcc();
    }

    public static TopoDS_Shape convert(RotationalSolid rotationalSolid) {
        final CompositePath path = rotationalSolid.getPath().getCompositePath().copyWithAttach2D();

        // add a line to the center of circle (if it exists)
        Parser p = new Parser();
        if (null != path.getAttach2D()) {
            double[] startPt = path.getAttach2D().getLocation().getPt();
            // The segment is built from the attachment location's x and y and inserted at index 0
            // so it comes before the original segments.
            path.addSegment(new LineSegment(startPt[0], startPt[1], p), 0);
        }

        // connect to -x axis (which should wrap around the circle to go to point right up against circle start)
        double[] endPt = path.getLast().getEndInParentPath();
        // The end point is taken in parent-path coordinates and mirrored in x onto y = 0; for
        // example a last segment ending at (3, 2) gets a segment to (-3, 0).
        path.addSegment(new LineSegment(-endPt[0], 0.0, p));

        // make sure that these segments are ccw
        if (!path.isCCW()) {
            // Orientation is checked after both added segments are in place, so a reversal covers
            // them too.
            path.reverseSegments();
        }

        Thing2D root2D = path.get2DRoot();
        Thing root = path.getRoot();

        // The roots are read before the attachment is cleared and are passed explicitly to the
        // B-spline approximation.
        path.setAttach2D(null);

        final TopoDS_Wire faceWire = ApproximateShapes.createBSplineWireFor(path,
                                                                            root2D,
                                                                            root);

        double[][] tMat = Transform3DHelpers
                              .getMatrixTransform(new Rotation3D(90,
                                                                 new double[]{1,0,0}));
        TopoDS_Shape transformedShape = OccInterop.transform(faceWire, tMat);

        final BRepPrimAPI_MakeRevol revolMaker = new BRepPrimAPI_MakeRevol(transformedShape,
                                                                           new double[]{0,
                                                                                        0,
                                                                                        0,
                                                                                        0,
                                                                                        0,
                                                                                        1});
        revolMaker.build();

        // The cast through Object allows casting the TopoDS_Shape to TopoDS_Shell; it throws
        // ClassCastException at runtime if the revolved shape object is not a TopoDS_Shell.
        return new BRepBuilderAPI_MakeSolid((TopoDS_Shell)(Object) revolMaker.shape()).shape();
    }

}
