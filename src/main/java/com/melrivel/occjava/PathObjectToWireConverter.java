package com.melrivel.occjava;

import com.melrivel.io.NativesLoader;
import com.melrivel.logger.Logger;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.Translation3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeEdge;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeWire;
import org.welvalix.opencascade.jni.BRepBuilderAPI_Transform;
import org.welvalix.opencascade.jni.GP_Circ;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Wire;

/**
 * Builds OCC wires from 2D paths placed on a thick face; circles take an exact-geometry path, all
 * other paths a B-spline approximation.
 */
public class PathObjectToWireConverter {

    static {
        // Native OCC libraries must be loaded before any jni class in this file is touched.
        NativesLoader.initOcc();
    }

    /**
     * Convert a PathObject into a wire.
     *
     * @param pathObject  Path to convert.
     * @param thickFace   Face, containing path.
     * @return The wire, or empty if it could not be built.
     */
    public static Optional<TopoDS_Wire> convert(PathObject pathObject, ThickFace thickFace) {
        Optional<TopoDS_Wire> result;
        // A null pathObject fails the instanceof test and goes to convertDefault.
        if (pathObject instanceof Circle) {
            result = convertCircle((Circle) pathObject, thickFace);
        } else {
            result = convertDefault(pathObject, thickFace);
        }
        //if wire was not build, let's comment about it.
        if (!result.isPresent()) {
            // The null check only chooses the log message; the empty result is still returned.
            if (null != pathObject) {
                Logger.getInstance().addEntry("error", "Failed to convert " + pathObject.getName() + " to a wire!");
            } else {
                Logger.getInstance().addEntry("silly", "Trying to convert a null pathobject to a wire!");
            }
        }
        return result;
    }

    /**
     * General method to convert any path to a wire. Approximation
     * technique is used to create wire.
     *
     * @param pathObject  Path to convert.
     * @param thickFace   Face, containing path.
     * @return The wire for the path.
     */
    private static Optional<TopoDS_Wire> convertDefault(PathObject pathObject,
                                                        ThickFace thickFace) {
        //Create the outer wire.
        final TopoDS_Wire clearWire = ApproximateShapes.createBSplineWireFor(pathObject,
                                                                             thickFace.getFlats(),
                                                                             thickFace);
        // Optional.of throws if the approximation returns null, so this path never yields empty.
        return Optional.of(clearWire);
    }

    /**
     * Faster method to convert circle to the wire.
     * @param circle      Circle to convert.
     * @param thickFace   Face, containing circle.
     * @return Wire, representing circle.
     */
    public static Optional<TopoDS_Wire> convertCircle(Circle circle, ThickFace thickFace) {
        //do not build cylinders with zero size.
        if (ScalarMath.isZero(circle.getRadius().getVal())) {
            // A zero radius would give a degenerate edge, so the circle is reported as unbuildable
            // instead.
            Logger.getInstance().addEntry("debug", "Trying to convert a circle with zero size!");
            return Optional.ofNullable(null);
        }

        //create the outer wire
        final BRepBuilderAPI_MakeWire outerWireMaker = new BRepBuilderAPI_MakeWire();
        // Origin followed by a +Z direction: the circle is built in the XY plane centred at 0,0,0
        // and moved into place later.
        double[] defaultAxis = new double[]{0,0,0,0,0,1};
        final GP_Circ gpCirc = new GP_Circ(defaultAxis, circle.getRadius().getVal());
        final BRepBuilderAPI_MakeEdge circleMaker = new BRepBuilderAPI_MakeEdge(gpCirc);
        circleMaker.build();
        final TopoDS_Edge edge = (TopoDS_Edge) circleMaker.shape();
        outerWireMaker.add(edge);
        outerWireMaker.build();

        //Here we use stored transforms to set the circle to required place. Circle
        //has some transformation component between it and the face.
        final List<Transform3D> transforms =
            new ArrayList<>(circle.getTransformationComponent()
                                .getTransformsBetween(thickFace,
                                                      Connectable.CONNECTION_TYPE.AS_IS));

        //if we have no stored transformation between the circle and the face,
        //let's get the x- and y- shifts, defined by attachment to the thick face.
        if (transforms.isEmpty()) {
            // Fallback when no stored chain links circle and face: use only the 2D attachment
            // shifts.
            transforms.addAll(circle.getAttach2D().getTransforms());
        }

        //If circle is not on the bottom, drop the metal thickness offset.
        if (!circle.isOnBottom()) {
            // Only the first translation matching (0, 0, metal thickness) within Constants.eps is
            // removed; the break right after remove keeps the for-each loop from failing on the
            // changed list.
            for (Transform3D transform : transforms) {
                if (transform.equivalent(new Translation3D(0, 0, thickFace.getMetalThickness()),
                                         Constants.eps)) {
                         transforms.remove(transform);
                         break;
                     }
                }
        }


        //Now let's convert transformation into 4*4 matrix and apply it.
        final BRepBuilderAPI_Transform bTransf = new BRepBuilderAPI_Transform(OccInterop
                                                                                 .transform(MatrixMath
                                                                                                .columnPacked(Transform3DHelpers
                                                                                                                  .getMatrixTransform(transforms))));
        // All transforms are folded into one 4x4 matrix, so their list order is the order they are
        // composed in.
        bTransf.perform(outerWireMaker.shape());
        // The cast assumes the cleaned shape is still a wire; anything else throws
        // ClassCastException.
        final TopoDS_Shape clearWire = Optimization.clean(bTransf.shape());
        return Optional.of((TopoDS_Wire) clearWire);
    }
}
