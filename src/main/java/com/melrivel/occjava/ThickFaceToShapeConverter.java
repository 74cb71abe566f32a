/*
 * Builds a plate solid for a path-based thick face. The adjusted outline is extruded by the metal
 * thickness along the top normal, with straight-through cutouts as holes. Pockets, countersinks
 * and cutouts crossing the outline are then cut out, or fused on when their depth is negative.
 * convert places and cleans this shape using the face's transforms up to its root, while
 * convertRelativeToSelf returns the raw shape in the face's own frame.
 */
package com.melrivel.occjava;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.operations.AllMaterialModificationsOperation;
import com.melrivel.things.operations.MaterialModificationOperation;
import com.melrivel.things.operations.MaterialModificationOptions;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.utils.PathIntersectionUtils;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.awt.geom.Area;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.TopoDS_Compound;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class ThickFaceToShapeConverter extends ThingToShapeConverter {

    public ThickFaceToShapeConverter() {
        super();
    }

    public ThickFaceToShapeConverter(ShapeConverterOptions options) {
        super(options);
    }

    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Optional<IStatusCollector> statusCollector) {
        return convert(thing, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector) {
        // Every PathFace is a ThickFace. Bends and hinges are thick faces but not path faces, so
        // they are left to the other converters.
        if (!(thing instanceof PathFace)) {
            return Optional.empty();
        }
        statusCollector.ifPresent(sc -> sc.appendStatus("Planar thick face conversion of " + thing.getID()));

        ThickFace thickFace = (ThickFace) thing;
        // The root is the frame the transforms are taken up to.
        Thing root = thickFace.getRoot();

        TopoDS_Shape topoThickFace = convertThickFace(thickFace, statusCollector);

        // apply thing transformations
        double[] tMat = thickFace.getTransformationComponent().getTransformsBetweensMatrix(root, connection, true);
        // convert row major matrix to column
        tMat = new double[]{
            tMat[0], tMat[4], tMat[8], tMat[12],
            tMat[1], tMat[5], tMat[9], tMat[13],
            tMat[2], tMat[6], tMat[10], tMat[14]
        };

        // The 12-value array built above has, in row i, entries i, i+4, i+8 and i+12 of the
        // 16-value matrix, and entries 3, 7, 11 and 15 are dropped; for example the second row is
        // tMat[1], tMat[5], tMat[9], tMat[13].
        topoThickFace = OccInterop.transform(topoThickFace, tMat);
        
        statusCollector.ifPresent(sc -> sc.appendStatus("Planar thick face conversion done."));
        return Optional.of(Optimization.clean(topoThickFace));
    }

    @Override
    public Optional<TopoDS_Shape> convertRelativeToSelf(Thing thing, Optional<IStatusCollector> statusCollector) {
        if (!(thing instanceof PathFace)) {
            return Optional.empty();
        }

        ThickFace thickFace = (ThickFace) thing;
        // No placement and no clean step here, unlike convert, so the shape stays in the face's
        // own frame.
        return Optional.of(convertThickFace(thickFace, statusCollector));
    }

    private TopoDS_Shape convertThickFace(ThickFace thickFace, Optional<IStatusCollector> statusCollector) {
        statusCollector.ifPresent(sc -> sc.appendStatus("Collecting straight through cutouts."));
        FaceFlats flats = thickFace.getFlats();
        Area faceArea = AreaFactory.getAreaOfOutline(thickFace);

        // partitioningBy always yields both the true and false keys, so the two get calls below
        // never return null, even when there are no cutouts.
        Map<Boolean, List<PathObject>> partition = ThingInterrogator.streamCutoutsIn(flats).collect(
                Collectors.partitioningBy(cutout -> isCutoutBadForExtrusionOp(cutout, faceArea)));

        List<PathObject> straightThroughCutouts = partition.get(false);
        List<PathObject> nonStraightThroughCutouts = partition.get(true);

        statusCollector.ifPresent(sc -> sc.appendStatus("Creating straight through cutouts wires."));
        // map is lazy: each cutout wire is converted only when extrude consumes the stream, get()
        // throws if a conversion is empty, and the stream can be read only once.
        Stream<TopoDS_Wire> innerWires = straightThroughCutouts.stream().map(
                                            cutout -> PathObjectToWireConverter.convert(cutout, thickFace).get());
        statusCollector.ifPresent(sc -> sc.appendStatus("Creating boundary wire."));

        CompositePath boundaryPath = thickFace.getProfileComponent().getAdjustedProfile();
        TopoDS_Wire boundaryWire = PathObjectToWireConverter.convert(boundaryPath, thickFace).get();

        statusCollector.ifPresent(sc -> sc.appendStatus("Extruding boundary and straight through cutout wires"));
        double[] normal = thickFace.getNormalVector(Solid.EDGE_TYPE.TOP);
        // The extrusion vector is the top normal scaled by the thickness, e.g. normal (0,0,1) and
        // thickness 0.06 give (0,0,0.06).
        double[] extrusion = VecMath.scale(normal, thickFace.getMetalThickness());

        TopoDS_Shape topoThickFace = ShapeOperations.extrude(extrusion, boundaryWire, innerWires);
        // The negated normal, opposite the extrusion, is the direction handed to the feature
        // builders.
        normal = VecMath.scale(normal, -1);
        if (!nonStraightThroughCutouts.isEmpty()) {
            statusCollector.ifPresent(sc -> sc.appendStatus("Cutting non straight through cutouts from extrusion"));
            // Cutouts with depth zero or more are removed from the solid; negative depths are
            // fused on below. Either compound may be empty when no feature could be built.
            TopoDS_Compound cutShape = createShapes(nonStraightThroughCutouts.stream()
                    .filter(cutout -> ThingInterrogator.getDepth(cutout) >= 0)
                    , flats, thickFace, normal);
            topoThickFace = ShapeOperations.cut(topoThickFace, cutShape);

            TopoDS_Compound bossShape = createShapes(nonStraightThroughCutouts.stream()
                    .filter(cutout -> ThingInterrogator.getDepth(cutout) < 0)
                    , flats, thickFace, normal);
            topoThickFace = ShapeOperations.fuseAtOverlappingFaces(topoThickFace, bossShape);
        }

        return topoThickFace;
    }

    /**
     * A cutout cannot be a plain hole in the extruded wire if it is a pocket, a countersink, or
     * its path intersects the face's outline area; those take the cut and fuse steps instead.
     */
    private boolean isCutoutBadForExtrusionOp(PathObject cutout, Area faceArea) {
        return ThingInterrogator.isPocket(cutout) || ThingInterrogator.isCountersink(cutout) || PathIntersectionUtils.doPathsIntersect(cutout, faceArea);
    }

    /**
     * Gathers all feature shapes into one compound so the solid is cut or fused once; cutouts
     * whose feature cannot be built are skipped.
     */
    private TopoDS_Compound createShapes(Stream<PathObject> cutouts, FaceFlats flats, Thing root, double[] normal) {
        TopoDS_Compound cutShape = new TopoDS_Compound();
        BRep_Builder builder = new BRep_Builder();
        builder.makeCompound(cutShape);

        cutouts.map(cut -> createCutShape(cut, flats, root, normal))
                .filter(cut -> cut != null)
                .forEach(cut -> builder.add(cutShape, cut));

        return cutShape;
    }

    private TopoDS_Shape createCutShape(PathObject cpath, FaceFlats flats, Thing root, double[] normal) {
        // A fresh operation and options object per cutout; countersink cutting follows the
        // converter's options, and an empty feature becomes null for createShapes to drop.
        MaterialModificationOperation materialModifications = new AllMaterialModificationsOperation();
        MaterialModificationOptions options = new MaterialModificationOptions();
        options.setCutCountersinks(getOptions().isConvertCountersinks());
        materialModifications.setOptions(options);
        return materialModifications.createOccFeature(cpath, flats, root, normal).orElse(null);
    }
}
