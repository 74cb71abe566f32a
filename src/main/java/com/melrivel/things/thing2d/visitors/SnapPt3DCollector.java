/*
 * Collects snap points from a thing or a face and expresses each one in the coordinates of a root.
 * The stream3DSnapPtsIn methods pick the candidate SnapPt3D children through getThingSet, which
 * builds DND and draw-option filters and then hands off to a part or non-part gatherer; both
 * gatherers also add the snap points found in fastener holes. createSnapPt3DInRootCoords then
 * turns each SnapPt3D into a SnapPoint3D. The projected-view entry points read the DND list from
 * the view's configuration and keep only profile or center points that are not the view origin.
 * streamSnapPtsForNonSheetPart instead derives eight corner points from a part's 3D bounds.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.space.MatrixMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.descriptions.SnapPtPartIDDescription;
import com.melrivel.things.snappoints.SnapPoint3D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.IsFastener;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SnapPt3DCollector {


    public static Stream<SnapPoint3D> streamSnapPtsInProjectedView(IsProjectedView projectedView, LayerDrawOptions drawOptions) {
        Thing3D thing = projectedView.getThing();
        // DND entries are IDs, so they are turned into their string form for comparison with child
        // IDs in getThingSet.
        List<String> dnds = projectedView.getThingConfiguration().streamDnds().map(ID::getIdStr).collect(Collectors.toList());
        return stream3DSnapPtsIn(thing, dnds, drawOptions)
                .filter(snapPt -> {
                    // View-origin points are always dropped; any other point survives only if it
                    // is a profile or a center snap point.
                    return ! SnapPtUtils.isViewOriginSnapPt(snapPt)
                            && (SnapPtUtils.isProfileSnapPt(snapPt) || SnapPtUtils.isCenterSnapPt(snapPt));
                });
    }

    /**
     * Applies the same profile, center and view-origin test as streamSnapPtsInProjectedView. Only
     * the given face's snap points are considered, and they are expressed relative to the face
     * rather than to the view's thing.
     */
    public static Stream<SnapPoint3D> streamFaceSnapPtsInProjectedView(IsProjectedView projectedView, ThickFace f, LayerDrawOptions drawOptions) {
        List<String> dnds = projectedView.getThingConfiguration().streamDnds().map(ID::getIdStr).collect(Collectors.toList());
        return stream3DSnapPtsInFace(f, dnds, drawOptions).filter(snapPt -> {
            return ! SnapPtUtils.isViewOriginSnapPt(snapPt)
                    && (SnapPtUtils.isProfileSnapPt(snapPt) || SnapPtUtils.isCenterSnapPt(snapPt));
        });
    }


    /**
     * Collect the snap points of a root thing, ignoring any in view,
     * but accounting for the tree transformation to the Thing3D reference frame.
     * @return Stream of SnapPoints (after transformations)
     */
    public static Stream<SnapPoint3D> stream3DSnapPtsIn(Thing3D rootThing) {
        // An empty DND list means nothing is dropped for being DNDed, but attachments without a
        // child are still excluded by the DND filter.
        return stream3DSnapPtsIn(rootThing, new ArrayList<>(), LayerDrawOptions.getShowEverythingDrawOptions());
    }


    /**
     * Collect the snap points of a root thing, accounting for any DNDed or in-view items,
     * but accounting for the tree transformation to the Thing3D reference frame.
     * @param dnds a list of DND ids
     * @return Stream of SnapPoints (after transformations)
     */
    public static Stream<SnapPoint3D> stream3DSnapPtsIn(Thing3D rootThing, List<String> dnds, LayerDrawOptions drawOptions) {
        // Each collected SnapPt3D is mapped to a new SnapPoint3D positioned in rootThing's frame;
        // because the points come from a set, there is no particular order.
        return getThingSet(rootThing, dnds, drawOptions).stream()
                .map(snapPt -> createSnapPt3DInRootCoords(rootThing, snapPt));
    }
    /**
     * The face itself serves as the root, so positions come out in the face's frame.
     */
    public static Stream<SnapPoint3D> stream3DSnapPtsInFace(ThickFace f, List<String> dnds, LayerDrawOptions drawOptions) {
        return streamSnapPt3DsInFace(f)
                .map(snapPt -> createSnapPt3DInRootCoords(f, snapPt));
    }

    private static Set<SnapPt3D> getThingSet(Thing rootThing, List<String> dnds, LayerDrawOptions drawOptions) {
        // An attachment passes only if it has a child and neither the child's own ID nor its
        // in-parent ID is in the DND list, so DNDing either identifier hides the child.
        Predicate<IsAttachment> dndFilter = a -> null != a.getChild()
                && !dnds.contains(a.getChild().getID())
                && !dnds.contains(a.getChild().getInParentID());

        // Only Thing2D children are subject to draw options; any other child always passes this
        // filter.
        Predicate<IsAttachment> drawOpFilter = a -> {
            if (! (a.getChild() instanceof Thing2D))
                return true;

            return ((Thing2D)a.getChild()).isDrawn(drawOptions);
        };

        // Parts get the part-only restriction and a filtered fastener search; every other thing
        // goes through the generic gatherer.
        if (rootThing instanceof Part) {
            return gatherSnapPt3DsInPart((Part) rootThing, dndFilter, drawOpFilter);
        } else {
            return gatherSnapPt3DsInNonPart(rootThing, dndFilter, drawOpFilter);
        }
    }

    private static Set<SnapPt3D> gatherSnapPt3DsInPart(Part part, Predicate<IsAttachment>... attachmentFilter) {
        Predicate<IsAttachment> partOnlyFilter = StreamFilters.partOnlyFilter(part);
        // With no filters, the combined test accepts everything. Otherwise the filters are ANDed
        // together, and get() cannot fail because the array is non-empty.
        Predicate<IsAttachment> combinedFilter = attachmentFilter.length == 0
                ? a -> true
                : Arrays.stream(attachmentFilter).reduce(Predicate::and).get();

        // The part-only filter is added on top, so attachments it rejects are excluded even when
        // every caller filter accepts them.
        combinedFilter = combinedFilter.and(partOnlyFilter);

        // Collecting into a set means a snap point reached more than once is kept only once.
        Set<SnapPt3D> snapPt3Ds = part.streamExistingByClass(SnapPt3D.class, combinedFilter)
                .filter(snapPt3d -> {
                    snapPt3d.getSnapPtParent2d();

                    return true;
                }) // complete stream. fill snapPt3Ds
                .collect(Collectors.toSet());

        // now go through all fasteners, get their holes, and those snap3Ds
        snapPt3Ds.addAll(getFastenerHolesSnapPt3Ds(part, partOnlyFilter));
        return snapPt3Ds;
    }


    public static Stream<SnapPt3D> streamSnapPt3DsInFace(ThickFace f, Predicate<IsAttachment>... attachmentFilter) {
        // Any attachment filters are handed straight to the class-based stream over the face's
        // flats.
        return f.getFlats().streamExistingByClass(SnapPt3D.class, attachmentFilter);
    }

    private static Set<SnapPt3D> gatherSnapPt3DsInNonPart(Thing root, Predicate<IsAttachment>... attachmentFilter) {
        Predicate<IsAttachment> combinedFilter = attachmentFilter.length == 0
                ? a -> true
                : Arrays.stream(attachmentFilter).reduce(Predicate::and).get();

        // Every existing item streamed from the root that passes the filters is tested here, and
        // anything that is not a SnapPt3D is discarded by type.
        Set<SnapPt3D> snapPt3Ds = root.streamExisting(combinedFilter)
                .filter(child -> child instanceof SnapPt3D)
                .map(child -> ((SnapPt3D) child))// complete stream. fill snapPt3Ds
                .collect(Collectors.toSet());


        // now go through all fasteners, get their holes, and those snap3Ds
        snapPt3Ds.addAll(getFastenerHolesSnapPt3Ds(root));
        return snapPt3Ds;
    }

    private static Set<SnapPt3D> getFastenerHolesSnapPt3Ds(Thing rootThing, Predicate<IsAttachment>... attachmentFilters) {
        // Fasteners without a hole are skipped. For each remaining hole, every SnapPt3D it holds
        // is added, with no attachment filter applied inside the hole.
        return rootThing.streamExistingByClass(IsFastener.class, attachmentFilters)
                .filter(fastener -> fastener.getHole() != null)
                .map(IsFastener::getHole)
                .flatMap(hole -> hole.streamExistingByClass(SnapPt3D.class))
                .collect(Collectors.toSet());
    }

    /**
     *
     * @param rootThing The topmost part in the computation, eg. in which the transforms from each grandchild is concatenated to give us the
     *                  snap point in terms of the reference frame of the rootThing
     * @param snapPt The snap point to transform into terms of the rootThing
     */
    private static SnapPoint3D createSnapPt3DInRootCoords(Thing rootThing, SnapPt3D snapPt) {
        SnapPtID snapPtID = snapPt.getSnapPtID().copy();
        // Whether the root is an Assembly is passed to the transform lookup, together with the
        // AS_IS connection type.
        boolean inAssemblyView = (rootThing instanceof Assembly);
        double[][] matrix = snapPt.getTransformationComponent()
                .getTransformsBetweensMatrixSquare(rootThing, Connectable.CONNECTION_TYPE.AS_IS, inAssemblyView);
        // Multiplying the chained transform by the homogeneous origin (0,0,0,1) gives the position
        // of the snap point's own origin in the root frame. For example, a pure translation by (5,
        // 2, 0) gives (5, 2, 0, 1), and the next line keeps just x, y and z.
        double[] pt2 = MatrixMath.multiply(matrix, new double[]{0,0,0,1});
        pt2 = new double[]{pt2[0], pt2[1], pt2[2]};
        return new SnapPoint3D(pt2, snapPtID);
    }



    /**
     * A part without a boundary component yields an empty stream. Otherwise the eight corners of
     * its 3D bounds are emitted: first the four at minimum z, then the four at maximum z.
     */
    public static Stream<SnapPoint3D> streamSnapPtsForNonSheetPart(Part part) {
        List<SnapPoint3D> snapPts = new ArrayList<>();
        part.getBoundaryComponent().ifPresent(boundary -> {
            Bounds3D bounds = boundary.get3DBounds(new SolidsToNotDraw());
            double minX = bounds.getxMin();
            double minY = bounds.getyMin();
            double minZ = bounds.getzMin();
            double maxX = bounds.getxMax();
            double maxY = bounds.getyMax();
            double maxZ = bounds.getzMax();

            // add bounds to snap points
            double[] lowerLeftBottom = new double[]{minX, minY, minZ};
            // For bounds x 0..10, y 0..5, z 0..2, this corner is (10, 0, 0), and the matching top
            // corner below is (10, 0, 2).
            double[] lowerRightBottom = new double[]{maxX, minY, minZ};
            double[] upperRightBottom = new double[]{maxX, maxY, minZ};
            double[] upperLeftBottom = new double[]{minX, maxY, minZ};
            // The same SnapPtID instance, describing the part, is handed to all eight calls, each
            // with its own label.
            SnapPtID snapPtID = new SnapPtID();
            snapPtID.addDescription(new SnapPtPartIDDescription(part));
            SnapPtUtils.addToSnapPt3Ds(snapPts, lowerLeftBottom, snapPtID, "Bounding Lower-Left BOTTOM");
            SnapPtUtils.addToSnapPt3Ds(snapPts, lowerRightBottom, snapPtID, "Bounding Lower-Right BOTTOM");
            SnapPtUtils.addToSnapPt3Ds(snapPts, upperRightBottom, snapPtID, "Bounding Upper-Right BOTTOM");
            SnapPtUtils.addToSnapPt3Ds(snapPts, upperLeftBottom, snapPtID, "Bounding Upper-Left BOTTOM");


            double[] lowerLeftTop = new double[]{minX, minY, maxZ};
            double[] lowerRightTop = new double[]{maxX, minY, maxZ};
            double[] upperRightTop = new double[]{maxX, maxY, maxZ};
            double[] upperLeftTop = new double[]{minX, maxY, maxZ};
            SnapPtUtils.addToSnapPt3Ds(snapPts, lowerLeftTop, snapPtID, "Bounding Lower-Left TOP");
            SnapPtUtils.addToSnapPt3Ds(snapPts, lowerRightTop, snapPtID, "Bounding Lower-Right TOP");
            SnapPtUtils.addToSnapPt3Ds(snapPts, upperRightTop, snapPtID, "Bounding Upper-Right TOP");
            SnapPtUtils.addToSnapPt3Ds(snapPts, upperLeftTop, snapPtID, "Bounding Upper-Left TOP");
        });
        return snapPts.stream();
    }
}
