/*
 * Builds the IGES entities for one GLSurface: a rational B-spline surface and, when bounding is
 * requested, the boundary curves, an outer curve-on-surface, one curve-on-surface group per
 * cutout, and a trimmed surface tying them together. The static entry point makes a throwaway
 * instance, and its private create methods must run in a fixed order because each stores its
 * result in a field that a later one reads. The returned list places every entity after the
 * entities it is built from. The statuses set here mark the surface, curves and curves-on-surface
 * as blanked and dependent, and the trimmed surface as visible and independent.
 */
package com.melrivel.iges.translator;

import com.melrivel.geom.NurbsSurfaceHelpers;
import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.objects.internal.IgesCompositeCurve;
import com.melrivel.iges.objects.internal.IgesCurveOnAParametricSurface;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesRationalBSplineCurve;
import com.melrivel.iges.objects.internal.IgesRationalBSplineCurveProperties;
import com.melrivel.iges.objects.internal.IgesRationalBSplineSurface;
import com.melrivel.iges.objects.internal.IgesTrimmedSurface;
import com.melrivel.logger.Logger;
import com.melrivel.space.bounds.Extrema3D;
import com.melrivel.things.thing2d.paths.compositePaths.IsAngularSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfacePathProfile;
import com.melrivel.viewer.rendering.gl.surfaces.PathSegmentCurve;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.vecmath.Point3f;

import net.jgeom.nurbs.util.InterpolationException;

/**
 * Instances hold per-surface state; only the static entry point creates one, uses it once and
 * discards it.
 */
public class GLSurfaceToIgesTrimmedSurfaceTranslator {

    private final GLSurface gLSurface;
    private final boolean createBoundingSurface;
    /**
     * Filled in call order by createRBSSurface, createCurveEntities and
     * createCurveOnAParametricSurface. Each stays null until its step has run, so the later steps
     * that read them cannot be moved earlier.
     */
    private IgesRationalBSplineSurface surface;
    private IgesCompositeCurve parametricCurve;
    private IgesCompositeCurve planarCurve;
    private IgesCurveOnAParametricSurface curveOnAParametricSurface;

    private GLSurfaceToIgesTrimmedSurfaceTranslator(GLSurface gLSurface, boolean createBoundingSurface) {
        this.gLSurface = gLSurface;
        this.createBoundingSurface = createBoundingSurface;
    }

    /**
     * Without bounding, the list holds only the full surface. An InterpolationException from the
     * surface or from the outer segment curves propagates to the caller. A failure on a cutout is
     * logged instead, and the rest of the entities are still built.
     */
    static public List<IgesEntity> getTrimmedSurfaceEntities(GLSurface gLSurface, boolean createBoundingSurface) throws InterpolationException {
        List<IgesEntity> entities = new ArrayList<>();
        GLSurfaceToIgesTrimmedSurfaceTranslator translator = new GLSurfaceToIgesTrimmedSurfaceTranslator(gLSurface, createBoundingSurface);
        // Must come first: every later step refers to the surface field set here.
        entities.add(translator.createRBSSurface());
        if (createBoundingSurface) {
            entities.addAll(translator.createCurveEntities());
            entities.add(translator.createCurveOnAParametricSurface());
            entities.addAll(translator.createTrimmedSurface());
        }
        return entities;
    }

    private IgesRationalBSplineSurface createRBSSurface() throws InterpolationException {
        // Bounding uses a plain patch over the profile extrema and relies on the trim curves for
        // the real outline. Without bounding, the surface is fitted to the full point net.
        surface = createBoundingSurface ? createBoundingRBSSurface() : createFullRBSSurface();
        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        // When bounding, blanked and physically dependent, so the surface shows only through the
        // trimmed surface that refers to it. Otherwise it stands alone, visible and independent.
        status.setBlankStatus(createBoundingSurface ? IgesDirectoryEntryStatus.BLANK_STATUS.BLANKED : IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE);
        status.setSubordinateEntitySwitch(createBoundingSurface ? IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.PHYSICALLY_DEPENDENT : IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.INDEPENDENT);
        status.setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.GEOMETRY);
        status.setHierarchy(IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_TOP_DOWN);
        surface.getDirectoryEntry().setStatus(status);
        return surface;
    }

    private IgesRationalBSplineSurface createBoundingRBSSurface() throws InterpolationException {
        // 2x2 bilinear patch spanning the extrema of the surface profile
        List<float[]> profile = gLSurface.getProfileVertsF();
        Extrema3D.Float extrema = Extrema3D.Float.makeExtrema(profile);
        float[] min = extrema.getMin();
        float[] max = extrema.getMax();
        Point3f[][] points = new Point3f[2][2];
        points[0][0] = new Point3f(min[0], min[1], min[2]);
        // Corners take x and y from min or max, and z alternates. For min (0,0,0) and max (4,2,1),
        // the corners are (0,0,0), (4,0,1), (0,2,1) and (4,2,0), passed with degree 1 in both
        // directions.
        points[1][0] = new Point3f(max[0], min[1], max[2]);
        points[0][1] = new Point3f(min[0], max[1], max[2]);
        points[1][1] = new Point3f(max[0], max[1], min[2]);
        return IgesRationalBSplineSurface.createFrom(points, 1, 1);
    }

    private IgesRationalBSplineSurface createFullRBSSurface() throws InterpolationException {
        Point3f[][] pts = NurbsSurfaceHelpers.createNet(gLSurface);
        // Both values come from the number of rows in the net, capped at 3. With 2 rows both are
        // 1, with 4 rows both are 3, and with 7 rows both stay 3.
        int orderV = pts.length <= 4 ? pts.length - 1 : 3;
        int orderU = pts.length <= 4 ? pts.length - 1 : 3;
        return IgesRationalBSplineSurface.createFrom(pts, orderU, orderV);
    }

    /**
     * Each segment adds one B-spline curve and, if its segment can produce one, a planar
     * constituent. Both composites come last, after their constituents. A surface that is not a
     * GLStaticSurface has no normal, so the loop is skipped and both composites are returned
     * empty.
     */
    private List<IgesEntity> createCurveEntities() throws InterpolationException {
        List<IgesEntity> curveEntities = new ArrayList<>();
        List<PathSegmentCurve> segmentCurves = gLSurface.getSegmentCurves();
        planarCurve = new IgesCompositeCurve();
        parametricCurve = new IgesCompositeCurve();
        // Matches the loop below, which adds exactly one curve per segment to the parametric
        // composite.
        parametricCurve.setNumEntities(segmentCurves.size());
        Optional<double[]> normal = getNormal(gLSurface);
        if (normal.isPresent()) {
            for (PathSegmentCurve segmentCurve : segmentCurves) {
                IgesRationalBSplineCurve curve = createRBSCurveForSegment(segmentCurve, normal.get());
                curveEntities.add(curve);
                Optional<? extends IgesEntity> constituent = createCPCurveConstituent(segmentCurve);
                if (constituent.isPresent()) {
                    curveEntities.add(constituent.get());
                    planarCurve.addConstituent(constituent.get());
                }
                parametricCurve.addConstituent(curve);
                // Both composites share one status object. It is rebuilt with the same values on
                // every pass, so its content does not depend on the number of segments.
                IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
                status.setBlankStatus(IgesDirectoryEntryStatus.BLANK_STATUS.BLANKED);
                status.setSubordinateEntitySwitch(IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.PHYSICALLY_DEPENDENT);
                status.setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.PARAMETRIC_2D);
                status.setHierarchy(IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_TOP_DOWN);
                planarCurve.getDirectoryEntry().setStatus(status);
                parametricCurve.getDirectoryEntry().setStatus(status);
            }
        }
        // Only the planar constituents actually added are counted.
        planarCurve.setNumEntities(planarCurve.getConstituents().size());
        curveEntities.add(parametricCurve);
        curveEntities.add(planarCurve);
        return curveEntities;
    }

    private Optional<? extends IgesEntity> createCPCurveConstituent(PathSegmentCurve segmentCurve) {
        // The z passed on is the third coordinate of the segment's first curve point, so the
        // segment needs at least one point or get(0) throws. When the Optional is empty, no status
        // is set and the caller skips the segment.
        Optional<? extends IgesEntity> constituent = segmentCurve.getSegment().createIgesEntity(segmentCurve.getCurvePts().get(0)[2]);
        if (constituent.isPresent()) {
            IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
            status.setBlankStatus(IgesDirectoryEntryStatus.BLANK_STATUS.BLANKED);
            status.setSubordinateEntitySwitch(IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.PHYSICALLY_DEPENDENT);
            status.setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.GEOMETRY);
            status.setHierarchy(IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_TOP_DOWN);
            constituent.get().getDirectoryEntry().setStatus(status);
        }
        return constituent;
    }

    /**
     * Only a GLStaticSurface supplies a normal; any other subtype yields an empty Optional.
     */
    private Optional<double[]> getNormal(GLSurface gLSurface) {
        if (gLSurface instanceof GLStaticSurface) {
            return Optional.of(((GLStaticSurface)gLSurface).getNormal());
        }
        return Optional.empty();
    }

    /**
     * Shared by the outer boundary and the cutouts, each passing its own normal. Every curve is
     * fitted with degree 2 and gets the same blanked, dependent, parametric status.
     */
    private IgesRationalBSplineCurve createRBSCurveForSegment(PathSegmentCurve segmentCurve, double[] normal) throws InterpolationException {
        // The points are converted element by element to float arrays for createFrom.
        List<float[]> curvePts = segmentCurve.getCurvePts().stream().map((vert) -> {
            return ArrayHelpers.asFloatArray(vert);
        }).collect(Collectors.toList());
        IgesRationalBSplineCurveProperties properties = new IgesRationalBSplineCurveProperties();
        properties.setDegree(2);
        properties.setProp1(1);
        PathSegment segment = segmentCurve.getSegment();
        // prop2 is 1 only for an angular segment that is a full arc, and 0 for every other
        // segment. prop1, prop3 and prop4 are fixed at 1, 1 and 0.
        if (segment instanceof IsAngularSegment) {
            properties.setProp2(((IsAngularSegment)segment).isFullArc() ? 1 : 0);
        }
        else {
            properties.setProp2(0);
        }
        properties.setProp3(1);
        properties.setProp4(0);
        properties.setUnitNormal(ArrayHelpers.asFloatArray(normal));
        IgesRationalBSplineCurve curve = IgesRationalBSplineCurve.createFrom(curvePts, properties);
        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        status.setBlankStatus(IgesDirectoryEntryStatus.BLANK_STATUS.BLANKED);
        status.setSubordinateEntitySwitch(IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.PHYSICALLY_DEPENDENT);
        status.setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.PARAMETRIC_2D);
        status.setHierarchy(IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_TOP_DOWN);
        curve.getDirectoryEntry().setStatus(status);
        return curve;
    }

    /**
     * Reads surface, parametricCurve and planarCurve. It must follow createRBSSurface and
     * createCurveEntities, or it would store nulls. The entity is marked logically dependent,
     * unlike the physically dependent curves it refers to.
     */
    private IgesCurveOnAParametricSurface createCurveOnAParametricSurface() {
        curveOnAParametricSurface = new IgesCurveOnAParametricSurface();
        curveOnAParametricSurface.setSurfaceCreationMethod(1);
        curveOnAParametricSurface.setSurface(surface);
        curveOnAParametricSurface.setParametricCurve(parametricCurve);
        curveOnAParametricSurface.setPlanarCurve(planarCurve);
        curveOnAParametricSurface.setPreferredRepresentation(2);
        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        status.setBlankStatus(IgesDirectoryEntryStatus.BLANK_STATUS.BLANKED);
        status.setSubordinateEntitySwitch(IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.LOGICALLY_DEPENDENT);
        status.setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.PARAMETRIC_2D);
        status.setHierarchy(IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_TOP_DOWN);
        curveOnAParametricSurface.getDirectoryEntry().setStatus(status);
        return curveOnAParametricSurface;
    }

    /**
     * Reads surface and curveOnAParametricSurface, so it must run last. The trimmed surface is
     * added after the cutout entities it references.
     */
    private List<IgesEntity> createTrimmedSurface() {
        List<IgesEntity> trimmedSurfaceEntities = new ArrayList<>();
        IgesTrimmedSurface trimmedSurface = new IgesTrimmedSurface();
        trimmedSurface.setSurfaceToTrim(surface);
        trimmedSurface.setBoundaryCondition(1);
        trimmedSurface.setOuterCurve(curveOnAParametricSurface);
        List<IgesEntity> innerCurves = createInnerCurves();
        trimmedSurfaceEntities.addAll(innerCurves);
        // The cutout list also holds constituents and composite curves. Only the curve-on-surface
        // entries become inner boundaries; the rest are returned alongside them.
        trimmedSurface.setInnerCurves(innerCurves.stream().
                filter((entity) -> entity instanceof IgesCurveOnAParametricSurface).
                map((entity) -> {
                    return (IgesCurveOnAParametricSurface)entity;
                }).collect(Collectors.toList()));
        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        // The only entity left visible and independent when bounding. Everything else is blanked
        // and reached through it.
        status.setBlankStatus(IgesDirectoryEntryStatus.BLANK_STATUS.VISIBLE);
        status.setSubordinateEntitySwitch(IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.INDEPENDENT);
        status.setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.GEOMETRY);
        status.setHierarchy(IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_TOP_DOWN);
        trimmedSurface.getDirectoryEntry().setStatus(status);
        trimmedSurfaceEntities.add(trimmedSurface);
        return trimmedSurfaceEntities;
    }

    /**
     * Each cutout contributes its own group of entities. With no cutouts, the result is empty and
     * the trimmed surface has no inner curves.
     */
    private List<IgesEntity> createInnerCurves() {
        return gLSurface.getCutoutProfileList().stream().
                flatMap((cutout) -> createInnerCurve(cutout).stream()).
                collect(Collectors.toList());
    }

    /**
     * The group's order is: parametric constituents, parametric composite, planar constituents,
     * planar composite, then the curve-on-surface that references both composites.
     */
    private List<IgesEntity> createInnerCurve(GLSurfacePathProfile cutoutProfile) {
        List<IgesEntity> entities = new ArrayList<>();
        IgesCurveOnAParametricSurface cutoutCurveOnAParametricSurface = new IgesCurveOnAParametricSurface();
        cutoutCurveOnAParametricSurface.setSurfaceCreationMethod(1);
        cutoutCurveOnAParametricSurface.setSurface(surface);
        IgesCompositeCurve parametricCutoutCurve = new IgesCompositeCurve();
        try {
            List<IgesEntity> parametricConstituents = createRBSCurveConstituentsForCutout(cutoutProfile);
            entities.addAll(parametricConstituents);
            parametricCutoutCurve.setConstituents(parametricConstituents);
        }
        catch (InterpolationException ex) {
            Logger.getInstance().addEntry("error", "Failed interpolation on cutout: " + cutoutProfile.getName());
        }
        entities.add(parametricCutoutCurve);
        IgesCompositeCurve planarCutoutCurve = new IgesCompositeCurve();
        List<IgesEntity> planarConstituents = createCPCurveConstituentsForCutout(cutoutProfile);
        entities.addAll(planarConstituents);
        planarCutoutCurve.setConstituents(planarConstituents);
        entities.add(planarCutoutCurve);
        cutoutCurveOnAParametricSurface.setParametricCurve(parametricCutoutCurve);
        cutoutCurveOnAParametricSurface.setPlanarCurve(planarCutoutCurve);
        cutoutCurveOnAParametricSurface.setPreferredRepresentation(2);
        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        status.setBlankStatus(IgesDirectoryEntryStatus.BLANK_STATUS.BLANKED);
        status.setSubordinateEntitySwitch(IgesDirectoryEntryStatus.SUBORDINATE_ENTITY_SWITCH.LOGICALLY_DEPENDENT);
        status.setEntityUseFlag(IgesDirectoryEntryStatus.ENTITY_USE_FLAG.PARAMETRIC_2D);
        status.setHierarchy(IgesDirectoryEntryStatus.HIERARCHY.GLOBAL_TOP_DOWN);
        cutoutCurveOnAParametricSurface.getDirectoryEntry().setStatus(status);
        entities.add(cutoutCurveOnAParametricSurface);
        return entities;
    }

    /**
     * Uses the cutout's own normal rather than the surface's. If any one segment fails
     * interpolation, the whole list for this cutout is abandoned.
     */
    private List<IgesEntity> createRBSCurveConstituentsForCutout(GLSurfacePathProfile cutoutProfile) throws InterpolationException {
        List<IgesEntity> curves = new ArrayList<>();
        double[] normal = cutoutProfile.getNormal();
        for (PathSegmentCurve curve : cutoutProfile.getProfile()) {
            curves.add(createRBSCurveForSegment(curve, normal));
        }
        return curves;
    }

    /**
     * Every segment uses the profile's single z value instead of a point coordinate. Segments
     * whose createIgesEntity returns empty are dropped, and unlike createCPCurveConstituent, no
     * status is set on the entities kept.
     */
    private List<IgesEntity> createCPCurveConstituentsForCutout(GLSurfacePathProfile cutoutProfile) {
        double z = cutoutProfile.getZ();
        return cutoutProfile.getProfile().stream().
                map((curve) -> curve.getSegment().createIgesEntity(z)).
                filter((opEntity) -> opEntity.isPresent()).
                map((opEntity) -> opEntity.get()).
                collect(Collectors.toList());
    }
}
