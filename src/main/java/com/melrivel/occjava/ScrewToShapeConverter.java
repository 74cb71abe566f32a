/*
 * Builds an OCC shape for a screw by fusing its shaft cylinder with its head, keeping one shape
 * per part number in ModelsCache and placing each use relative to the top assembly. The
 * three-argument convert checks the inherited options and the type, fetches or lazily creates the
 * shared shape, then applies the transforms from the screw's assembly to its top assembly.
 * createNewScrewShape moves shaft and head from their own frames into the screw assembly frame
 * before fusing, and convertHead chooses a converter by head type.
 */
package com.melrivel.occjava;

import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.models.ModelsCache;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Shape;

/**
 * Convert Screw Shapes to OCC Shapes.
 * @see acceptable list of configuration options in ShapeConverterOptions
 *
 * @see ShapeConverterOptions
 */
public class ScrewToShapeConverter extends ThingToShapeConverter {

    public ScrewToShapeConverter() {
    }

    public ScrewToShapeConverter(ShapeConverterOptions options) {
        super(options);
    }

    /**
     * No option check here; all checks happen in the three-argument overload with the AS_IS
     * connection type.
     */
    public Optional<TopoDS_Shape> convert(Thing screw, Optional<IStatusCollector> statusCollector) {
        return convert(screw, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    /**
     * Returns empty when screw conversion is off, when only sheet parts are converted, or when the
     * thing is not a Screw.
     */
    public Optional<TopoDS_Shape> convert(Thing screw, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector) {
        if ((!getOptions().isConvertScrews()) || (getOptions().isConvertJustSheetParts())) {
            return Optional.empty();
        }

        if (!(screw instanceof Screw)) {
            return Optional.empty();
        }

        Screw s = (Screw) screw;
        statusCollector.ifPresent(sc -> sc.appendStatus("Screw conversion of " + screw.getID()));

        // to be transformed later
        TopoDS_Shape ts = ((OccShape) ModelsCache
                                          .get(s.getPartnumber(),
                                               () -> createNewScrewShape(s)))
                              .getOccShape();

        // to the assembly
        List<Transform3D> trans = s.getTopAssembly()
                                   .map(topAssembly -> s.getAssembly()
                                                        .getTransformsBetween(topAssembly,
                                                                              connection,
                                                                              true))
                                   .orElse(new ArrayList<>());

        // ts is the cached shape shared by all screws with the same part number, in the screw
        // assembly frame; trans is empty when the screw has no top assembly.
        double[][] tMat = Transform3DHelpers.getMatrixTransform(trans);
        ts = OccInterop.transform(ts, tMat);

        statusCollector.ifPresent(sc -> sc.appendStatus("Screw conversion done."));

        // ofNullable turns a null result from OccInterop.transform into an empty Optional.
        return Optional.ofNullable(ts);
    }

    /**
     * Shaft and head are each brought into the screw assembly frame so they meet where
     * fuseAtOverlappingFaces expects overlapping faces; unlike the PEM path there is no presence
     * check, so both parts are always transformed and fused.
     */
    private CadShape createNewScrewShape(Screw screw){
        //get shaft shape of screw
        Cylinder shaft = screw.getShaft();
        Solid head = screw.getHead();

        TopoDS_Shape shaftShape = CylinderToShapeConverter.convert(shaft);
        List<Transform3D> shaftTransforms = shaft.getTransformsTo(screw.getAssembly());
        double[][] tShaftMat = Transform3DHelpers.getMatrixTransform(shaftTransforms);
        shaftShape = OccInterop.transform(shaftShape,
                                          tShaftMat);
        TopoDS_Shape headShape = convertHead(head);
        List<Transform3D> headTransforms = head.getTransformsTo(screw.getAssembly());
        double[][] tHeadMat = Transform3DHelpers.getMatrixTransform(headTransforms);
        headShape = OccInterop.transform(headShape, tHeadMat);
        TopoDS_Shape screwShape = ShapeOperations.fuseAtOverlappingFaces(shaftShape, headShape);

        return CadShapeFactory.getFactory().newShape(screwShape);
    }

    /**
     * Cylinder heads go to CylinderToShapeConverter and rotational heads to
     * RotationalToShapeConverter; any other head logs an error and returns a default-constructed
     * TopoDS_Shape, which createNewScrewShape still transforms and fuses.
     */
    private TopoDS_Shape convertHead(Solid head){
        if (head instanceof Cylinder){
            return CylinderToShapeConverter.convert((Cylinder)head);
        } else if (head instanceof RotationalSolid){
            return RotationalToShapeConverter.convert((RotationalSolid)head);
        } else {
            Logger.getInstance().addEntry("error", "Unsupported screw head.");
        }
        return new TopoDS_Shape();
    }
}
