/*
 * Builds a solid for a sweep by turning copies of its path and area into spline wires and rotating
 * each into place. It then sweeps a face made from the area along the path wire. The result is
 * placed with the sweep's transforms up to its top assembly, followed by a fixed rotation and z
 * mirror. Non-sweeps, and every sweep when only sheet parts are wanted, give empty, so this
 * converter can run beside others that each accept only their own kind.
 */
package com.melrivel.occjava;

import com.melrivel.space.Rotation3D;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.BRepLib;
import org.welvalix.opencascade.jni.BRepOffsetAPI_MakePipe;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class SweepToShapeConverter extends ThingToShapeConverter {

    public SweepToShapeConverter() {
        super();
    }

    public SweepToShapeConverter(ShapeConverterOptions options) {
        super(options);
    }

    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Optional<IStatusCollector> statusCollector) {
        return convert(thing, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector) {
        if (getOptions().isConvertJustSheetParts()) {
            return Optional.empty();
        }
        if (!(thing instanceof Sweep)) {
            return Optional.empty();
        }
        statusCollector.ifPresent(sc -> sc.appendStatus("Sweep conversion of " + thing.getID()));
        Sweep sweep = (Sweep) thing;

        // create blank copy of profile and path
        PathObject path = (PathObject) sweep.getPath().copyWithAttach2D();
        PathObject area = (PathObject) sweep.getArea().copyWithAttach2D();

        Thing2D pathRoot2D = path.get2DRoot();
        Thing2D areaRoot2D = area.get2DRoot();
        // Both wires are approximated against the path's root, so path and area share one frame
        // before their separate rotations.
        Thing root = path.getRoot();

        statusCollector.ifPresent(sc -> sc.appendStatus("Creating sweep spine."));
        // convert path to spline wire
        TopoDS_Wire spine = ApproximateShapes.createBSplineWireFor(path, pathRoot2D, root);
        // The spine turns 90 degrees about the negative x axis while the profile below turns -90
        // degrees about z; changing either alters how the profile sits on the spine when swept.
        Rotation3D tSpineRot = new Rotation3D(90, new double[]{-1, 0, 0});
        spine = OccInterop.transform(spine, tSpineRot);
        // buildCurves3d computes 3D curves for the wire's edges so the pipe builder has 3D
        // geometry to follow; the profile gets the same step.
        BRepLib.buildCurves3d(spine);

        statusCollector.ifPresent(sc -> sc.appendStatus("Creating sweep profile."));
        // convert profile to spline wire
        TopoDS_Wire profile = ApproximateShapes.createBSplineWireFor(area, areaRoot2D, root);
        Rotation3D tProfileRot = new Rotation3D(-90, new double[]{0, 0, 1});
        profile = OccInterop.transform(profile, tProfileRot);
        BRepLib.buildCurves3d(profile);

        statusCollector.ifPresent(sc -> sc.appendStatus("Creating sweep profile face."));
        TopoDS_Face faceProfile = ShapeOperations.createTopoFace(profile);

        statusCollector.ifPresent(sc -> sc.appendStatus("Creating sweep shape."));
        BRepOffsetAPI_MakePipe sweepMaker = new BRepOffsetAPI_MakePipe(spine, faceProfile);
        // build() must run before shape() is read.
        sweepMaker.build();
        TopoDS_Shape sweepShape = sweepMaker.shape();

        // Without a top assembly the list starts empty, so only the fixed rotation and mirror
        // below apply; the list must accept the two appended transforms.
        List<Transform3D> transforms = thing.getTopAssembly().map(topAssembly -> sweep.getTransformationComponent().getTransformsBetween(topAssembly, connection, true)).orElse(new ArrayList<>());
        transforms.add(new Rotation3D(90, new double[]{0, 0, 1}));
        transforms.add(new Scale3D(1, 1, -1));

        double[][] tInsertMat = Transform3DHelpers.getMatrixTransform(transforms);
        sweepShape = OccInterop.transform(sweepShape, tInsertMat);

        statusCollector.ifPresent(sc -> sc.appendStatus("Sweep conversion done."));
        // ofNullable turns a null result from clean into an empty Optional.
        return Optional.ofNullable(Optimization.clean(sweepShape));
    }

}
