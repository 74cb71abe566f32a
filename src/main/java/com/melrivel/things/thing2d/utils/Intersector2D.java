/*
 * Answers nearness questions about 2D paths on a face, all measured against the distance howClose
 * given to the constructor. Point queries only compare bounding rectangles. The face-edge,
 * other-path and self checks work on segment lists in face coordinates, with each path offset by
 * half of howClose and the face outline offset by minus that half. Regular and offset segment
 * lists are cached per PathObject, and the face outline once per instance, so later edits to a
 * path or a different face are not seen by the same instance.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.mods.PathExpander;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Find intersections for 2D PathObjects only
 */
public class Intersector2D {

    /**
     * Offset outlines keyed by PathObject, shared by getExpandedPath and getExpandedMap; created
     * on first use.
     */
    private Map<PathObject, List<PathSegmentAbsolute>> expandedPaths;
    /**
     * Un-offset segments in face coordinates, keyed by PathObject; created on first use.
     */
    private Map<PathObject, List<PathSegmentAbsolute>> regularPaths;
    /**
     * Face outline offset by minus half of howClose, built once by getFacePathList.
     */
    private List<PathSegmentAbsolute> expanedFacePath;
    private double howClose;

    /**
     * Only stores the tolerance; all caches start null and fill lazily.
     */
    public Intersector2D(final double howClose) {
        this.howClose = howClose;
    }

    /**
     * Create a small (eps size) rectangle and return Stream of paths that intersect it
     *
     * @param root
     * @param point
     * @param onBottom
     * @return Stream of cutouts whose bounds come within the tolerance of this point
     */
    public Stream<PathObject> pathsThatIntersectPoint(Thing root, final double[] point, final boolean onBottom) {
        // The point becomes an eps-sized rectangle whose minimum corner is the point, e.g. (3, 4)
        // spans x 3 to 3+eps and y 4 to 4+eps, so the rectangle test below can be reused for a
        // point.
        final Rectangle2D pointArea = new Rectangle2D.Double(point[0], point[1], Constants.eps, Constants.eps);

        // Only cutouts are tested, by their bounds against the point area with twice howClose
        // passed to doRectsIntersect, so a hit means near the bounding box rather than near the
        // drawn path.
        return ThingExplorer.streamProperThingsFrom(root)
                .filter(ThingInterrogator::isCutout)
                .map(PathObject.class::cast)
                .filter(p
                        -> RectangleMath.doRectsIntersect(p.getRelativeBoundaryComponent().getFromLocalRect(),
                        pointArea, 2 * this.howClose)
                );
    }
    
    /**
     * As above, for paths of any of the given types rather than cutouts only.
     */
    public Stream<PathObject> pathsThatIntersectPoint(Thing root, final double[] point, final boolean onBottom, PathType... pathTypes) {
        final Rectangle2D pointArea = new Rectangle2D.Double(point[0], point[1], Constants.eps, Constants.eps);
        // With no pathTypes this list is empty, so contains never matches and the returned stream
        // is empty.
        final List<PathType> types = java.util.Arrays.asList(pathTypes);
        return ThingExplorer.streamProperThingsFrom(root)
                .filter(PathObject.class::isInstance)
                .map(PathObject.class::cast)
                .filter(p -> types.contains(p.getType()))
                .filter(p
                        -> RectangleMath.doRectsIntersect(p.getRelativeBoundaryComponent().getFromLocalRect(),
                        pointArea, 2 * this.howClose)
                );
    }

    /**
     * Checks to see if a path is too close to the face edge
     * 
     * @param pathToCheck
     * @return true if the path is too close to the face edge
     */
    public boolean toCloseToFaceEdge(final PathObject pathToCheck) {
        // The path's outline is offset by half of howClose and the face outline by minus half
        // before the interrogator compares them; the face outline comes from the cache if an
        // earlier call built it.
        return PathObjectInterrogator.tooCloseToFaceEdge(
                pathToCheck,
                getExpandedPath(pathToCheck),
                getFacePathList(pathToCheck.getContainingFace(), this.howClose));
    }    

    /**
     * Return paths that collide with pathToCheck that do not engulf pathToCheck itself.
     *
     * @param pathToCheck
     * @return Stream<PathObject> colliding paths
     */
    public Stream<PathObject> findCloseEnoughPaths(final PathObject pathToCheck) {
        final ThickFace face = pathToCheck.getContainingFace();
        final List<PathSegmentAbsolute> expandedPath = getExpandedPath(pathToCheck);
        final boolean pathOnBottom = pathToCheck.isOnBottom();
        final Rectangle2D pathToCheckStandardRect = pathToCheck.getRelativeBoundaryComponent()
                .getStandardViewRect(pathOnBottom);

        // Candidates are the cutouts on the containing face except pathToCheck itself and those
        // whose geometry intersects it; a bounding-rectangle test in the standard view for
        // pathToCheck's side then narrows the set before segment tests.
        final Stream<PathObject> cutoutStream = ThingInterrogator.streamCutoutsIn(face.getFlats())
                .filter(p -> !p.equals(pathToCheck))
                .filter((PathObject p) -> !p.getLocalGeometryComponent().intersectsWith(pathToCheck)) // get paths that don't engulf
                .filter((PathObject p)
                        -> RectangleMath.doRectsIntersect(
                                p.getRelativeBoundaryComponent().getStandardViewRect(pathOnBottom),
                                pathToCheckStandardRect, 2 * this.howClose)
                );

        // The map returned holds only the paths in this stream, which leaves out pathToCheck, reusing
        // cached expansions.
        final Map<PathObject, List<PathSegmentAbsolute>> expandedPaths = getExpandedMap(cutoutStream, this.howClose);

        // return paths that touch expandedPath
        return PathObjectInterrogator.streamIntersectingPaths(expandedPath, expandedPaths);
    }

    /**
     * Compares the path's own un-offset segments with its offset outline, both taken from the
     * caches, to test whether the path comes too close to itself.
     */
    public boolean intersectSelf(final PathObject pathToCheck) {
        return PathObjectInterrogator.tooCloseToSelf(
                getRegularPath(pathToCheck),
                getExpandedPath(pathToCheck));
    }

    private void populatePathLists(final PathObject pathObject, 
                                   List<PathSegmentAbsolute> regularPath,
                                   List<PathSegmentAbsolute> expandedPath,
                                   final double tolerance) {
        regularPath.addAll(PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(pathObject,
                                                                                    Connectable.CONNECTION_TYPE.AS_IS));
        expandedPath.addAll(PathExpander.doPathSegmentAbsoluteExpansion(regularPath, 
                                                                        PathSegmentAbsoluteInterrogator.isCCW(regularPath),
                                                                        pathObject.isClosed(),
                                                                        (tolerance / 2)));
    }

    /**
     * Returns, in stream order, an entry for each CUTOUT-type path in the stream; other types are
     * dropped. Offsets come from the shared cache, so an entry already there is reused whatever
     * tolerance is passed; the only caller passes howClose.
     */
    private Map<PathObject, List<PathSegmentAbsolute>> getExpandedMap(final Stream<PathObject> pathObjects,
                                                                      final double tolerance) {
        if (null == this.expandedPaths) {
            this.expandedPaths = new LinkedHashMap<>();
        }

        final Map<PathObject, List<PathSegmentAbsolute>> result = new LinkedHashMap<>();
        // The stream is consumed here, so callers cannot use it again.
        pathObjects.filter(p -> (p.getType() == PathType.CUTOUT))
                .forEach((PathObject p) -> {
                    result.put(p, this.expandedPaths.computeIfAbsent(p, k -> {
                        final List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(
                                k, Connectable.CONNECTION_TYPE.AS_IS);
                        return PathExpander.doPathSegmentAbsoluteExpansion( 
                                                   segments, 
                                                   PathSegmentAbsoluteInterrogator.isCCW(segments), 
                                                   k.isClosed(),
                                                   tolerance / 2);
                    }));
                });

        return result;
    }

    /**
     * The face argument and tolerance are used only on the first call; later calls on this
     * instance return the stored outline.
     */
    private List<PathSegmentAbsolute> getFacePathList(final ThickFace face,
                                                      final double tolerance) {
        if (null == this.expanedFacePath) {
            List<PathSegmentAbsolute> faceSegments = face.getProfileComponent()
                    .getSegments(Connectable.CONNECTION_TYPE.AS_IS);
            final boolean orientCCW = face.getProfileComponent().getAdjustedProfile().isCCW();

            // The profile is treated as closed and offset by minus half the tolerance, opposite in
            // sign to the offsets applied to paths.
            this.expanedFacePath = PathExpander.doPathSegmentAbsoluteExpansion(faceSegments, 
                                                                          orientCCW, 
                                                                          true,
                                                                          -tolerance / 2);
        }
        return this.expanedFacePath;
    }

    /**
     * A cache miss also fills regularPaths through getRegularPath, so one call leaves both caches
     * holding this path.
     */
    private List<PathSegmentAbsolute> getExpandedPath(final PathObject pathToCheck) {
        if (null == this.expandedPaths) {
            this.expandedPaths = new LinkedHashMap<>();
        }

        List<PathSegmentAbsolute> expandedPath = this.expandedPaths.get(pathToCheck);
        if (null == expandedPath) {
            List<PathSegmentAbsolute> regularPath = getRegularPath(pathToCheck);

            // Winding is measured from the regular segments and passed with closedness and half of
            // howClose to the expander.
            expandedPath = PathExpander.doPathSegmentAbsoluteExpansion(regularPath, 
                                                                       PathSegmentAbsoluteInterrogator.isCCW(regularPath), 
                                                                       pathToCheck.isClosed(),
                                                                       this.howClose / 2);
            this.expandedPaths.put(pathToCheck, expandedPath);
        }
        return expandedPath;
    }

    /**
     * Builds the path's segments in face coordinates with AS_IS connection transforms and keeps
     * them for later calls.
     */
    private List<PathSegmentAbsolute> getRegularPath(final PathObject pathToCheck) {
        if (null == this.regularPaths) {
            this.regularPaths = new LinkedHashMap<>();
        }

        List<PathSegmentAbsolute> regularPath = this.regularPaths.get(pathToCheck);
        if (null == regularPath) {
            regularPath = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(pathToCheck,
                                                                                  Connectable.CONNECTION_TYPE.AS_IS);
            this.regularPaths.put(pathToCheck, regularPath);
        }
        return regularPath;
    }
    
}
