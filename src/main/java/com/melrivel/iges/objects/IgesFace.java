/*
 * Turns a PathFace into IGES geometry: a flat bilinear surface over the bottom and the top,
 * degree-1 curves and planar curves for each profile segment, curve-on-surface and trimmed-surface
 * entities that cut each flat surface to the profile, and one strip surface per segment joining
 * bottom and top. The steps for each side run in a fixed order (surface, curves, curve-on-surface,
 * trimmed surface) because each step reads fields set by the one before. Every entity goes into
 * the inherited entity list that is later written out.
 */
package com.melrivel.iges.objects;

import com.melrivel.iges.objects.internal.IgesCompositeCurve;
import com.melrivel.iges.objects.internal.IgesCurveOnAParametricSurface;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesRationalBSplineCurve;
import com.melrivel.iges.objects.internal.IgesRationalBSplineCurveProperties;
import com.melrivel.iges.objects.internal.IgesRationalBSplineSurface;
import com.melrivel.iges.objects.internal.IgesTrimmedSurface;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.vecmath.Point3f;

import net.jgeom.nurbs.util.InterpolationException;

public class IgesFace extends IgesRepresentationEntity {
    /**
     * Set by addRBSSurface and read by addCurveOnAParametricSurface and addTrimmedSurface, so each
     * is null until its side's surface step has run.
     */
    private IgesRationalBSplineSurface bottomSurface;
    private IgesRationalBSplineSurface topSurface;

    private IgesCompositeCurve bottomParametricCPCurve; // curve on bottom surface
    private IgesCompositeCurve bottomPlanarCPCurve; // curve around the bottom

    private IgesCompositeCurve topParametricCPCurve; // curve on top surface
    private IgesCompositeCurve topPlanarCPCurve; // curve around the top

    /**
     * Set by addCurveOnAParametricSurface and read by addTrimmedSurface as the outer boundary of
     * that side.
     */
    private IgesCurveOnAParametricSurface bottomCurveOnParametricSurface;
    private IgesCurveOnAParametricSurface topCurveOnParametricSurface;

    public IgesFace(PathFace face) {
        super("IgesPathFace: " + face.getDisplayName());
        createRationalBSplineSurface(face);
    }

    private void createRationalBSplineSurface(PathFace face) {
        // An interpolation failure is logged, not thrown, so the face keeps whatever was added
        // before it; for example, a failure while building the top surface leaves all bottom
        // entities in place.
        try {
            // bottom
            addRBSSurface(face, true);
            Map<PathSegment, List<float[]>> bottomCurvePts = addRBSCurves(face, true);
            addCurveOnAParametricSurface(true);
            addTrimmedSurface(true);

            // top
            addRBSSurface(face, false);
            Map<PathSegment, List<float[]>> topCurvePts = addRBSCurves(face, false);
            addCurveOnAParametricSurface(false);
            addTrimmedSurface(false);

            // sides
            addRBSSideSurfaces(bottomCurvePts, topCurvePts);

        } catch (InterpolationException ex) {
            Logger.getInstance().addEntry("error", "Surface interpolation failed on Face: " + face.getDisplayName());
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
    }

    private void addRBSSurface(PathFace face, boolean bottom) throws InterpolationException {
        // Spans the axis-aligned bounding rectangle of the corners: x and y come from the extrema
        // over all corners, and z from the lowest corner for the bottom or the highest for the
        // top. The rectangle covers the whole profile, and the trimmed surface cuts it down
        // afterwards.
        List<double[]> corners = bottom
                ? face.getCorners(Connectable.CONNECTION_TYPE.AS_IS)
                : face.getTopCorners(Connectable.CONNECTION_TYPE.AS_IS);

        List<float[]> outerVerts = corners.stream()
                .map(corner -> ArrayHelpers.asFloatArray(corner))
                .collect(Collectors.toList());

        Extrema3D.Float extrema = Extrema3D.Float.makeExtrema(outerVerts);
        float[] min = extrema.getMin();
        float[] max = extrema.getMax();

        float z = bottom
                ? min[2]
                : max[2];

        // A 2x2 grid with degree 1 in both directions gives a flat bilinear patch; the first index
        // steps x from min to max and the second steps y. For corners spanning (0,0) to (10,5),
        // the points are (0,0), (10,0), (0,5) and (10,5), all at height z.
        Point3f[][] points = new Point3f[2][2];
        points[0][0] = new Point3f(min[0], min[1], z);
        points[1][0] = new Point3f(max[0], min[1], z);
        points[0][1] = new Point3f(min[0], max[1], z);
        points[1][1] = new Point3f(max[0], max[1], z);

        IgesRationalBSplineSurface surface = IgesRationalBSplineSurface.createFrom(points, 1, 1);
        addEntity(surface);

        if (bottom) {
            bottomSurface = surface;
        } else {
            topSurface = surface;
        }
    }

    // add an RBS curve for each profile segment on the bottom or top,
    // plus a planar copy of the curve that each profile segment creates
    private Map<PathSegment, List<float[]>> addRBSCurves(PathFace face, boolean bottom) throws InterpolationException {
        // keep track so we can access points in the side surfaces
        Map<PathSegment, List<float[]>> segmentPts = new LinkedHashMap<>();

        // keep track for CurveOnAParametricSurface
        List<PathSegment> segments = face.getProfileComponent().getAdjustedProfile().getAdjustedSegments();

        // The planar curve gets only segments that yield an IGES entity, so its count is set after
        // the loop from the constituents actually added. The parametric curve gets one B-spline
        // per segment, so its count is known up front.
        IgesCompositeCurve planarCPCurve = new IgesCompositeCurve();

        IgesCompositeCurve parametricCPCurve = new IgesCompositeCurve();
        parametricCPCurve.setNumEntities(segments.size());

        // Bottom curves lie at z 0, top curves at the metal thickness.
        float z = bottom
                ? 0f
                : face.getMetal().getThicknessF();

        // remember the normal to set properties
        float[] normal = bottom
                ? new float[]{0, 0, -1}
                : new float[]{0, 0, 1};

        for (PathSegment segment : segments) {
            // add the RBS curve for the segment
            IgesRationalBSplineCurve curve = addRBSCurveForSegment(segment, z, normal);
            // Keyed by segment in insertion order, so the side surfaces later walk the segments in
            // profile order and look up the top points under the same key.
            segmentPts.put(segment, curve.getCurvePts());

            addPlanarConstituent(segment, planarCPCurve, z);
            parametricCPCurve.addConstituent(curve);
        }
        planarCPCurve.setNumEntities(planarCPCurve.getConstituents().size());

        if (bottom) {
            bottomParametricCPCurve = parametricCPCurve;
            bottomPlanarCPCurve = planarCPCurve;
        } else {
            topParametricCPCurve = parametricCPCurve;
            topPlanarCPCurve = planarCPCurve;
        }

        // Both composite curves are added after their constituents, so in the entity list each
        // constituent comes before the curve that refers to it.
        addEntity(planarCPCurve);
        addEntity(parametricCPCurve);

        return segmentPts;
    }

    /**
     * Segments that yield no IGES entity add nothing to the planar curve; only added constituents
     * are counted.
     */
    private void addPlanarConstituent(PathSegment segment, IgesCompositeCurve planarCPCurve, float z) {
        Optional<? extends IgesEntity> constituent = segment.createIgesEntity(z);

        if (constituent.isPresent()) {
            addEntity(constituent.get());
            planarCPCurve.addConstituent(constituent.get());
        }
    }

    private IgesRationalBSplineCurve addRBSCurveForSegment(PathSegment segment, float z, float[] normal) throws InterpolationException {
        // add the points for the path
        List<float[]> curvePts = createRBSCurvePointsForSegment(segment, z);

        // Degree 1 makes the curve straight pieces between consecutive points. The unit normal
        // points down for the bottom curve and up for the top one.
        IgesRationalBSplineCurveProperties properties = new IgesRationalBSplineCurveProperties();
        properties.setDegree(1);
        properties.setProp1(1);
        properties.setProp2(0);
        properties.setProp3(1);
        properties.setProp4(0);
        properties.setUnitNormal(normal);

        // Added to the face here and also returned; the caller adds it to the parametric composite
        // curve as well, and addEntity's duplicate check keeps a single copy.
        IgesRationalBSplineCurve curve = IgesRationalBSplineCurve.createFrom(curvePts, properties);
        addEntity(curve);
        return curve;
    }

    /**
     * Duplicate points are actually detrimental to RBS curves, so be sure
     * not to add them.
     */
    private List<float[]> createRBSCurvePointsForSegment(PathSegment segment, float z) {
        List<float[]> curvePts = new ArrayList<>();

        // The start is the segment's local origin mapped out of segment coordinates and padded
        // with zeros to three components; its z slot is never read, because each curve point takes
        // z from the argument.
        float[] accumulatedPoint = Arrays.copyOf(segment.fromSegmentLocalCoordsF(new float[]{0, 0}), 3);

        // Sets how many pieces the segment is split into. Each getNextPathPiece call yields the
        // offset to the next point, and the loop stops once the converted piece is null.
        segment.setIterator(Constants.PointsInPathFaceSeg);
        float[] pathSegmentPieceDeltaPoint = {0,0,0};
        boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
        while(hasNextPiece){
            // The previous offset is applied before the next one is fetched, so the first pass
            // emits the start point itself. For a start of (0,0) and pieces (1,0), (1,0) then
            // null, the points are (0,0), (1,0), (2,0).
            accumulatedPoint[0] = accumulatedPoint[0]+pathSegmentPieceDeltaPoint[0];
            accumulatedPoint[1] = accumulatedPoint[1]+pathSegmentPieceDeltaPoint[1];

            pathSegmentPieceDeltaPoint = ArrayHelpers.asFloatArray(segment.getNextPathPiece());

            float[] curvePt = new float[]{accumulatedPoint[0], accumulatedPoint[1], z};

            // A point equal to the last kept one under VecMath.eq is skipped, so a zero-length
            // piece adds no point; only consecutive repeats are caught.
            if (curvePts.isEmpty() || !VecMath.eq(curvePt, curvePts.get(curvePts.size() - 1))) {
                curvePts.add(curvePt);
            }

            hasNextPiece = pathSegmentPieceDeltaPoint != null;
        }

        return curvePts;
    }

    /**
     * One surface per bottom segment: row 0 holds the bottom curve points and row 1 the top ones,
     * so degree 1 gives a ruled strip between the two edges.
     */
    private void addRBSSideSurfaces(Map<PathSegment, List<float[]>> bottomCurvePts, Map<PathSegment, List<float[]>> topCurvePts) throws InterpolationException {
        for (Map.Entry<PathSegment, List<float[]>> entry : bottomCurvePts.entrySet()) {
            // Both rows are sized from the bottom point count.
            Point3f[][] points = new Point3f[2][entry.getValue().size()];
            addCurvePtsToRBSSurfacePts(entry.getValue(), points, 0);

            if (topCurvePts.containsKey(entry.getKey())) {
                addCurvePtsToRBSSurfacePts(topCurvePts.get(entry.getKey()), points, 1);
            }

            addEntity(IgesRationalBSplineSurface.createFrom(points, 1, 1));
        }
    }

    /**
     * Copies each three-component point into a Point3f at column i of the given row.
     */
    private static void addCurvePtsToRBSSurfacePts(List<float[]> value, Point3f[][] points, int row) {
        for (int i = 0; i < value.size(); ++i) {
            points[row][i] = new Point3f(value.get(i));
        }
    }

    /**
     * Must run after addCurveOnAParametricSurface for the same side, since it takes that side's
     * curve-on-surface as its outer boundary; with no inner curves the face gets no holes.
     */
    private void addTrimmedSurface(boolean bottom) {
        IgesTrimmedSurface trimmedSurface = new IgesTrimmedSurface();
        trimmedSurface.setSurfaceToTrim(bottom ? bottomSurface : topSurface);
        trimmedSurface.setBoundaryCondition(1); // form determines boundary
        trimmedSurface.setNumInnerCurves(0); // add holes here
        trimmedSurface.setOuterCurve(bottom ? bottomCurveOnParametricSurface : topCurveOnParametricSurface);
        trimmedSurface.setInnerCurves(new ArrayList<>());
        addEntity(trimmedSurface);
    }

    /**
     * Links a side's surface with both its parametric and its planar composite curves, so
     * addRBSSurface and addRBSCurves must already have run for that side.
     */
    private void addCurveOnAParametricSurface(boolean bottom) {
        IgesCurveOnAParametricSurface curve = new IgesCurveOnAParametricSurface();
        curve.setSurfaceCreationMethod(1);
        curve.setSurface(bottom ? bottomSurface : topSurface);

        curve.setParametricCurve(bottom ? bottomParametricCPCurve : topParametricCPCurve);
        curve.setPlanarCurve(bottom ? bottomPlanarCPCurve : topPlanarCPCurve);
        curve.setPreferredRepresentation(1);

        addEntity(curve);

        if (bottom) {
            bottomCurveOnParametricSurface = curve;
        } else {
            topCurveOnParametricSurface = curve;
        }
    }
}
