/*
 * Converts a CadSolidThing whose CAD shape is an OccShape into an OpenCascade TopoDS_Shape, and
 * can move it into the frame of the top assembly or of a chosen reference thing. The converter
 * options decide whether the conversion runs at all and which frame is used. The inherited
 * convertedThingIDs set records each thing ID on its first attempt, so later calls for that ID
 * return empty while it stays in the set.
 */
package com.melrivel.occjava;

import com.melrivel.occjava.model.OccShape;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public class CadSolidThingToShapeConverter extends ThingToShapeConverter {

    public CadSolidThingToShapeConverter() {
    }

    public CadSolidThingToShapeConverter(final ShapeConverterOptions options) {
        super(options);
    }

    @Override
    public Optional<TopoDS_Shape> convert(final Thing thing, final Optional<IStatusCollector> statusCollector) {
        // The shorter overload converts with the AS_IS connection type.
        return convert(thing, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    @Override
    public Optional<TopoDS_Shape> convert(final Thing thing, final Connectable.CONNECTION_TYPE connection, final Optional<IStatusCollector> statusCollector) {
        if (getOptions().isConvertJustSheetParts()) return Optional.empty();

        if (!(thing instanceof CadSolidThing)) return Optional.empty();

        if (!getOptions().convertNonExportable && !thing.getDesignTraits().isExportable()) return Optional.empty();

        // The ID is recorded before the OccShape check below, so a thing whose shape is not an
        // OccShape still counts as converted and is not tried again.
        if (convertedThingIDs.contains(thing.getID())) return Optional.empty();

        convertedThingIDs.add(thing.getID());

        final CadSolidThing cadThing = (CadSolidThing) thing;
        if (!(cadThing.getCadShape() instanceof OccShape)) return Optional.empty();

        statusCollector.ifPresent(sc -> sc.appendStatus("Cad Solid conversion of " + thing.getID()));

        TopoDS_Shape shape = ((OccShape) cadThing.getCadShape()).getOccShape();

        // Root transforms take priority: when they are enabled, the relative-to option is not
        // consulted. With no top assembly, the transform list is empty.
        if (getOptions().isApplyRootTransforms()) {
            final List<Transform3D> headTransforms = thing.getTopAssembly()
                    .map(a -> thing.getTransformsBetween(a, connection, true)).orElse(new ArrayList<>());
            final double[][] tHeadMat = Transform3DHelpers.getMatrixTransform(headTransforms);
            // An identity matrix skips the call, so the shape is returned exactly as the OccShape
            // held it.
            if (!MatrixMath.isIdentity(tHeadMat))
                shape = OccInterop.transform(shape, tHeadMat, true);

        } else if (null != getOptions().getResultingShapeRelativeTo()) {
            // The transforms run between this thing and the configured reference thing, using the
            // same connection type as the root case.
            final List<Transform3D> headTransforms = thing.getTransformsBetween(getOptions().getResultingShapeRelativeTo(), connection, true);
            final double[][] tHeadMat = Transform3DHelpers.getMatrixTransform(headTransforms);
            if (!MatrixMath.isIdentity(tHeadMat))
                shape = OccInterop.transform(shape, tHeadMat, true);

        }

        statusCollector.ifPresent(sc -> sc.appendStatus("Cad Solid conversion done."));

        return Optional.ofNullable(shape);
    }
}
