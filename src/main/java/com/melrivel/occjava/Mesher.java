package com.melrivel.occjava;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadExplorer;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomCurve3d;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeEnum;
import com.melrivel.cad.model.CadShapeExtendedData;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.io.NativesLoader;
import com.melrivel.occjava.model.OccEdge;
import com.melrivel.occjava.model.OccFace;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.space.VecMath;
import com.melrivel.things.DesignerColor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import org.welvalix.opencascade.jni.BRepMesh_IncrementalMesh;
import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.GCPnts_QuasiUniformDeflection;
import org.welvalix.opencascade.jni.Geom2dAdaptor_Curve;
import org.welvalix.opencascade.jni.Geom2d_Curve;
import org.welvalix.opencascade.jni.HandlePolyTriangulation;
import org.welvalix.opencascade.jni.TopAbs_Orientation;
import org.welvalix.opencascade.jni.TopLoc_Location;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.gp_Pnt2d;

public class Mesher {

    static {
        // The static initializer loads the OpenCascade natives before any jni class below is
        // touched, so it must stay ahead of every native call in this class.
        NativesLoader.initOcc();
    }

    /**
     * Linear deflection passed to the mesher and discretizer; smaller values give finer meshes and
     * more triangles.
     */
    public static final double THE_LINE_DEFLECTION = 0.005;
    /**
     * Angular deflection in radians handed to the mesher; one radian allows coarse facets on
     * curved faces.
     */
    public static final int THE_ANG_DEFLECTION = 1;

    /**
     * Triangulates a shape.
     *
     * @param shape the shape to triangulate
     */
    public static void triangulate(CadShape shape) {
        // Only OpenCascade-backed shapes carry a native shape to mesh; any other type is rejected
        // here.
        if (!(shape instanceof OccShape)) {
            throw new IllegalArgumentException(shape.getClass() + " is not support for triangulation.");
        }
        TopoDS_Shape topo = ((OccShape) shape).getOccShape();
        try {
            // Building the mesh object writes the triangulation onto the face data of the shape
            // itself; the object is only needed for that side effect and is deleted at once to
            // free native memory.
            BRepMesh_IncrementalMesh mesher = new BRepMesh_IncrementalMesh(topo, THE_LINE_DEFLECTION/*[MM]*/, false/*relative*/, THE_ANG_DEFLECTION/*[RAD]*/, true/*parallel*/);
            mesher.delete();
        } catch (StackOverflowError soe) {
            // meshing very complex shapes can exhaust the stack
            System.out.println("stack overflow triangulation");
        }
    }

    /**
     * Gets the triangulation for each face via polyTriangulation.  If there is
     * no poly triangulation, the triangulation occurs via the opencascade
     * triangulator.
     *
     * @param shape
     * @return
     */
    public static Stream<Trianglulation> getTriangulationPoly(CadShape shape) {
        if (!(shape instanceof OccShape)) {
            throw new IllegalArgumentException(shape.getClass() + " is not support for triangulation.");
        }

        // shortcut for a face
        if (shape instanceof CadFace) {
            // A single face may already carry a triangulation, and processPoly meshes it if not,
            // so the whole-shape mesh below is skipped when this yields triangles.
            Trianglulation trianglulation = processPoly((CadFace) shape);
            if (null != trianglulation && trianglulation.faces.length > 0) {
                return Stream.of(trianglulation);
            }
        }

        try {
            // triangulate the parts we don't know about from processPoly above
            TopoDS_Shape topo = ((OccShape) shape).getOccShape();
            // Unlike triangulate and getTriangulation, this pass uses relative deflection, so the
            // tolerance scales with each edge size rather than being a fixed length.
            BRepMesh_IncrementalMesh mesher = new BRepMesh_IncrementalMesh(topo, THE_LINE_DEFLECTION/*[MM]*/, true/*relative*/, THE_ANG_DEFLECTION/*[RAD]*/, true/*parallel*/);
            mesher.delete();

            // get any updated poly triangulations
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            // The faces are walked after meshing so each one reads the triangulation that the
            // mesher just attached.
            explorer.init(shape, CadShapeEnum.FACE);

            // Save all the faces
            return explorer.getAll(CadFace.class).stream().map(Mesher::processPoly);
        } catch (StackOverflowError soe) {
            // meshing very complex shapes can exhaust the stack
            System.out.println("stack overflow triangulation");
            // On stack overflow callers get an empty stream rather than an error, so an empty
            // result can mean a failed mesh.
            return Stream.empty();
        }
    }

    /**
     * Gets the triangulation for each face and uses the face data for
     * offsetting.
     *
     * @param shape
     * @return a list of faces, each of which are a list of normals and
     * points?(list of 6 numbers for each point)
     */
    public static Stream<List<List<double[]>>> getTriangulation(CadShape shape) {
        // Non-OpenCascade shapes give an empty stream here, whereas the other entry points throw.
        if (!(shape instanceof OccShape)) {
            return Stream.empty();
        }

        // shortcut for a face
        if (shape instanceof CadFace) {
            // An empty list means the face had no triangulation yet, so control falls through to
            // mesh the shape and read it again.
            List<List<double[]>> faceTriangles = process((CadFace) shape);
            if (!faceTriangles.isEmpty()) {
                return Stream.of(faceTriangles);
            }
        }

        try {
            // triangulate the parts we don't know about from process above
            TopoDS_Shape topo = ((OccShape) shape).getOccShape();
            // Uses absolute deflection, matching triangulate.
            BRepMesh_IncrementalMesh mesher = new BRepMesh_IncrementalMesh(topo, THE_LINE_DEFLECTION/*[MM]*/, false/*relative*/, THE_ANG_DEFLECTION/*[RAD]*/, true/*parallel*/);
            mesher.delete();

            // Save all the faces
            return shape.getFaces().stream().map(Mesher::process);
        } catch (StackOverflowError soe) {
            // meshing very complex shapes can exhaust the stack
            System.out.println("stack overflow triangulation");
            return Stream.empty();
        }
    }

    /**
     * For a given face, process the triangulation data into opengl
     * triangulation faces.
     *
     * @param face
     * @return
     */
    public static Trianglulation processPoly(CadFace face) {
        if (!(face instanceof OccFace)) {
            throw new IllegalArgumentException(face.getClass() + " is not support for triangulation.");
        }

        TopLoc_Location loc = new TopLoc_Location();
        TopoDS_Face topoFace = ((OccFace) face).getOccShape();
        // loc receives the placement of the face, which the raw nodes do not include.
        HandlePolyTriangulation polyTriangulation = BRep_Tool.Triangulation(topoFace, loc);

        if (polyTriangulation.IsNull()) {
            // face is not yet triangulated
            triangulate(face);
            // The second lookup must reuse loc so the placement is refreshed along with the new
            // triangulation.
            polyTriangulation = BRep_Tool.Triangulation(topoFace, loc);

            if (polyTriangulation.IsNull()) {
                return new Trianglulation();
            }
        }

        // get the point cloud
        double[] nodes = polyTriangulation.nodes();
        // update nodes with the transformation applied 
        transformMesh(loc, nodes, nodes);

        // save the triangles
        boolean orientation = topoFace.orientation() == TopAbs_Orientation.FORWARD;
        // Entries index into nodes by point number; point n lives at nodes[3n..3n+2].
        int[] points = polyTriangulation.triangles();

        // correct the point numbers orientation and normal if we need to
        // triangles is a list of which point numbers form a triangle
        if (!orientation) {
            // For a reversed face the first and third index of each triangle are swapped, flipping
            // the winding so the front side faces outward; e.g. (4,7,9) becomes (9,7,4).
            for (int i = 0; i < points.length; i += 3) {
                int temp = points[i];
                points[i] = points[i + 2];
                points[i + 2] = temp;
            }
        }

        // now calculate the face normals each point has 3 points (x,y,z)
        double[] normals = new double[points.length];

        for (int i = 0; i < points.length; i += 3) {
            double[] normal = VecMath.normalVector(
                    new double[]{nodes[points[i] * 3], nodes[points[i] * 3 + 1], nodes[points[i] * 3 + 2]},
                    new double[]{nodes[points[i + 1] * 3], nodes[points[i + 1] * 3 + 1], nodes[points[i + 1] * 3 + 2]},
                    new double[]{nodes[points[i + 2] * 3], nodes[points[i + 2] * 3 + 1], nodes[points[i + 2] * 3 + 2]},
                    true
            );
            normals[i] = normal[0];
            normals[i + 1] = normal[1];
            normals[i + 2] = normal[2];
        }

        Trianglulation trianglulation = new Trianglulation();
        trianglulation.faces = points;
        trianglulation.points = nodes;
        // Faces without colour data fall back to cyan.
        trianglulation.color = face.findExtendedData().map(CadShapeExtendedData::getColor).orElse(DesignerColor.CYAN);

        trianglulation.normals = normals;

        return trianglulation;
    }

    /**
     * For a given face, process the triangulation data into opengl panels.
     *
     * @param face
     * @return
     */
    public static List<List<double[]>> process(CadFace face) {
        if (!(face instanceof OccFace)) {
            throw new IllegalArgumentException(face.getClass() + " is not support for triangulation.");
        }

        TopLoc_Location loc = new TopLoc_Location();
        TopoDS_Face topoFace = ((OccFace) face).getOccShape();
        HandlePolyTriangulation triangulation = BRep_Tool.Triangulation(topoFace, loc);

        if (triangulation.IsNull()) {
            // Does not mesh missing faces; callers must run the mesher first and call again.
            return new ArrayList<>();
        }

        double[] nodes = triangulation.get().nodes();
        // update nodes with the transformation applied 
        transformMesh(loc, nodes, nodes);

        // save the triangles
        int[] triangles = triangulation.get().triangles();
        boolean orientation = topoFace.orientation() == TopAbs_Orientation.FORWARD;

        List<List<double[]>> result = new ArrayList<>(triangles.length / 3);
        for (int i = 0; i < triangles.length; i += 3) {
            result.add(createPolyFromTriangle(orientation, nodes, triangles, i));
        }
        // loc is released after its last use; the transform above needs it alive.
        loc.delete();

        return result;
    }

    /**
     * Transforms a mesh from loc to a new mesh.
     *
     * @param loc the transform to apply to the mesh
     * @param src the source mesh
     * @param dst the destination mesh
     */
    private static void transformMesh(TopLoc_Location loc, double[] src, double[] dst) {
        // Apply the transformation to the mesh
        double[] matrix = new double[16];
        // The location matrix is read into 16 values and treated as a 4x4 affine matrix.
        loc.transformation().getValues(matrix);
        Matrix4d m4d = new Matrix4d(matrix);
        Point3d p3d = new Point3d();
        for (int i = 0; i < src.length; i += 3) {
            p3d.x = src[i + 0];
            p3d.y = src[i + 1];
            p3d.z = src[i + 2];
            m4d.transform(p3d);
            dst[i + 0] = p3d.x;
            dst[i + 1] = p3d.y;
            dst[i + 2] = p3d.z;
        }
    }


    /**
     * Reads triangle i..i+2 from the index array; the normal uses the face orientation, and a
     * reversed face also lists its vertices in reverse order so winding and normal agree.
     */
    private static List<double[]> createPolyFromTriangle(boolean orientation, double[] nodes, int[] triangles, int i){
        double[] p1 = new double[]{
                nodes[triangles[i] * 3],
                nodes[triangles[i] * 3 + 1],
                nodes[triangles[i] * 3 + 2]
        };
        double[] p2 = new double[]{
                nodes[triangles[i + 1] * 3],
                nodes[triangles[i + 1] * 3 + 1],
                nodes[triangles[i + 1] * 3 + 2]
        };

        double[] p3 = new double[]{
                nodes[triangles[i + 2] * 3],
                nodes[triangles[i + 2] * 3 + 1],
                nodes[triangles[i + 2] * 3 + 2]
        };

        final double[] normal = VecMath.normalVector(p1, p2, p3, orientation);
        List<double[]> result = new ArrayList<>(3);
        double[] vert1 = {p1[0], p1[1], p1[2], normal[0], normal[1], normal[2]}; // vertex xyz + normal xyz
        double[] vert2 = {p2[0], p2[1], p2[2], normal[0], normal[1], normal[2]}; // vertex xyz + normal xyz
        double[] vert3 = {p3[0], p3[1], p3[2], normal[0], normal[1], normal[2]}; // vertex xyz + normal xyz

        if (orientation) {
            result.add(vert1);
            result.add(vert2);
            result.add(vert3);
        } else {
            result.add(vert3);
            result.add(vert2);
            result.add(vert1);
        }

        return result;
    }

    /**
     * Discretises a whole 2d curve, from its first to its last parameter.
     */
    public static Stream<double[]> discretize(Geom2d_Curve curve) {
        Geom2dAdaptor_Curve adaptor = new Geom2dAdaptor_Curve(curve);
        return discretize(adaptor, adaptor.firstParameter(), adaptor.lastParameter()).stream();
    }

    /**
     * Use OpenCascade to discretise a 2d curve
     *
     * @param curve2d the curve to discretise
     * @param u
     * @param v
     */
    public static List<double[]> discretize(Geom2dAdaptor_Curve curve2d, double u, double v) {
        GCPnts_QuasiUniformDeflection discretizer = new GCPnts_QuasiUniformDeflection();
        discretizer.Initialize(curve2d, THE_LINE_DEFLECTION/*[MM]*/, u, v, curve2d.continuity());

        // number of points
        int numPts = discretizer.NbPoints();
        // With no points the result is an empty list; u and v are not added either.
        if (numPts <= 0) {
            return new ArrayList<>(0);
        }

        // Points are 1-based, so 2..numPts-1 are the interior points; with two points this list is
        // empty.
        List<double[]> discretize = IntStream.rangeClosed(2, numPts - 1) // skip the first and last points
                .mapToObj(discretizer::Value) // discretise into points
                .map(gp_pnt -> new double[]{gp_pnt.X(), gp_pnt.Y()}) // map to vector of x_y
                .collect(Collectors.toList());

        // add in the first and last point if they are missing
        double[] originPoint = null;
        {
            originPoint = curve2d.value(u);
            // The end points are added whenever they are missing, so a curve split into two
            // points still returns both of them.
            if (discretize.isEmpty() || !VecMath.eq(originPoint, discretize.get(0))) {
                discretize.add(0, originPoint);
            }
        }
        {
            double[] endPoint = curve2d.value(v);
            if (!discretize.isEmpty() && !VecMath.eq(endPoint, discretize.get(discretize.size() - 1))) {
                discretize.add(endPoint);
            }
        }
        discretizer.delete();
        return discretize;
    }

    /**
     * Discretises an edge using the points of its 3d curve
     *
     * @param edge the edge to discretise
     */
    public static Stream<double[]> discretize(CadEdge edge) {
        if (!(edge instanceof OccEdge)) {
            throw new IllegalArgumentException(edge.getClass() + " is not support for triangulation.");
        }

        // An edge with no 3d curve gives an empty stream.
        return edge.getCurve3d()
                .map(CadGeomCurve3d::getPoint3ds)
                .orElseGet(() -> new ArrayList<>(0))
                .stream();
    }
}
