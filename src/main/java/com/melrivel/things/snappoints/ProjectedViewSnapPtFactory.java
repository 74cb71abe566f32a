/*
 * Builds the 2D snap points of a projected view of a 3D thing. First it refreshes configuration
 * and models. It then takes the 3D snap points, shifted so the drawn bounds' center is the origin,
 * and projects them onto the view plane with an offset that places the projected bounds' center at
 * the view's center. It groups the projections, deduplicates them, adds four bounding corners and
 * orders the result by reversed priority. createProjectedSnapPts wraps the view's computed 2D
 * points as SnapPt objects.
 */
package com.melrivel.things.snappoints;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.space.Plane2D;
import com.melrivel.space.Point2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.components.SnapPtComponent;
import com.melrivel.things.thing2d.visitors.SnapPt3DCollector;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProjectedViewSnapPtFactory {
    public static List<SnapPoint2D> createProjectedSnapPt2Ds(IsProjectedView projectedView, LayerDrawOptions drawOptions) {
        // The regeneration runs only when a snap point component exists and reports that it needs
        // regen.
        if (projectedView.getSnapPtComponent().map(SnapPtComponent::needsRegen).orElse(false)) {
            projectedView.updateThingConfiguration(projectedView.getSolidsToNotDraw(drawOptions));
        }

        // The solids' models are updated before the bounds and snap points below are read.
        update3DModelComponents(projectedView);

        double[] center = projectedView.getCenterOfProjectedView(drawOptions);

        Visibility visibility = drawOptions.visibility;
        Plane2D plane = projectedView.makeProjectionPlane(visibility);

        Bounds2D projBounds = Bounds2D.getProjectedBoundsAboutCentroid(projectedView.get3DBounds(drawOptions), plane);
        double[] projCenter = {projBounds.getXCenter(), projBounds.getYCenter()};

        // The offset moves projected bounds centered at projCenter onto the view's center. For
        // example, center (10,5) and projCenter (2,1) give offset (8,4), which is added to every
        // projection.
        Point2D offset = new Point2D(center[0] - projCenter[0], center[1] - projCenter[1]);

        ProjectedViewSnapPts projectedViewSnapPts = new ProjectedViewSnapPts();

        getSnapPtsRelativeToCenterOfThingDrawn(projectedView, drawOptions)
                .map(makeProjectedSnapPt(offset, plane))
                .forEach(projectedViewSnapPts::addProjectedSnapPt);

        List<SnapPoint2D> snapPt2Ds = createSnapPt2Ds(projectedViewSnapPts);

        // An empty list skips both the bounding corners and the sort.
        if (!snapPt2Ds.isEmpty()) {
            addBoundingProjectedSnapPts(snapPt2Ds, projectedView);
            snapPt2Ds.sort(new SortSnapPointsByPriority());
            // Reversing after the sort puts the comparator's last elements first.
            Collections.reverse(snapPt2Ds);
        }

        return snapPt2Ds;
    }

    private static void update3DModelComponents(IsProjectedView projectedView) {
        Thing3D thing = projectedView.getThing();

        ThingExplorer.streamSolids(thing)
            .filter(solid -> !(solid instanceof SnapPt3D))
            .forEach(Solid::update3DModelComponents);
    }

    private static Function<SnapPoint3D, ProjectedSnapPt> makeProjectedSnapPt(Point2D offset, Plane2D plane) {
        return (SnapPoint3D snapPtRelativeToCenter) -> makeProjectedSnapPt(snapPtRelativeToCenter, offset, plane);
    }

    public static List<SnapPt> createProjectedSnapPts(IsProjectedView projectedView, LayerDrawOptions drawOptions) {
        // Delegates the 2D computation to the view, then wraps the results.
        List<SnapPoint2D> snapPt2Ds = projectedView.calcSnapPt2Ds(drawOptions);
        return createSnapPtThing2Ds(snapPt2Ds);
    }

    // snap points shifted in place so that the center of the drawn 3D bounds becomes the origin
    private static Stream<SnapPoint3D> getSnapPtsRelativeToCenterOfThingDrawn(IsProjectedView projectedView, LayerDrawOptions drawOptions) {
        double[] centroid = projectedView.get3DBounds(drawOptions).getCenterVector();

        return SnapPt3DCollector.streamSnapPtsInProjectedView(projectedView, drawOptions).map(snapPt3D -> {
            // Mutates the collected points in place. For example, centroid (5,5,5) turns point
            // (6,5,2) into (1,0,-3).
            snapPt3D.subtractInPlace(centroid);
            return snapPt3D;
        });
    }

    private static ProjectedSnapPt makeProjectedSnapPt(SnapPoint3D snapPtToProject, Point2D offset, Plane2D plane) {
        double[] proj = plane.projectOntoOrientedSubspace(snapPtToProject.getPt());
        // Adds the same offset to each projection so that all points keep their relative
        // positions.
        proj = VecMath.add(proj, offset.getArray());

        // The ID is copied so that the 2D point does not share a SnapPtID with the 3D point.
        SnapPtID snapPtID = snapPtToProject.getSnapPtID().copy();
        SnapPoint2D projSnapPt = new SnapPoint2D(proj, snapPtID);

        double[] normal = plane.getNormal();
        double[] projOnNormal = VecMath.project(snapPtToProject.getPt(), normal);
        // Height is the point's signed distance along the plane normal. The sign tells which side
        // of the plane the point lies on.
        double height = VecMath.signedDistanceAlong(normal, projOnNormal);

        return new ProjectedSnapPt(snapPtToProject, projSnapPt, height);
    }

    private static List<SnapPoint2D> createSnapPt2Ds(ProjectedViewSnapPts projectedViewSnapPts) {
        // Flattens every group into one list. distinct keeps the first occurrence of each equal
        // SnapPoint2D.
        return projectedViewSnapPts
                .streamProjectedSnapPts()
                .flatMap(projectedSnapPts -> projectedSnapPts.getProjectedSnapPts().stream())
                .map(projectedSnapPt -> projectedSnapPt.getProjectedSnapPt2D())
                .distinct()
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static List<SnapPt> createSnapPtThing2Ds(List<SnapPoint2D> snapPt2Ds) {
        // Null entries are dropped before wrapping, and duplicates are removed by SnapPt equality.
        return snapPt2Ds.stream()
                .filter(Objects::nonNull)
                .map(SnapPt::new)
                .distinct()
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static void addBoundingProjectedSnapPts(List<SnapPoint2D> snapPtsAdded, IsProjectedView projectedView) {
        Extrema2D extrema = new Extrema2D();
        // Extrema come only from profile points that are not already bounding points, so corners
        // from earlier passes do not widen the box.
        snapPtsAdded.stream()
            .filter(snapPt -> SnapPtUtils.isProfileSnapPt(snapPt) && !SnapPtUtils.isBoundingSnapPt(snapPt))
            .map(SnapPoint2D::getPt)
            .forEach(extrema::checkAgainst);

        double minX = extrema.getMinX();
        double minY = extrema.getMinY();
        double maxX = extrema.getMaxX();
        double maxY = extrema.getMaxY();

        // The four corners are added in lower-left, lower-right, upper-right, upper-left order,
        // after the deduplication step. A corner the view declines to make is skipped.
        projectedView
                .makeBoundingProjectedSnapPt(new double[]{minX, minY}, "Projected Lower-Left Bounding")
                .ifPresent(snapPtsAdded::add);
        projectedView
                .makeBoundingProjectedSnapPt(new double[]{maxX, minY}, "Projected Lower-Right Bounding")
                .ifPresent(snapPtsAdded::add);
        projectedView
                .makeBoundingProjectedSnapPt(new double[]{maxX, maxY}, "Projected Upper-Right Bounding")
                .ifPresent(snapPtsAdded::add);
        projectedView
                .makeBoundingProjectedSnapPt(new double[]{minX, maxY}, "Projected Upper-Left Bounding")
                .ifPresent(snapPtsAdded::add);
    }

}
