/*
 * Builds an OCC shape for a PEM fastener by fusing its body and insert cylinders, keeping one
 * shape per part number in ModelsCache and placing each use relative to the top assembly. The
 * three-argument convert checks the inherited options and the type, fetches or lazily creates the
 * shared shape, then applies the transforms from the PEM's assembly to its top assembly.
 * createNewPemShape uses createBodyShape and createInsertShape, each of which calls generatePaths
 * on the PEM when its cylinder is absent and moves the cylinder shape into the PEM assembly frame.
 */
package com.melrivel.occjava;

import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.models.ModelsCache;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Shape;

/**
 * Convert PEM to Occ Shapes.
 * @see acceptable list of configuration options in ShapeConverterOptions
 *
 * @see ShapeConverterOptions
 */
public class PemToShapeConverter extends ThingToShapeConverter {

    public PemToShapeConverter() {
    }

    public PemToShapeConverter(ShapeConverterOptions options) {
        super(options);
    }

    /**
     * Uses the AS_IS connection type; the three-argument overload repeats the isConvertPEMs check
     * and also honours the sheet-parts-only option.
     */
    public Optional<TopoDS_Shape> convert(Thing pem, Optional<IStatusCollector> statusCollector) {
        if (!getOptions().isConvertPEMs()) {
            return Optional.empty();
        }

        return convert(pem, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    /**
     * Returns empty when PEM conversion is off, when only sheet parts are wanted, or when the
     * thing is not a PEM; status messages are sent only if a collector is present.
     */
    public Optional<TopoDS_Shape> convert(Thing pem, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector) {
        if ((!getOptions().isConvertPEMs()) || (getOptions().isConvertJustSheetParts())) {
            return Optional.empty();
        }

        if (!(pem instanceof PEM)) {
            return Optional.empty();
        }
        statusCollector.ifPresent(sc -> sc.appendStatus("Pem conversion of " + pem.getID()));

	    // to be transformed later
        PEM p = (PEM) pem;
        // The cache is keyed by part number, so every PEM sharing a part number reuses one shape
        // built by createNewPemShape in the PEM assembly frame; per-instance placement is done
        // afterwards, and the cast throws ClassCastException if the cached CadShape is not an
        // OccShape.
        TopoDS_Shape s = ((OccShape) ModelsCache
                                         .get(p.getPartnumber(),
                                              () -> createNewPemShape(p)))
                             .getOccShape();

        // With no top assembly the transform list is empty; otherwise the transforms between the
        // PEM's assembly and the top assembly are used, with the given connection type and true
        // passed through.
        List<Transform3D> trans = p.getTopAssembly()
                                   .map(topAssembly -> p.getAssembly()
                                                        .getTransformsBetween(topAssembly,
                                                                              connection,
                                                                              true))
                                   .orElse(new ArrayList<>());

        double[][] tMat = Transform3DHelpers.getMatrixTransform(trans);
        s = OccInterop.transform(s, tMat);

        statusCollector.ifPresent(sc -> sc.appendStatus("PEM conversion done."));
        // ofNullable turns a null result from OccInterop.transform into an empty Optional.
        return Optional.ofNullable(s);
    }

    /**
     * If the insert is missing only the body is used, if the body is missing only the insert,
     * otherwise both are fused at their overlapping faces; when both are missing the first branch
     * calls bodyShape.get() on an empty Optional, which throws NoSuchElementException.
     */
    private CadShape createNewPemShape(PEM pem) {
        Optional<TopoDS_Shape> bodyShape = createBodyShape(pem);
        Optional<TopoDS_Shape> insertShape = createInsertShape(pem);

        TopoDS_Shape pemShape;
        if(!insertShape.isPresent()){
            pemShape = bodyShape.get();
        } else if (!bodyShape.isPresent()){
            pemShape = insertShape.get();
        } else {
	        pemShape = ShapeOperations.fuseAtOverlappingFaces(bodyShape.get(), insertShape.get());
        }
        return CadShapeFactory.getFactory().newShape(pemShape);
    }

    private Optional<TopoDS_Shape> createBodyShape(PEM pem){
        //get body shape
        Cylinder body = pem.getExtrusion()
                                      .orElse(null);
        //if we have cylinders not initialized, let's do it. This will allow us
        //to store the pem many times and when it's required, create it
        if(body == null){
            // generatePaths runs only when the extrusion is absent, then the extrusion is read
            // again; if it is still absent, body stays null.
            pem.generatePaths();
            body = pem.getExtrusion()
                                 .orElse(null);
        }

        TopoDS_Shape bodyShape = CylinderToShapeConverter.convert(body);
        // A null cylinder shape yields empty, which lets createNewPemShape fall back to the insert
        // alone.
        if (null == bodyShape) {
            return Optional.empty();
        }
        // getTransformsTo brings the cylinder from its own frame into the PEM assembly frame, the
        // same frame the insert is moved into, so the two overlap for fusing.
        List<Transform3D> bodyTransforms = body.getTransformsTo(pem.getAssembly());
        double[][] tBodyMat = Transform3DHelpers.getMatrixTransform(bodyTransforms);
        bodyShape = OccInterop.transform(bodyShape,
                                         tBodyMat);
        return Optional.of(bodyShape);
    }

    /**
     * Same steps as createBodyShape applied to the insert cylinder; an empty result makes
     * createNewPemShape use the body alone.
     */
    private Optional<TopoDS_Shape> createInsertShape(PEM pem){
        //get insert shape.
        Cylinder insert = pem.getInsert()
                                        .orElse(null);
        //if we have insert  not initialized, let's do it. This will allow us
        //to store the pem many times and when it's required, create it
        if(insert == null){
            pem.generatePaths();
            insert = pem.getInsert()
                                   .orElse(null);
        }
        TopoDS_Shape insertShape = CylinderToShapeConverter.convert(insert);
        if (null == insertShape) {
            return Optional.empty();
        }
        List<Transform3D> insertTransforms = insert.getTransformsTo(pem.getAssembly());
        double[][] tInsertMat = Transform3DHelpers.getMatrixTransform(insertTransforms);
        insertShape = OccInterop.transform(insertShape,
                                           tInsertMat);
        return Optional.of(insertShape);
    }
}
