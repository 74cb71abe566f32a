/*
 * Static helpers that move data between the program's own geometry types (bounds, path objects,
 * vertex lists, 2D and 3D transforms) and OpenCascade JNI types. The static initializer loads the
 * native libraries before any of these helpers runs. Transforms given as Transform3D objects, 2D
 * arrays or flat arrays are first turned into a GP_Trsf and then applied through
 * BRepBuilderAPI_Transform. Surface normals come from GeomLProp_SLProps and are negated for faces
 * with REVERSED orientation. The main method and the private routines build sample assemblies,
 * convert them to shapes and write IGES or BRep files.
 */
package com.melrivel.occjava;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.files.FileHelpers;
import com.melrivel.files.IFileManager;
import com.melrivel.files.LoggerFiles;
import com.melrivel.guice.Guicer;
import com.melrivel.io.NativesLoader;
import com.melrivel.io.StepFileLoaderStrategy;
import com.melrivel.logger.Logger;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Transform2d;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.space.coordinatesystem.AscendCoordinateChanger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.Constants;
import com.melrivel.utils.TemplateBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.Channels;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import org.welvalix.opencascade.jni.BRepBuilderAPI_Copy;
import org.welvalix.opencascade.jni.BRepBuilderAPI_Transform;
import org.welvalix.opencascade.jni.BRepTools;
import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.Bnd_Box;
import org.welvalix.opencascade.jni.GP_Trsf;
import org.welvalix.opencascade.jni.GeomAPI_Interpolate;
import org.welvalix.opencascade.jni.GeomAPI_ProjectPointOnSurf;
import org.welvalix.opencascade.jni.GeomLProp_SLProps;
import org.welvalix.opencascade.jni.Geom_BSplineCurve;
import org.welvalix.opencascade.jni.Geom_Surface;
import org.welvalix.opencascade.jni.IFSelect_ReturnStatus;
import org.welvalix.opencascade.jni.IGESControl_Reader;
import org.welvalix.opencascade.jni.IGESControl_Writer;
import org.welvalix.opencascade.jni.STEPControl_Reader;
import org.welvalix.opencascade.jni.TopAbs_Orientation;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class OccInterop
{
    /**
     * Runs once, when the class is first used, so the OCC native libraries are loaded before any
     * JNI constructor or native method below is called; without it the first native call would
     * fail with a link error.
     */
    static
    {
        NativesLoader.initOcc();
    }

    public static Bounds3D bounds(Bnd_Box bounds)
    {
        Bounds3D result = new Bounds3D();
        // The six values are read as the three minimum coordinates followed by the three maximum
        // coordinates, and are copied in that order.
        double[] arrayBounds = bounds.get();

        result.setxMin(arrayBounds[0]);
        result.setyMin(arrayBounds[1]);
        result.setzMin(arrayBounds[2]);
        result.setxMax(arrayBounds[3]);
        result.setyMax(arrayBounds[4]);
        result.setzMax(arrayBounds[5]);

        return result;
    }

    /**
     * Wire building is left to ApproximateShapes; this overload also passes the 2D root and the
     * top Thing so the wire is built in their context.
     */
    public static TopoDS_Wire convertToWire(PathObject cpath, Thing2D root2D, Thing root)
    {
        return ApproximateShapes.createBSplineWireFor(cpath,root2D,root);
    }

    public static TopoDS_Wire convertToWire(PathObject path)
    {
        return ApproximateShapes.createBSplineWireFor(path);
    }

    /**
     * Only CUTOUT paths produce a solid; every other type gets an empty TopoDS_Shape rather than
     * an exception, so callers must check for a null shape.
     */
    public static TopoDS_Shape convertToShape(PathObject cpath, Thing2D root2D, Thing root)
    {
        if(cpath.getType() == PathType.CUTOUT)
        {
            // extrude the path by its depth against the normal direction
            double depth = ThingInterrogator.getDepth(cpath);
            // The face normal is taken relative to root, and scaling it by -depth makes it point
            // into the material; for example a normal (0,0,1) and a depth of 0.02 give an
            // extrusion vector of (0,0,-0.02).
            double[] normal = root2D.getParentFace().getNormalRelativeTo(root,true,false).getArray();
            normal = VecMath.scale(normal, -depth);

            return ShapeOperations.extrude(convertToWire(cpath,root2D,root), normal);
        }
        else
        {
            return new TopoDS_Shape(); // null shape for bad input
        }
    }

    /**
     * Flattens the vertices into x,y,z triples after mapping each one up through the chain of
     * transforms; an empty chain skips building the changer and uses the plain overload.
     */
    public static double[] points1DArray(List<double[]> verts, List<Transform3D> transforms)
    {
        if(transforms.isEmpty())
        {
            return points1DArray(verts);
        }

        AscendCoordinateChanger changer = new AscendCoordinateChanger(transforms);

        double[] points = new double[verts.size()*3];
        for(int i=0; i<verts.size();++i)
        {
            double[] point = changer.applyTo(verts.get(i));
            int pointIdx = i*3;
            points[pointIdx]= point[0];
            points[pointIdx+1] = point[1];
            // Two-component points get z = 0, so 2D and 3D vertices can be mixed in one list.
            points[pointIdx+2] = (point.length==3)?point[2]:0.0;
        }

        return points;
    }

    /**
     * Works like the overload above but with no transform; for example vertices (1,2) and (3,4,5)
     * give [1,2,0,3,4,5].
     */
    public static double[] points1DArray(List<double[]> verts)
    {
        double[] points = new double[verts.size()*3];
        for(int i=0; i<verts.size();++i)
        {
            double[] point = verts.get(i);
            int pointIdx = i*3;
            points[pointIdx]= point[0];
            points[pointIdx+1] = point[1];
            points[pointIdx+2] = (point.length==3)?point[2]:0.0;
        }
        return points;
    }

    /**
     * Any third component is dropped, so (1,2,9) contributes only 1 and 2.
     */
    public static double[] points1DArray2d(List<double[]> verts)
    {
        double[] points = new double[verts.size()*2];
        for(int i=0; i<verts.size();++i)
        {
            double[] point = verts.get(i);
            int pointIdx = i*2;
            points[pointIdx]= point[0];
            points[pointIdx+1] = point[1];
        }
        return points;
    }

    /**
     * Each point is lifted to homogeneous form (x,y,1), multiplied by the transform's matrix, and
     * only the first two results are kept; with a matrix whose last column holds a translation of
     * (5,0), the point (1,2) becomes (6,2).
     */
    public static double[] points1DArray2D(List<double[]> verts, Transform2d transform)
    {
        double[] points = new double[verts.size()*2];
        for(int i=0; i<verts.size();++i)
        {
            double[] point = verts.get(i);

            // convert point to homogeneous
            point = new double[] {point[0],point[1],1.0};
            // convert to translated pos
            point = MatrixMath.multiply(transform.getMatrixArray(), point);

            int pointIdx = i*2;
            points[pointIdx]= point[0];
            points[pointIdx+1] = point[1];
        }
        return points;

    }

    public static TopoDS_Shape transform(TopoDS_Shape shape, GP_Trsf transform)
    {
        // build() must run before shape() is read, so that the transformer has produced its
        // result.
        BRepBuilderAPI_Transform transformer = new BRepBuilderAPI_Transform(shape,transform);
        transformer.build();
        return transformer.shape();
    }

    public static <T extends TopoDS_Shape> T transform(T shape, double[][] transform)
    {
        return transform(shape, transform, false);
    }

    /**
     * As transform(shape, transform), working on a copy of the shape when copy is set.
     */
    public static <T extends TopoDS_Shape> T transform(T shape, double[][] transform, boolean copy)
    {
        // When copy is true the transform is applied to a BRepBuilderAPI_Copy of the input;
        // otherwise the input shape is passed to the transformer directly.
        BRepBuilderAPI_Transform transformer = new BRepBuilderAPI_Transform(copy ? copy(shape) : shape, transform(transform));
        transformer.build();
        return (T) transformer.shape();
    }

    public static <T extends TopoDS_Shape> T copy(T shape)
    {
        // BRepBuilderAPI_Copy builds a new shape with its own topology, so the copy can be
        // transformed independently of the input.
        return (T) new BRepBuilderAPI_Copy(shape).shape();
    }

    public static <T extends TopoDS_Shape> T transform(T shape, Transform3D transform)
    {
        BRepBuilderAPI_Transform transformer = new BRepBuilderAPI_Transform(shape,transform(transform));
        transformer.build();
        return (T)transformer.shape();
    }

    public static <T extends TopoDS_Shape> T transform(T shape, double[] transform)
    {
        BRepBuilderAPI_Transform transformer = new BRepBuilderAPI_Transform(shape,transform(transform));
        transformer.build();
        return (T)transformer.shape();
    }

    /**
     * Each GP_Trsf is read as twelve values, unflattened into a three-row matrix and multiplied as
     * t1 times t2, so t2 is applied first; the product's rows are then written back into a new
     * GP_Trsf.
     */
    public static GP_Trsf multiply(GP_Trsf t1, GP_Trsf t2)
    {
        GP_Trsf result = new GP_Trsf();

        double[] t1MatFlat = new double[12];
        t1.getValues(t1MatFlat);
        double[][] t1Mat = MatrixMath.unflatten(t1MatFlat,3);

        double[] t2MatFlat = new double[12];
        t2.getValues(t2MatFlat);
        double[][] t2Mat = MatrixMath.unflatten(t2MatFlat,3);

        double[][] resultMat = MatrixMath.multiply(t1Mat,t2Mat);

        // get result back     11,12,13,21,22,23,31,32,33,T1,T2,T3

        result.setValues(resultMat[0][0],resultMat[0][1],resultMat[0][2],resultMat[0][3],
                resultMat[1][0],resultMat[1][1],resultMat[1][2],resultMat[1][3],
                resultMat[2][0],resultMat[2][1],resultMat[2][2],resultMat[2][3]);

        return result;
    }

    public static GP_Trsf transform(Transform3D transform)
    {
        // The matrix is handed to the 2D-array overload, which reads only its first three rows.
        double[][] tMat = transform.getMatrixArray();
        return transform(tMat);
    }

    public static GP_Trsf transform(double[][] tMat)
    {
        GP_Trsf result = new GP_Trsf();
        // Only the top three rows are copied, so the bottom row of a 4x4 matrix is ignored; a
        // matrix with 10 in [0][3] becomes a translation of 10 along x.
        result.setValues(tMat[0][0], tMat[0][1], tMat[0][2], tMat[0][3],
                tMat[1][0], tMat[1][1], tMat[1][2], tMat[1][3],
                tMat[2][0], tMat[2][1], tMat[2][2], tMat[2][3]);

        return result;

    }

    public static GP_Trsf transform(double[] tMat)
    {
        GP_Trsf result = new GP_Trsf();

        // Twelve values are passed through unchanged, in the order GP_Trsf.setValues expects.
        if(tMat.length == 12)
        {
            result.setValues(tMat);
        }
        else if(tMat.length == 16)
        {
            // Sixteen values are read as a column-major 4x4 matrix, so indices 12, 13 and 14 hold
            // the translation; any other length leaves the result as a freshly constructed
            // GP_Trsf, which the library initializes as the identity.
            result.setValues(tMat[0], tMat[4], tMat[8], tMat[12],
                    tMat[1], tMat[5], tMat[9], tMat[13],
                    tMat[2], tMat[6], tMat[10], tMat[14]);
        }

        return result;
    }

    /**
     * Gets the surface normal at (u,v) and negates it when the face is REVERSED, so the normal
     * follows the face's orientation in the topology and not only its underlying surface.
     */
    public static double[] getNormal(TopoDS_Face face, double u, double v)
    {
        Geom_Surface surface = BRep_Tool.surface(face);

        double[] normal = getNormal(surface, u, v);

        if(face.orientation()== TopAbs_Orientation.REVERSED)
        {
            normal = VecMath.scale(normal, -1);
        }

        return normal;
    }

    public static double[] centerFaceNormal(TopoDS_Face face)
    {
        Geom_Surface surf = BRep_Tool.surface(face);
        double U1[] = new double[1];
        double U2[] = new double[1];
        double V1[] = new double[1];
        double V2[] = new double[1];

        surf.bounds(U1,U2,V1,V2);

        // Evaluates the normal at the midpoint of the surface's parameter bounds; for example U in
        // 0..2 and V in 0..4 give (1,2).
        double[] normal = getNormal(surf,(U1[0]+U2[0])/2,(V1[0]+V2[0])/2);

        if(face.orientation()== TopAbs_Orientation.REVERSED)
        {
            normal = VecMath.scale(normal, -1);
        }

        return normal;
    }

    /**
     * Projects the point onto the face's surface and evaluates the normal at the parameters of
     * projection solution 1, so the projection must find at least one solution.
     */
    public static double[] faceNormalAt(TopoDS_Face face,double[] point)
    {
        Geom_Surface surf = BRep_Tool.surface(face);

        GeomAPI_ProjectPointOnSurf pps = new GeomAPI_ProjectPointOnSurf (point, surf);

        double[] U = new double[1];
        double[] V = new double[1];

        pps.parameters(1, U, V);

        double[] normal = getNormal(surf,U[0],V[0]);

        if(face.orientation()== TopAbs_Orientation.REVERSED)
        {
            normal = VecMath.scale(normal, -1);
        }

        return normal;
    }

    public static double[] getNormal(Geom_Surface surface, double u, double v)
    {
        // The first argument is the derivative order and the second the resolution handed to
        // GeomLProp_SLProps; order 1 is enough for a normal, while getPoint asks for order 2.
        GeomLProp_SLProps props = new GeomLProp_SLProps (1,  1.0e-08);
        props.setSurface(surface);

        props.setParameters(u, v);

        double normal[] = new double[3];
        props.normal(normal);
        return normal;
    }

    public static double[] getPoint(Geom_Surface surface, double u, double v)
    {
        GeomLProp_SLProps props = new GeomLProp_SLProps (2,  1.0e-08);
        props.setSurface(surface);

        props.setParameters(u, v);
        return props.value();

    }

    /**
     * Logging is set up before the export and stopped after the list of loaded libraries is
     * printed, so both outputs are captured.
     */
    public static void main(String[] args) throws IOException, InterruptedException, Exception
    {
        LoggerFiles.setupLogger();

        OccInterop.testLBracketTranslator();

        NativesLoader.soutLoadedLibraries();
        LoggerFiles.stopLoggers();
    }

    /**
     * Builds a 5x5 panel with cutouts, a pocket (Depth 0.02) and a screw; if one of these steps
     * throws, the error is logged and the conversion continues with the features added so far.
     */
    private static void testThickFaceTranslator()
    {
        Assembly panel = TemplateBuilder.buildPanel(5,5);
        ThickFace thickFace = panel.getInitialFace();
        try
        {
            TemplateBuilder.addRectangle(thickFace, PathType.CUTOUT,new double[]{2,2},1,1,false);
            Rectangle rect = TemplateBuilder.addRectangle(thickFace, PathType.CUTOUT,new double[]{1,1},3,3,true);
            rect.getProperties().add("Depth", 0.02d);
            rect.getProperties().add("Pocket", true);
            TemplateBuilder.addCircle(thickFace, PathType.CUTOUT,new double[] {3,2.5},0.5, true);
            TemplateBuilder.addScrew(thickFace, "6-32 3/8in natural phillips panhead screw", new double[] {0.5,0.5}, true);
        }
        catch (BadFormulaException ex)
        {
            Logger.getInstance().addEntry("error", "unable to make lbracket");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        catch (InvalidFinishException ex)
        {
            java.util.logging.Logger.getLogger(OccInterop.class.getName()).log(Level.SEVERE, null, ex);
        }


        // The visitor runs before conversion, as in the other panel-building routines here.
        BeforeRenderingFirstTimeVisitor.performOn(panel, false);
        // Optional.get throws NoSuchElementException if the converter returns an empty result.
        TopoDS_Shape convertedThickFace = new AllThingsToShapeConverter().convert(panel).get();

        IGESControl_Writer igesWriter = new IGESControl_Writer();
        igesWriter.addShape(convertedThickFace);
        igesWriter.write("test/thickFace.iges");
    }

    /**
     * Converts a panel to a shape and then back to a Thing through
     * ShapeToThingConverter.fullConvert.
     */
    public static void testLBracketShapeToThing()
    {
        Assembly panel = TemplateBuilder.buildPanel(5,5);
        ThickFace thickFace = panel.getInitialFace();


        BeforeRenderingFirstTimeVisitor.performOn(panel, false);
        TopoDS_Shape lbracketShape = new AllThingsToShapeConverter().convert(panel).get();
        Thing lbracket = ShapeToThingConverter.fullConvert(lbracketShape).get();



    }

    /**
     * Writes the converted template as BRep to a file and to an in-memory stream, saves the stream
     * text as a new file, reads that file back as a shape, rewrites it and exports it to IGES.
     */
    private static void testWriteBrep() throws FileNotFoundException, IOException
    {
        Assembly template = FileReader.importTemplateByPartNum("U-Shape Template", false, false);
        TopoDS_Shape converted = new AllThingsToShapeConverter().convert(template).get();

        BRepTools.write(converted, "test/brepfiletest");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BRepTools.write(converted, Channels.newChannel(baos));
        // The stream is decoded, and later re-encoded by getBytes, with the platform default
        // charset.
        String content = baos.toString();

        //read and rewrite
        FileHelpers.writeByteArrayFile(new File("test/brepfiletest_reloaded.brep"), content.getBytes());

        //read as shape
        TopoDS_Shape reloaded = BRepTools.read("test/brepfiletest_reloaded.brep", new BRep_Builder());
        //rewrite a file to test
        BRepTools.write(reloaded, "test/brepfiletest_reloaded.brep");


        System.out.println("converted template");
        IGESControl_Writer igesWriter = new IGESControl_Writer();
        igesWriter.addShape(reloaded);
        igesWriter.write("test/brepfiletest_reloaded.iges");
        System.out.println("wrote template");

    }

    /**
     * Loads an assembly through IFileManager, with the STEP load strategy registered before the
     * save file is set and the load runs, then repeats the BRep round trip through a uniquely
     * named temporary file.
     */
    private static void testWriteBrepHandle() throws FileNotFoundException, IOException,  DXFUnsupportedEntityException, BadMetalInfoException
    {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        fileManager.addIsExportableFileLoadStrategy(new StepFileLoaderStrategy());
        fileManager.setSaveFile(new File("C:\\Users\\sample.user\\Desktop\\Large Handles.STEP"));


        Assembly template = fileManager.actuallyLoadAssembly();


        TopoDS_Shape converted = new AllThingsToShapeConverter().convert(template).get();

        String filepath = Constants.tempDir + "/" + UUID.randomUUID().toString();
        BRepTools.write(converted, filepath);

        String content = FileHelpers.readFileAsString(new File(filepath));

        //read and rewrite
        FileHelpers.writeByteArrayFile(new File("test/brepfiletest_reloaded.brep"), content.getBytes());

        //read as shape
        TopoDS_Shape reloaded = BRepTools.read("test/brepfiletest_reloaded.brep", new BRep_Builder());
        //rewrite a file to test
        BRepTools.write(reloaded, "test/brepfiletest_reloaded.brep");


        System.out.println("converted template");
        IGESControl_Writer igesWriter = new IGESControl_Writer();
        igesWriter.addShape(reloaded);
        igesWriter.write("test/brepfiletest_reloaded.iges");
        System.out.println("wrote template");

    }

    /**
     * Imports a template by part number, converts it and writes it to IGES, without running the
     * before-rendering visitor.
     */
    private static void testTemplateTranslator()
    {
        Assembly template = FileReader.importTemplateByPartNum("U-Shape Template", false, false);


        TopoDS_Shape converted = new AllThingsToShapeConverter().convert(template).get();

        System.out.println("converted template");
        IGESControl_Writer igesWriter = new IGESControl_Writer();
        igesWriter.addShape(converted);
        igesWriter.write("test/template.iges");
        System.out.println("wrote template");
    }

    /**
     * Builds a 5x5 L-bracket with a rectangle, a circle and a PEM fastener, logs any feature
     * error, then converts it and writes it to IGES.
     */
    private static void testLBracketTranslator() throws InvalidOperatorException
    {
        Assembly lbracket = TemplateBuilder.buildLBracket(5,5,10);
        ThickFace thickFace = lbracket.getInitialFace();
        try
        {
            TemplateBuilder.addRectangle(thickFace, PathType.CUTOUT, new double[] {2,2}, 1, 1, true);
            TemplateBuilder.addCircle(thickFace, PathType.CUTOUT, new double[] {3,2.5}, 0.5, true);
            TemplateBuilder.addPEM(thickFace, "S-M6-0ZI", new double[] {0.5, 0.5}, true);
        }
        catch (InvalidFinishException | BadFormulaException ex)
        {
            Logger.getInstance().addEntry("error", "unable to export lbracket");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }

        BeforeRenderingFirstTimeVisitor.performOn(lbracket, false);
        TopoDS_Shape convertedLBracket = new AllThingsToShapeConverter().convert(lbracket).get();

        System.out.println("converted lbracket");
        IGESControl_Writer igesWriter = new IGESControl_Writer();
        igesWriter.addShape(convertedLBracket);
        igesWriter.write("test/lbracket.iges");
        System.out.println("wrote lbracket");
    }

    private static void readStepFileExample()
    {
        // read a step file

        STEPControl_Reader stepReader = new STEPControl_Reader();
        FileHelpers.getResourseAsURL("cube.stp");
        String stepFilePath = "src/com/melrivel/occjava/cube.stp";

        File file = new File(stepFilePath);
        System.out.println("file exists: " + file.exists());
        // The status must be DONE, or the process exits with -1; transferRoots must run before
        // oneShape can return the translated shape.
        IFSelect_ReturnStatus stepReturn = stepReader.readFile(stepFilePath);
        if (stepReturn!=IFSelect_ReturnStatus.DONE)
        {
            System.out.println("Can't read file");
            System.exit(-1);
        }
        stepReader.transferRoots();
        TopoDS_Shape shape = stepReader.oneShape();

        System.out.println("ShapeType: " + shape.shapeType());

    }

    private static void readIgesFileExample()
    {
        // read an iges file

        IGESControl_Reader igesReader = new IGESControl_Reader();
        FileHelpers.getResourseAsURL("cube.stp");
        String igesFilePath = "src/com/melrivel/occjava/cube.iges";

        File file = new File(igesFilePath);
        System.out.println("file exists: " + file.exists());
        // The read follows the same order as the STEP example: check the status, transfer the
        // roots, then fetch one shape.
        IFSelect_ReturnStatus stepReturn = igesReader.readFile(igesFilePath);
        if (stepReturn!=IFSelect_ReturnStatus.DONE)
        {
            System.out.println("Can't read file");
            System.exit(-1);
        }
        igesReader.transferRoots();
        TopoDS_Shape shape = igesReader.oneShape();

        System.out.println("ShapeType: " + shape.shapeType());

    }

    private static void bezierCurve()
    {
        double[] halfCirclePoints = {0, 0, 0, 0.5, 0.5, 0, 0, 1, 0};
        // Interpolates a non-periodic B-spline through (0,0,0), (0.5,0.5,0) and (0,1,0); Perform
        // must be called before Curve.
        GeomAPI_Interpolate curveInterpolator = new GeomAPI_Interpolate(halfCirclePoints, false, Constants.eps);
        curveInterpolator.Perform();
        Geom_BSplineCurve curve = curveInterpolator.Curve();
        System.out.println(curve);
    }
}
