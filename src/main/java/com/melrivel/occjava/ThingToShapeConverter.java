/*
 * Base for converters that each turn one kind of thing into an OpenCascade shape, and entry point
 * for converting a whole thing tree. Subclasses implement both convert methods and return empty
 * for things they do not handle; convertRelativeToSelf falls back to convert unless overridden.
 * fullConvertToDoc builds an XCAF document holding a top compound named by the thing's part
 * number. It then adds one scaled, named, colored component for each existing non-transient thing
 * that AllThingsToShapeConverter converts.
 */
package com.melrivel.occjava;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.io.NativesLoader;
import com.melrivel.space.Scale3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.Optional;
import java.util.Set;
import java.util.HashSet;

import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.Quantity_ColorRGBA;
import org.welvalix.opencascade.jni.TDF_Label;
import org.welvalix.opencascade.jni.TDataStd_Name;
import org.welvalix.opencascade.jni.TDocStd_Document;
import org.welvalix.opencascade.jni.TopoDS_Compound;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.XCAFApp_Application;
import org.welvalix.opencascade.jni.XCAFDoc_ColorTool;
import org.welvalix.opencascade.jni.XCAFDoc_ColorType;
import org.welvalix.opencascade.jni.XCAFDoc_DocumentTool;
import org.welvalix.opencascade.jni.XCAFDoc_ShapeTool;

public abstract class ThingToShapeConverter {

    static {
        // The native OpenCascade libraries are loaded when the class initializes, before any
        // subclass or static method calls into them.
        NativesLoader.initOcc();
    }

    private ShapeConverterOptions options;

    /**
     * The IDs of the things this converter has already converted, so each is converted once.
     */
    protected final Set<String> convertedThingIDs = new HashSet<>();

    public ThingToShapeConverter() {
        this.options = new ShapeConverterOptions();
    }

    public ThingToShapeConverter(ShapeConverterOptions options) {
        this.options = options;
    }

    public ShapeConverterOptions getOptions() {
        return options;
    }

    public void setOptions(ShapeConverterOptions options) {
        this.options = options;
    }

    public Optional<TopoDS_Shape> convert(Thing thing) {
        return convert(thing, Optional.empty());
    }

    public abstract Optional<TopoDS_Shape> convert(Thing thing, Optional<IStatusCollector> statusCollector);

    public abstract Optional<TopoDS_Shape> convert(Thing thing, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector);

    public Optional<TopoDS_Shape> convertRelativeToSelf(Thing thing) {
        return convertRelativeToSelf(thing, Optional.empty());
    }

    public Optional<TopoDS_Shape> convertRelativeToSelf(Thing thing, Optional<IStatusCollector> statusCollector) {
        // By default a conversion relative to self is an ordinary conversion; converters that can
        // skip placement, such as the thick face one, override this.
        return convert(thing, statusCollector);
    }

    // public methods
    public static Optional<TDocStd_Document> fullConvertToDoc(Thing thing, Optional<IStatusCollector> statusCollector) {
        return fullConvertToDoc(thing, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    public static Optional<TDocStd_Document> fullConvertToDoc(Thing thing, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector) {
        return fullConvertToDoc(thing, connection, new ShapeConverterOptions(), statusCollector);
    }

    public static Optional<TDocStd_Document> fullConvertToDoc(Thing thing, Connectable.CONNECTION_TYPE connection, ShapeConverterOptions options, Optional<IStatusCollector> statusCollector) {
        // A null thing gives empty before any document is created.
        if (null == thing) {
            return Optional.empty();
        }
        statusCollector.ifPresent(sc -> sc.appendStatus("Creating compound of " + thing.getID()));
        XCAFApp_Application dummyApp = XCAFApp_Application.GetApplication();
        TDocStd_Document aDoc = new TDocStd_Document("MDTV-CAF");
        dummyApp.newDocument("MDTV-CAF", aDoc);
        XCAFDoc_ShapeTool myAssembly = XCAFDoc_DocumentTool.shapeTool(aDoc.Main());
        XCAFDoc_ColorTool myColors = XCAFDoc_DocumentTool.colorTool(aDoc.Main());

        TopoDS_Compound tAssembly = new TopoDS_Compound();
        BRep_Builder builder = new BRep_Builder();
        builder.makeCompound(tAssembly);
        // The empty compound is registered first so its label exists as the parent for the
        // components added below.
        myAssembly.AddShape(tAssembly, true);
        TDF_Label assemLabel = myAssembly.FindShape(tAssembly);
        TDataStd_Name.set(assemLabel, thing.getPartnumber());

        AllThingsToShapeConverter allConverter = new AllThingsToShapeConverter(options);

        thing.streamExistingNonTransient().forEach(
                t -> allConverter.runConversions(t, connection, statusCollector).ifPresent(tShape -> {
                    String partNum = getThingExportName(t);
                    // Shapes are scaled by the mm-per-inch factor, so a 1 inch edge becomes 25.4
                    // mm; the same scaled shape goes into the compound and is registered as a
                    // component, so FindShape finds its label.
                    tShape = OccInterop.transform(tShape, new Scale3D(Conversions.inchesTomm(1.0)));
                    builder.add(tAssembly, tShape);
                    myAssembly.AddComponent(assemLabel, tShape);
                    TDF_Label tLabel = myAssembly.FindShape(tShape);
                    TDataStd_Name.set(tLabel, partNum);
                    // The metal color's four RGBA components, alpha last, become a general color
                    // on the component's label.
                    float[] tColorComponents = t.getMetal().getColor().getRGBComponents(new float[4]);
                    Quantity_ColorRGBA color = new Quantity_ColorRGBA(tColorComponents[0], tColorComponents[1], tColorComponents[2], tColorComponents[3]);
                    myColors.SetColor(tLabel, color, XCAFDoc_ColorType.COLOR_GEN);
                }));

        statusCollector.ifPresent(sc -> sc.appendStatus("Completed conversion for " + thing.getID()));
        // Runs once after all components are added so the assembly structure reflects them.
        myAssembly.UpdateAssemblies();
        return Optional.of(aDoc);
    }

    public static Optional<TopoDS_Shape> fullConvert(Thing thing) {
        // Gives one shape without a document, names or colors.
        return new AllThingsToShapeConverter().convert(thing);
    }

    public static Optional<TopoDS_Shape> fullConvert(Thing thing, ShapeConverterOptions options) {
        return new AllThingsToShapeConverter(options).convert(thing);
    }

    /**
     * Sheet parts export under their display name; others use their part number, falling back to
     * the parent assembly's part number and then to "", e.g. an unnumbered child of assembly
     * "A-100" exports as "A-100".
     */
    private static String getThingExportName(Thing t) {
        String partNum = t.getPartnumber();
        if (t instanceof Part && ThingInterrogator.isSheetPart((Part) t)) {
            partNum = t.getDisplayName();
        } else if (partNum == null || partNum.isEmpty()) {
            partNum = t.getParentAssembly().map(Thing::getPartnumber).orElse("");
        }
        return partNum;
    }

}
