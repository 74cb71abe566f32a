/*
 * Turns a Thing that wraps an OpenCascade shape into that shape, placed in top-assembly
 * coordinates. If the options limit conversion to sheet parts, or the Thing is not an OccThing,
 * the result is Optional.empty(). Status messages are appended only when a collector is supplied.
 */
package com.melrivel.occjava;

import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.OccThing;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public class OccThingToShapeConverter extends ThingToShapeConverter
{
    public OccThingToShapeConverter()
    {

    }

    public OccThingToShapeConverter(ShapeConverterOptions options)
    {
        super(options);
    }

    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Optional<IStatusCollector> statusCollector)
    {
        // Without an explicit connection type, the AS_IS connection is used.
        return convert(thing, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector)
    {
        if(getOptions().isConvertJustSheetParts())
        {
            return  Optional.empty();
        }
        if(!(thing instanceof OccThing))
        {
            return Optional.empty();
        }

        statusCollector.ifPresent(sc -> sc.appendStatus("OccThing conversion of " + thing.getID()));

        TopoDS_Shape shape = ((OccThing)thing).getShape().getOccShape();

        // Collects the transforms from the Thing up to its top assembly and combines them into one
        // matrix; an empty list is passed on when there is no top assembly.
        List<Transform3D> headTransforms = thing.getTopAssembly().map(a -> thing.getTransformsBetween(a,connection, true)).orElse(new ArrayList<>());
        double[][] tHeadMat = Transform3DHelpers.getMatrixTransform(headTransforms);

        shape = OccInterop.transform(shape, tHeadMat);

        statusCollector.ifPresent(sc -> sc.appendStatus("OccThing conversion done."));
        return Optional.ofNullable(shape);
    }
}
