/*
 * Builds OpenCascade edges, wires, faces and compounds by interpolating points into B-spline
 * curves through ApproximateCurves.createBSplineForm. Each edge comes from one interpolated curve.
 * Wires gather the edges of point lists or of every non-empty adjusted segment of a path's
 * composite path, and faces are built on such a wire. For path objects given a root, segment
 * vertices are moved through transforms toward that root before interpolation. The static block
 * loads the OpenCascade natives before any method here runs.
 */
package com.melrivel.occjava;

import com.melrivel.io.NativesLoader;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeEdge;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeFace;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeWire;
import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.Geom_BSplineCurve;
import org.welvalix.opencascade.jni.Geom_Curve;
import org.welvalix.opencascade.jni.TopoDS_Compound;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class ApproximateShapes {

    /*
     * Make sure the OpenCascade natives are loaded.
     */
    static {
        NativesLoader.initOcc();
    }


    /**
     * Each array becomes one edge of a single wire, in argument order; for example, two arrays
     * give a two-edge wire bounding the face.
     */
    public static TopoDS_Face createBSplineFaceForm(double[]... edgePoints) {
        TopoDS_Wire wire = createBSplineWireForm(edgePoints);
        return createPlanarFace(wire);

    }

    public static TopoDS_Face createPlanarFace(TopoDS_Wire wire) {
        // build() then shape() gives the result, cast on the assumption that the maker produced a
        // face.
        BRepBuilderAPI_MakeFace faceMaker = new BRepBuilderAPI_MakeFace(wire);
        faceMaker.build();
        return (TopoDS_Face) faceMaker.shape();
    }

    public static TopoDS_Wire createBSplineWireForm(double[]... edgePoints) {

        BRepBuilderAPI_MakeWire wireMaker = new BRepBuilderAPI_MakeWire();
        // Each array holds coordinates laid out flat as x,y,z triples, the form the interpolator
        // takes.
        for (double[] subEdgePoints : edgePoints) {
            wireMaker.add(createBSplineEdgeForm(subEdgePoints));
        }
        wireMaker.build();
        return (TopoDS_Wire) wireMaker.shape();
    }

    public static TopoDS_Edge createBSplineEdgeForm(double[] edgePoints) {
        // Interpolates an open curve through the points with tolerance 1e-12 and wraps it as one
        // edge.
        BRepBuilderAPI_MakeEdge edgeMaker = new BRepBuilderAPI_MakeEdge(ApproximateCurves.createBSplineForm(edgePoints));
        edgeMaker.build();
        return (TopoDS_Edge) edgeMaker.shape();
    }


    /**
     * Each list entry is one point, flattened by OccInterop before the same interpolation.
     */
    public static TopoDS_Edge createBSplineEdgeForm(List<double[]> edgePoints) {
        BRepBuilderAPI_MakeEdge edgeMaker = new BRepBuilderAPI_MakeEdge(ApproximateCurves.createBSplineForm(edgePoints));
        edgeMaker.build();
        return (TopoDS_Edge) edgeMaker.shape();
    }


    public static TopoDS_Edge createBSplineEdgeForm(PathSegmentAbsolute pathSegAbs) {
        // samples at a fixed spacing along the path,
        // hence heavily weighting short curves, and under represented long curves.
        double spacing = 0.01;
        double length = pathSegAbs.pathLength();
        // Math.max keeps one sample: for length 0.005, 0.005/0.01 is 0.5, truncated to 0, so
        // offset 0 is still sampled and the end appended, giving the interpolator two points.
        int nbSegs = Math.max(1, (int) (length / spacing));

        List<double[]> edgePoints = new ArrayList<>(nbSegs);
        // Offsets run 0, 0.01, 0.02 and onward below nbSegs*0.01; length 0.035 gives nbSegs 3,
        // offsets 0, 0.01 and 0.02, then the end point at 0.035.
        for (int i = 0; i < nbSegs; i++) {
            double[] pti = pathSegAbs.getPointAlongSegment(spacing * i);
            // Samples are 2D, so z is 0 and the edge lies in the XY plane.
            edgePoints.add(new double[]{pti[0], pti[1], 0d});
        }
        double[] ptEnd = pathSegAbs.getPointAlongSegment(length);
        edgePoints.add(new double[]{ptEnd[0], ptEnd[1], 0d});

        BRepBuilderAPI_MakeEdge edgeMaker = new BRepBuilderAPI_MakeEdge(ApproximateCurves.createBSplineForm(edgePoints));
        edgeMaker.build();
        return (TopoDS_Edge) edgeMaker.shape();
    }

    /**
     * A wire of exactly one edge interpolated through all the points.
     */
    public static TopoDS_Wire createBSplineWireForm(List<double[]> points) {
        BRepBuilderAPI_MakeWire wireMaker = new BRepBuilderAPI_MakeWire();
            wireMaker.add(createBSplineEdgeForm(points));
        wireMaker.build();
        return (TopoDS_Wire) wireMaker.shape();
    }


    /**
     * Every non-empty segment of the path becomes an edge, its vertices moved toward root, before
     * the wire is built.
     */
    public static TopoDS_Wire createBSplineWireFor(PathObject thing, Thing2D root2D, Thing root) {
        BRepBuilderAPI_MakeWire outerWireMaker = new BRepBuilderAPI_MakeWire();

        addPathToWire(thing, root2D, outerWireMaker, root);
        outerWireMaker.build();
        return (TopoDS_Wire) outerWireMaker.shape();
    }

    /**
     * Unlike the overload above, segment vertices are interpolated as returned, with no transforms
     * applied.
     */
    public static TopoDS_Wire createBSplineWireFor(PathObject thing) {
        BRepBuilderAPI_MakeWire outerWireMaker = new BRepBuilderAPI_MakeWire();
        CompositePath path = thing.makeCompositePathInFace();
        path.getAdjustedSegments().stream().filter((PathSegment pathseg) -> {
            return !pathseg.isEmpty();
        })
                .forEach((PathSegment pathseg) -> {
                    outerWireMaker.add(createBSplineEdgeForm(pathseg));
                });

        outerWireMaker.build();
        return (TopoDS_Wire) outerWireMaker.shape();
    }


    /**
     * One wire per path object, in list order, all held in one compound; an empty list gives an
     * empty compound.
     */
    public static TopoDS_Compound createBSplineWireCompoundFor(List<PathObject> things, Thing2D root2D, Thing root) {

        TopoDS_Compound wireShape = new TopoDS_Compound();
        BRep_Builder builder = new BRep_Builder();
        // The compound must be initialized by makeCompound before shapes are added.
        builder.makeCompound(wireShape);

        things
                .forEach((PathObject thing) -> {
                    builder.add(wireShape, createBSplineWireFor(thing, root2D, root));
                });

        return wireShape;
    }

    private static void addPathToWire(PathObject thing, Thing2D root2D, BRepBuilderAPI_MakeWire outerWireMaker, Thing root) {
        // Uses the AS_IS connection type.
        addPathToWire(thing, root2D, outerWireMaker, root, Connectable.CONNECTION_TYPE.AS_IS);
    }

    private static void addPathToWire(PathObject thing, Thing2D root2D, BRepBuilderAPI_MakeWire outerWireMaker, Thing root, Connectable.CONNECTION_TYPE connection) {
        CompositePath path = thing.makeCompositePathInFace();

        // The path's 2D attachment is parented to root2D before its transforms may be read as the
        // fallback below.
        path.getAttach2D().setParent(root2D);
        // Transforms lead from this path to root for the given connection type; the list is filled
        // in below when empty.
        List<Transform3D> transforms = path.getTransformationComponent().getTransformsBetween(root, connection);
        if(transforms.isEmpty()){
            // no transforms lead to the root, so fall back to the path's 2D attachment transforms.
            transforms.addAll(path.getAttach2D().getTransforms());
        }
        // Empty segments are skipped, so no edge is made from them; each remaining segment becomes
        // one edge, all using the same transforms.
        path.getAdjustedSegments().stream().filter((PathSegment pathseg) -> {
            return !pathseg.isEmpty();
        })
                .forEach((PathSegment pathseg) -> {
                    outerWireMaker.add(createBSplineEdgeForm(pathseg, transforms));
                });
    }

    /**
     * Vertices start at the segment's start in its parent path and pass through the transforms
     * before interpolation.
     */
    public static TopoDS_Edge createBSplineEdgeForm(PathSegment thing, List<Transform3D> transforms) {
        Geom_BSplineCurve curve = ApproximateCurves.createBSplineForm(thing, transforms);
        BRepBuilderAPI_MakeEdge edgeMaker = new BRepBuilderAPI_MakeEdge(curve);
        edgeMaker.build();
        return (TopoDS_Edge) edgeMaker.shape();
    }

    public static TopoDS_Edge createBSplineEdgeForm(PathSegment thing) {
        Geom_BSplineCurve curve = ApproximateCurves.createBSplineForm(thing);
        BRepBuilderAPI_MakeEdge edgeMaker = new BRepBuilderAPI_MakeEdge(curve);
        edgeMaker.build();
        return (TopoDS_Edge) edgeMaker.shape();
    }

    /**
     * Wraps an existing curve as an edge without any interpolation.
     */
    public static TopoDS_Edge createBSplineEdgeForm(Geom_Curve curve) {
        BRepBuilderAPI_MakeEdge edgeMaker = new BRepBuilderAPI_MakeEdge(curve);
        edgeMaker.build();
        return (TopoDS_Edge) edgeMaker.shape();
    }
}
