/*
 * Converts a MachinedThing into an OpenCascade TopoDS_Shape taken from its Geometry component, and
 * can move it into the top assembly's frame. Only the sheet-parts option and the root-transform
 * option are read here. There is no exportable check and no relative-to frame. Each thing ID is
 * handled once through the shared convertedThingIDs set.
 */
package com.melrivel.occjava;

import com.melrivel.occjava.model.OccShape;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.machining.Geometry;
import com.melrivel.things.solids.machining.MachinedThing;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public class MachinedThingToShapeConverter extends ThingToShapeConverter {

    public MachinedThingToShapeConverter(final ShapeConverterOptions options) {
        // The given options are passed to the superclass, so this converter runs with the
        // caller's options.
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

        if (!(thing instanceof MachinedThing)) return Optional.empty();

        if (convertedThingIDs.contains(thing.getID())) return Optional.empty();

        // The ID is recorded before the shape is read, so a thing without usable geometry is also
        // not retried.
        convertedThingIDs.add(thing.getID());

        final MachinedThing cadThing = (MachinedThing) thing;
        statusCollector.ifPresent(sc -> sc.appendStatus("Cad Solid conversion of " + thing.getID()));

        // With no Geometry component, or a null shape, the result is null. A shape that is not an
        // OccShape makes the cast in map throw ClassCastException.
        TopoDS_Shape shape = cadThing.getComponent(Geometry.class).map(Geometry::getShape).map(OccShape.class::cast)
                .map(OccShape::getOccShape).orElse(null);

        if (getOptions().isApplyRootTransforms()) {
            final List<Transform3D> headTransforms = thing.getTopAssembly()
                    .map(a -> thing.getTransformsBetween(a, connection, true)).orElse(new ArrayList<>());
            final double[][] tHeadMat = Transform3DHelpers.getMatrixTransform(headTransforms);
            // An identity matrix leaves the shape untouched.
            if (!MatrixMath.isIdentity(tHeadMat))
                shape = OccInterop.transform(shape, tHeadMat, true);
        }
        statusCollector.ifPresent(sc -> sc.appendStatus("Cad Solid conversion done."));

        // Optional.ofNullable turns a null shape into an empty result.
        return Optional.ofNullable(shape);
    }
}
