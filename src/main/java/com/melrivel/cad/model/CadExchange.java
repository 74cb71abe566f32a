/*
 * Reads BREP, IGES and STEP files into CadShape objects and writes Thing models or CadShape
 * objects back to those formats through the OpenCascade JNI bindings. Readers produce a
 * TopoDS_Shape that CadShapeFactory wraps. Writers accept only OccShape implementations, or first
 * convert a Thing, either to one TopoDS_Shape or, for STEP with names and colours, to a
 * TDocStd_Document. STEP and IGES geometry goes through a uniform Scale3D on both read and write,
 * while BREP data is read and written unscaled. The static initializer loads the native libraries
 * when the class is first used, before any method runs.
 */
package com.melrivel.cad.model;

import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Conversions;
import com.melrivel.io.NativesLoader;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.AllThingsToShapeConverter;
import com.melrivel.occjava.OccInterop;
import com.melrivel.occjava.ShapeConverterOptions;
import com.melrivel.occjava.ThingToShapeConverter;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.space.Scale3D;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.UUID;

import org.welvalix.opencascade.jni.BRepTools;
import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.IFSelect_ReturnStatus;
import org.welvalix.opencascade.jni.IGESControl_Reader;
import org.welvalix.opencascade.jni.IGESControl_Writer;
import org.welvalix.opencascade.jni.STEPCAFControl_Writer;
import org.welvalix.opencascade.jni.STEPControl_Reader;
import org.welvalix.opencascade.jni.STEPControl_StepModelType;
import org.welvalix.opencascade.jni.STEPControl_Writer;
import org.welvalix.opencascade.jni.TDocStd_Document;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class CadExchange
{
    /**
     * Loads the OpenCascade natives before any of them are used.
     */
    static
    {
        NativesLoader.initOcc();
    }

    /**
     * The extension is lower-cased, so PART.STP goes to readStep; an unrecognised extension leaves
     * result null and gives an empty Optional, while exceptions from a reader are not caught here.
     */
    public static Optional<CadShape> read(File file)
    {
        String extension = FileHelpers.getExtension(file).toLowerCase();
        CadShape result = null;

        switch (extension)
        {
            case "brep":
                result = readBrep(file);
                break;
            case "iges":
            case "igs":
                result = readIges(file);
                break;
            case "step":
            case "stp":
                result = readStep(file);
                break;
        }

        return Optional.ofNullable(result);
    }

    public static CadShape readStep(File file)
    {
        // The reader must read the file and then transferRoots before oneShape returns the
        // translated geometry.
        STEPControl_Reader reader = new STEPControl_Reader();
        reader.readFile(file.getPath());
        reader.transferRoots();
        TopoDS_Shape shape = reader.oneShape();

        // Scales the imported shape uniformly by Conversions.mmtoinches(1.0) before wrapping it.
        return CadShapeFactory.getFactory().newShape(OccInterop.transform(shape, new Scale3D(Conversions.mmtoinches(1.0))));
    }

    public static CadShape readIges(File file)
    {
        // Same read, transfer, oneShape order and the same scale as readStep, using the IGES
        // reader.
        IGESControl_Reader reader = new IGESControl_Reader();

        reader.readFile(file.getPath());
        reader.transferRoots();
        TopoDS_Shape shape = reader.oneShape();

        return CadShapeFactory.getFactory().newShape(OccInterop.transform(shape, new Scale3D(Conversions.mmtoinches(1.0))));
    }

    public static CadShape readBrep(File file)
    {
        // No unit scaling here, unlike readStep and readIges; BRepTools.read fills the shape
        // through the given BRep_Builder.
        TopoDS_Shape brep = BRepTools.read(file.getAbsolutePath(), new BRep_Builder());
        return CadShapeFactory.getFactory().newShape(brep);
    }

    public static CadShape readBrepString(String brepContent)
    {
        try
        {
            // The string goes through a uniquely named .brep file because readBrep only takes a
            // file; getBytes encodes with the platform default charset.
            String filePath = FileHelpers.tempDirectory() + "/" + UUID.randomUUID().toString() + ".brep";
            File modelFile = new File(filePath);
            FileHelpers.writeByteArrayFile(modelFile, brepContent.getBytes());

            CadShape result = CadExchange.readBrep(modelFile);
            modelFile.delete();

            return result;
        }
        catch (IOException ex)
        {
            // An IOException while writing the temp file surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException("Failed to read brep content because tmp file was not readable!?!?!");
        }
    }

    public static boolean writeBrep(Thing thing, String filePath)
    {
        return writeBrep(thing, filePath, Optional.empty());
    }

    public static boolean writeBrep(Thing thing, String filePath, Optional<IStatusCollector> statusCollector)
    {
        // The whole Thing is converted to a single TopoDS_Shape, then wrapped by CadShapeFactory
        // so the CadShape overload can write it.
        TopoDS_Shape shape = new AllThingsToShapeConverter().convert(thing, statusCollector).get();
        return writeBrep(CadShapeFactory.getFactory().newShape(shape), filePath);
    }

    public static boolean writeBrep(CadShape cadShape, String filePath)
    {
        // Only OccShape exposes the TopoDS_Shape that BRepTools needs; any other CadShape is
        // rejected with IllegalArgumentException.
        if (cadShape instanceof OccShape)
        {
            return BRepTools.write(((OccShape) cadShape).getOccShape(), filePath);
        }

        throw new IllegalArgumentException(cadShape.getClass() + " is not supported for .brep file writes.");
    }

    public static String writeBrepString(CadShape cadShape)
    {
        // Writes to a random file name under Constants.tempDir, reads it back as text and deletes
        // it; a failed write is only logged, and the read still runs.
        String filepath = Constants.tempDir + "/" + UUID.randomUUID().toString();
        if (!writeBrep(cadShape, filepath))
        {
            Logger.getInstance().addEntry("error", "Failed to write brep data!");
        }
        File tmpFile = new File(filepath);

        String result = FileHelpers.readFileAsString(new File(filepath));

        tmpFile.delete();

        return result;
    }

    public static boolean writeIges(Thing thing, String filePath)
    {
        return writeIges(thing, filePath, Optional.empty());
    }

    public static boolean writeIges(Thing thing, String filePath, Optional<IStatusCollector> statusCollector)
    {
        TopoDS_Shape shape = new AllThingsToShapeConverter().convert(thing, statusCollector).get();
        return writeIges(CadShapeFactory.getFactory().newShape(shape), filePath, statusCollector);
    }

    public static boolean writeIges(CadShape cadShape, String filePath)
    {
        return writeIges(cadShape, filePath, Optional.empty());
    }

    public static boolean writeIges(CadShape cadShape, String filePath, Optional<IStatusCollector> statusCollector)
    {
        if (cadShape instanceof OccShape)
        {
            TopoDS_Shape shape = ((OccShape) cadShape).getOccShape();
            // Scales by Conversions.inchesTomm(1.0) before adding the shape to a writer created
            // with the unit name INCH.
            shape = OccInterop.transform(shape, new Scale3D(Conversions.inchesTomm(1.0)));
            IGESControl_Writer igesWriter = new IGESControl_Writer("INCH");
            igesWriter.addShape(shape);
            return igesWriter.write(filePath);
        }

        throw new IllegalArgumentException(cadShape.getClass() + " is not supported for .Iges file writes.");
    }

    public static boolean writeStep(Thing thing, String fileName)
    {
        return writeStep(thing, fileName, Optional.empty());
    }

    public static boolean writeStep(Thing thing, String fileName, Optional<IStatusCollector> statusCollector)
    {
        // Defaults the connection type to AS_IS.
        return writeStep(thing, fileName, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    public static boolean writeStep(Thing thing, String fileName, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector)
    {
        // Converting to an OCAF document lets STEPCAFControl_Writer carry names and colours, which
        // SetNameMode and SetColorMode switch on before perform writes the file.
        TDocStd_Document doc = ThingToShapeConverter
                .fullConvertToDoc(thing, connection, statusCollector)
                .get();
        STEPCAFControl_Writer writer = new STEPCAFControl_Writer();
        writer.SetNameMode(true);
        writer.SetColorMode(true);

        return writer.perform(doc, fileName);
    }

    public static boolean writeStep(Thing thing, String fileName, Connectable.CONNECTION_TYPE connection, ShapeConverterOptions options, Optional<IStatusCollector> statusCollector)
    {
        // Same as the overload above, but passes ShapeConverterOptions through to
        // fullConvertToDoc.
        TDocStd_Document doc = ThingToShapeConverter
                .fullConvertToDoc(thing, connection, options, statusCollector)
                .get();
        STEPCAFControl_Writer writer = new STEPCAFControl_Writer();
        writer.SetNameMode(true);
        writer.SetColorMode(true);

        return writer.perform(doc, fileName);
    }

    public static boolean writeStep(CadShape cadShape, String fileName)
    {
        if (cadShape instanceof OccShape)
        {
            // Writes bare geometry with STEPControl_Writer, so no names or colours, after the same
            // inchesTomm scale as writeIges.
            TopoDS_Shape shape = ((OccShape) cadShape).getOccShape();
            shape = OccInterop.transform(shape, new Scale3D(Conversions.inchesTomm(1.0)));
            STEPControl_Writer writer = new STEPControl_Writer();
            // AsIs lets the STEP entity type follow the shape's own type instead of forcing a
            // solid or shell model.
            writer.transfer(shape, STEPControl_StepModelType.AsIs);

            // Success means write returned DONE; any other status gives false.
            return writer.write(fileName) == IFSelect_ReturnStatus.DONE;
        }

        throw new IllegalArgumentException(cadShape.getClass() + " is not supported for .Step file writes.");
    }
}
