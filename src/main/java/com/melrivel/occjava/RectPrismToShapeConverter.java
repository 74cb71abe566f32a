/*
 * Turns a rectangular prism into an OpenCascade solid by building a width-by-length rectangle
 * wire, extruding it along Z by the height, and then optionally moving it into assembly or
 * reference coordinates. Each call first checks the options, the type of the thing, whether it is
 * exportable, and the shared convertedThingIDs set, so a given thing converts once per converter
 * instance.
 */
package com.melrivel.occjava;

import com.melrivel.space.MatrixMath;

import com.melrivel.formula.Parser;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.RectPrism;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class RectPrismToShapeConverter extends ThingToShapeConverter {
    public RectPrismToShapeConverter() {
    }

    public RectPrismToShapeConverter(ShapeConverterOptions options) {
        super(options);
    }

    /**
     * The two-argument form passes AS_IS as the connection type and uses the full conversion
     * below.
     */
    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Optional<IStatusCollector> statusCollector) {
        return convert(
                thing,
                Connectable.CONNECTION_TYPE.AS_IS,
                statusCollector
        );
    }

    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector) {
        // Each early exit returns an empty result and leaves the thing unrecorded, so a later call
        // with different options can still convert it.
        if (getOptions().isConvertJustSheetParts()) {
            return Optional.empty();
        }
        if (!(thing instanceof RectPrism)) {
            return Optional.empty();
        }

        if (!getOptions().convertNonExportable && !thing.getDesignTraits().isExportable()) {
            return Optional.empty();
        }

        if (convertedThingIDs.contains(thing.getID())) { // already converted
            return Optional.empty();
        }
        // The ID is recorded before any geometry is built, so repeat calls for the same thing
        // return empty from this point on.
        convertedThingIDs.add(thing.getID());

        statusCollector.ifPresent(sc -> sc.appendStatus("Rect Prism conversion of " + thing.getID()));

        RectPrism rectPrism = (RectPrism) thing;

        double width = rectPrism.getWidth().getVal();
        double height = rectPrism.getHeight().getVal();
        double length = rectPrism.getLength().getVal();

        // The profile spans width by length, and height becomes the extrusion. For example, width
        // 2, length 3 and height 5 give a 2 by 3 rectangle pushed 5 units along Z.
        Rectangle rectProfile = new Rectangle(width, length, new Parser());
        statusCollector.ifPresent(sc -> sc.appendStatus("Creating profile."));
        final TopoDS_Wire profile = ApproximateShapes.createBSplineWireFor(rectProfile);

        statusCollector.ifPresent(sc -> sc.appendStatus("Extruding profile."));
        double[] extrusion = new double[]{0, 0, height};
        TopoDS_Shape rectPrismShape = ShapeOperations.extrude(profile, extrusion, false);

        // Root transforms take precedence, and the relative-to reference is only used when they
        // are off. With neither option set, the shape stays in the prism's local coordinates.
        if (getOptions().isApplyRootTransforms()) {
            double[][] tInsertMat = thing.getTopAssembly()
                    .map(topAssembly -> Transform3DHelpers.getMatrixTransform(rectPrism.getTransformationComponent().getTransformsBetween(topAssembly, connection, true)))
                    .orElse(MatrixMath.identity(4, 4));

            rectPrismShape = OccInterop.transform(rectPrismShape, tInsertMat, true);
        }else if (null != getOptions().getResultingShapeRelativeTo()){
            List<Transform3D> headTransforms = rectPrism.getTransformsBetween(getOptions().getResultingShapeRelativeTo(), connection, true);
            double[][] tHeadMat = Transform3DHelpers.getMatrixTransform(headTransforms);
            rectPrismShape = OccInterop.transform(rectPrismShape, tHeadMat, true);
        }

        statusCollector.ifPresent(sc -> sc.appendStatus("RectPrism conversion done."));

        // ofNullable turns a null shape from the extrusion or transform into an empty result.
        return Optional.ofNullable(rectPrismShape);
    }
}
