package com.melrivel.things.thing2d.paths.mods;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.IntersectionInfo;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.CircularArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.IsAngularSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Offsets composite paths and their segments by a signed distance, and builds traced outlines and
 * thick areas from them. A positive expansion grows the path and a negative one shrinks it, with
 * the side chosen from the path's winding.
 */
public class PathExpander {

    /**
     * The result keeps the path type of the input but is rebuilt from absolute segments, so the
     * original segment objects are never reused.
     */
    public static CompositePath expandPath(CompositePath cp, double expansion) {
        CompositePath expandedCompositePath = new CompositePath(expandPathToAbsoluteSegments(cp, expansion));
        expandedCompositePath.setType(cp.getType());
        return expandedCompositePath;
    }
    
    /**
     * Returns an empty list for a null or empty path. If the winding cannot be computed yet, the
     * path is treated as clockwise rather than failing.
     */
    public static List<PathSegmentAbsolute> expandPathToAbsoluteSegments(CompositePath cp, double expansion) {
        if (null == cp || cp.isEmpty()) {
            return new ArrayList<>();
        }

        List<PathSegmentAbsolute> segments = cp.getAdjustedSegments().stream()
                .map(
                        PathSegment::convertToAbsoluteSegment)
                .collect(Collectors.toList());

        //check to see if the original path was CCW - note, if coordinates are equal, this will still determine either CW or CCW
        boolean isCCW = false;
        try {
            isCCW = cp.isCCW();
        } catch (IndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("silly", "composite path cannot be CCW yet");
        }
        
        return doPathSegmentAbsoluteExpansion(segments, isCCW, cp.isClosed(), expansion);
    }

    /**
     * Each expanded segment is joined to the previous one by dealWithPathIntersections before it
     * is added, so the order of the segments matters. baseSegments is modified in place by
     * combineSegments.
     */
    public static List<PathSegmentAbsolute> doPathSegmentAbsoluteExpansion(List<PathSegmentAbsolute> baseSegments, 
            boolean isCCW, boolean isClosed, double expansion) {
        
        if (baseSegments.isEmpty()) {
            return baseSegments;
        }
        
        // Merges segments in place before expanding, so the caller's list changes.
        PathSegmentAbsoluteInterrogator.combineSegments(baseSegments);


        List<PathSegmentAbsolute> segments = new ArrayList<>();
        PathSegmentAbsolute firstSegment = baseSegments.get(0);
        segments.add(expandSegment(firstSegment, expansion, isCCW));

        for (int i = 0; i < baseSegments.size() - 1; i++) {
            PathSegmentAbsolute originalPath = baseSegments.get(i + 1);
            PathSegmentAbsolute path = PathExpander.expandSegment(originalPath, expansion, isCCW);
            // The original start point is passed as the center for any connecting arc. The offset
            // corner is rounded about the original vertex, so the arc's radius equals the
            // expansion distance.
            dealWithPathIntersections(segments, path, originalPath.getStart());
            // A segment trimmed to nothing is dropped. Its neighbours have already been joined
            // through the intersection.
            if (!path.isEmpty()) {
                segments.add(path);
            }
        }
        // For a closed path, the last segment must also meet the first. This can trim the first
        // segment's start or append a closing arc.
        if (isClosed) {
            dealWithPathIntersections(segments, segments.get(0), baseSegments.get(0).getStart());
        }
        
        return segments;
    }
    
    /**
     * Joins segmentToAdd onto the last element of segments, changing endpoints in place or
     * appending an arc. The list must not be empty.
     */
    public static void dealWithPathIntersections(List<PathSegmentAbsolute> segments, 
            PathSegmentAbsolute segmentToAdd, double[] center) {
        if (segmentToAdd.isEmpty(1e-08)) {
            // There is no intersection to deal with
            Logger.getInstance().addEntry("silly", "There is no intersection to deal with");
            return;
        }

        // We have to try to intersect the new segment with what is already in the
        // segments array. So the first element is going to be the input path
        PathSegmentAbsolute path = segments.get(segments.size() - 1);
        IntersectionInfo info = path.getIntersectionInfo(segmentToAdd);

        IntersectionInfo.INTERSECTION_TYPE type = info.getIntersectionType();

        switch (type) {
            case NONE:
                dealWithNoIntersection(segments, path, segmentToAdd, center);
                break;
            case POINT:
                dealWithPointIntersection(path, segmentToAdd, info.getDIntersections());
                break;
            case OVERLAP:
                dealWithOverlapIntersection(path, segmentToAdd);
                break;
            default:
                Logger.getInstance().addEntry("silly", "Missing case for intersection type " + type);
        }
    }

    private static void dealWithNoIntersection(
            List<PathSegmentAbsolute> segments,
            PathSegmentAbsolute path,
            PathSegmentAbsolute segmentToAdd,
            double[] center) {
        // There is no intersection, so we have to create a curve connecting the
        // two segments
        boolean isCCW = true;
        if (path instanceof IsAngularSegment) {
            //determine from the current segment
            isCCW = ((IsAngularSegment) path).isCCW();
        } else if (segmentToAdd instanceof IsAngularSegment) {
            //see if we can make a decision from the segment we are about to add
            isCCW = ((IsAngularSegment) segmentToAdd).isCCW(); 
        }
        // The connecting arc runs from the end of the previous segment to the start of the next
        // one. Its direction is the reverse of the adjacent arc's winding, or clockwise when both
        // neighbours are lines.
        segments.add(new CircularArcSegmentAbsolute(path.getEnd(), segmentToAdd.getStart(), center, !isCCW));

    }

    /**
     * Trims both segments to meet at one shared point. path1's end and path2's start are
     * overwritten.
     */
    private static void dealWithPointIntersection(PathSegmentAbsolute path1, PathSegmentAbsolute path2, List<double[]> intersectionPoints) {
        // There is a single point of intersection
        // But there could be lots of intersection points.
        // We should pick whichever one is closest to actual input point
        List<double[]> pts = VecMath.getClosestPtsTo(path1.getEnd(), intersectionPoints);

        double[] pt;
        if (pts.size() == 1) {
            pt = pts.get(0);
        } else {
            // There is more than one point that is close to the endpoint of new segment
            // So use the point that is closest to new start to give the incoming path
            // a chance to do the intersection in the future
            pt = VecMath.getClosestPtTo(path2.getEnd(), intersectionPoints);
        }

        // Setting a line's start to its own end would give a zero-length line, so the end is
        // nudged first.
        if (path2 instanceof LineSegmentAbsolute) {
            handleLinePointPath((LineSegmentAbsolute) path2, pt);
        }

        path1.setEnd(pt);
        path2.setStart(pt);
    }

    private static void handleLinePointPath(LineSegmentAbsolute line, double[] newStart) {
        double[] end = line.getEnd();
        if (!VecMath.equal2D(newStart, end)) {
            // don't need to adjust this
            return;
        }

        // The only time we get here is if we have an empty segment
        // which should have length less than an eps
        // to avoid weridnesses of rotating about a point we should scale
        // the tangent vec. to move off the start of the line

        try {
            double[] tangent = VecMath.normalize(line.getTangentVec(end));
            // The end is pushed forward by Constants.eps along the tangent, so the line keeps a
            // defined direction.
            tangent = VecMath.scale(tangent, Constants.eps);
            line.setEnd(VecMath.add(tangent, end));
        } catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("silly", "Start point is not on the path");
        }
    }

    /**
     * For collinear overlap, the new segment simply starts where the previous one ends.
     */
    private static void dealWithOverlapIntersection(PathSegmentAbsolute path1, PathSegmentAbsolute path2) {
        path2.setStart(path1.getEnd());
    }

    public static PathSegmentAbsolute expandSegment(PathSegmentAbsolute path, double expansion, boolean isCCW) {
        if (path instanceof LineSegmentAbsolute) {
            return PathExpander.expandLineSegment((LineSegmentAbsolute) path, expansion, isCCW);
        } else if (path instanceof CircularArcSegmentAbsolute) {
            return PathExpander.expandCircularArcSegment((CircularArcSegmentAbsolute) path, expansion, isCCW);
        } else if (path instanceof EllipticArcSegmentAbsolute) {
            return PathExpander.expandEllipticArcSegment((EllipticArcSegmentAbsolute) path, expansion, isCCW);
        }

        // Unsupported segment types pass through unexpanded. The same instance is returned, so
        // later trimming changes the input.
        Logger.getInstance().addEntry("warning", "PathSegmentAbsolute type is not supported: " + path.getClass());
        return path;
    }

    private static PathSegmentAbsolute expandLineSegment(LineSegmentAbsolute seg, double expansion, boolean isCCW) {
        boolean isGrowing = expansion >= 0;

        double[] startPt = seg.getStart();
        double[] endPt = seg.getEnd();

        double[] tangent;
        try {
            tangent = seg.getTangentVec(endPt);
        } catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("silly", "cannot find tangent since point is not on line");
            return seg;
        }
        // The left-hand normal of the tangent, scaled to the expansion. For a tangent of (1,0) and
        // an expansion of 2, the normal is (0,2).
        double[] normal = VecMath.scale(VecMath.normalize(new double[]{-tangent[1], tangent[0]}), expansion);

        double[] newStart;
        double[] newEnd;
        if (addNormal(normal, startPt, endPt, isCCW, isGrowing)) {
            newStart = VecMath.add(startPt, normal);
            newEnd = VecMath.add(endPt, normal);
        } else {
            newStart = VecMath.subtract(startPt, normal);
            newEnd = VecMath.subtract(endPt, normal);
        }

        return new LineSegmentAbsolute(newStart, newEnd);
    }

    /**
     * Decides whether to add or subtract the normal, so the line moves outward when growing and
     * inward when shrinking, given the path winding. Only the sign tests on the components are
     * used. A direction that satisfies none of them falls to the last return.
     */
    private static boolean addNormal(double[] normal, double[] startPt, double[] endPt, boolean isCCW, boolean isGrowing) {

        if (isCCW && (normal[1] < 0 && startPt[0] < endPt[0]
                || normal[1] > 0 && startPt[0] > endPt[0]
                || normal[0] > 0 && startPt[1] < endPt[1]
                || normal[0] < 0 && startPt[1] > endPt[1])) {
            return isGrowing;
        } else if (!isCCW && (normal[1] < 0 && startPt[0] > endPt[0]
                || normal[1] > 0 && startPt[0] < endPt[0]
                || normal[0] > 0 && startPt[1] > endPt[1]
                || normal[0] < 0 && startPt[1] < endPt[1])) {
            return isGrowing;
        }

        return !isGrowing;
    }

    // The paramters are a combination of whether this is a growing or shrinking path,
    // as well as whether it is clockwise or counter clockwise, as well as whether
    // we have a curve that is convex or concave
    private static PathSegmentAbsolute expandCircularArcSegment(CircularArcSegmentAbsolute seg, double expansion, boolean isCCW) {
        // An arc that winds the same way as the path is convex, so its radius grows with the
        // expansion. An arc winding the opposite way is concave, and the sign is flipped.
        boolean increase = isCCW == seg.isCCW();

        if (!increase) {
            expansion *= -1;
        }

        double[] center = seg.getCenter();

        // nScale scales the radial vector to length expansion, which moves each endpoint that far
        // along the radius.
        double[] startExpansion = VecMath.nScale(
                VecMath.subtract(seg.getStart(), center),
                expansion);
        double[] endExpansion = VecMath.nScale(
                VecMath.subtract(seg.getEnd(), center),
                expansion);

        double[] newStart = VecMath.add(seg.getStart(), startExpansion);
        double[] newEnd = VecMath.add(seg.getEnd(), endExpansion);

        return new CircularArcSegmentAbsolute(newStart, newEnd, center, seg.isCCW());
    }

    // The paramters are a combination of whether this is a growing or shrinking path,
    // as well as whether it is clockwise or counter clockwise, as well as whether
    // we have a curve that is convex or concave
    private static PathSegmentAbsolute expandEllipticArcSegment(EllipticArcSegmentAbsolute seg, double expansion, boolean isCCW) {
        boolean increase = isCCW == seg.isCCW();

        if (!increase) {
            expansion *= -1;
        }

        // Both radii change by the same amount, so this is an equal-radius offset rather than a
        // true parallel curve. The angles are kept.
        double major = seg.getMajorRad() + expansion;
        double minor = seg.getMinorRad() + expansion;

        return new EllipticArcSegmentAbsolute(
                seg.getCenter(),
                major,
                minor,
                seg.getTheta0(),
                seg.getTheta(),
                seg.getPhi());

    }

    /**
     * Makes a list of {@code CompositePath}s that represent the path traced with
     * {@code thickness} according to this {@code CompositePath}. If the path is
     * closed, this method will return a list with two {@code CompositePath}s, a
     * grow path and a shrink path. If not, it will return a list with one
     * {@code CompositePath} that represents the path traced with {@code
     * thickness}. If the path segment is empty or if the path segment is closed
     * and filled, it will simply return the existing {@code CompositePath}
     */
    public static List<CompositePath> tracePath(CompositePath cp, double thickness) {

        if (null == cp
                || cp.isEmpty()
                || cp.isClosed() && cp.getBrush().isFilled()) {
            // This returns a list holding a null element when cp is null.
            return Arrays.asList(cp);
        }

        // Each side is offset by half the thickness, so the total width equals thickness.
        CompositePath grow = expandPath(cp, thickness / 2);
        CompositePath shrink = expandPath(cp, -thickness / 2);

        if (cp.isClosed()) {
            return Arrays.asList(grow, shrink);
        } else {
            return Arrays.asList(createContinuousTracedPath(grow, shrink));
        }

    }

    /**
     * Makes a list of {@code CompositePath}s that represent the path traced with
     * {@code thickness} according to this {@code PathObject}. If the path is
     * closed, this method will return a list with two {@code CompositePath}s, a
     * grow path and a shrink path. If not, it will return a list with one
     * {@code CompositePath} that represents the path traced with {@code
     * thickness}. If the path segment is empty or if the path segment is closed
     * and filled, it will simply return the existing {@code CompositePath}
     */
    static public List<CompositePath> tracePath(PathObject po, double thickness) {
        return PathExpander.tracePath(po.getCompositePath(), thickness);
    }
    
    static public List<CompositePath> tracePath(List<PathSegmentAbsolute> segments, double thickness) {
        return PathExpander.tracePath(new CompositePath(segments), thickness);
    }

    /*
     * Take in a grow and a shrink path and create a continuous path around the original one
     */
    private static CompositePath createContinuousTracedPath(CompositePath grow, CompositePath shrink) {

        List<PathSegmentAbsolute> segments = new ArrayList<>();

        double[] gStart = grow.getFirst().makeAbsoluteSegment().getStart();
        double[] gEnd = grow.getLast().makeAbsoluteSegment().getEnd();
        double[] sStart = shrink.getLast().makeAbsoluteSegment().getEnd();
        double[] sEnd = shrink.getFirst().makeAbsoluteSegment().getStart();
        double[] sMid = VecMath.midPoint2D(sEnd, gStart);

        shrink = shrink.reverse();

        segments.add(new LineSegmentAbsolute(sMid, gStart));
        grow.getBaseSegments().stream()
                .map(PathSegment::makeAbsoluteSegment)
                .forEach(s -> segments.add(s));
        segments.add(new LineSegmentAbsolute(gEnd, sStart));
        shrink.getBaseSegments().stream()
                .map(PathSegment::makeAbsoluteSegment)
                .forEach(s -> segments.add(s));
        segments.add(new LineSegmentAbsolute(sEnd, sMid));

        return new CompositePath(segments);
    }

    public static Area getThickArea(PathObject po, double thickness) {
        Area area = new Area();
        if (null == po || po.isEmpty()) {
            return area;
        }

        CompositePath cp = po.getCompositePath();

        // Empty segments are filtered here but not inside expandPathToAbsoluteSegments, so an
        // added connecting arc can make the lists differ in length. createThickArea accounts for
        // this.
        List<PathSegmentAbsolute> original = cp.getAdjustedSegments().stream()
                .filter(f -> !f.isEmpty())
                .map(PathSegment::convertToAbsoluteSegment)
                .collect(Collectors.toList());
        PathSegmentAbsoluteInterrogator.combineSegments(original);

        createThickArea(area, original, 
                PathExpander.expandPathToAbsoluteSegments(cp, thickness / 2),
                PathExpander.expandPathToAbsoluteSegments(cp, -thickness / 2));

        return area;
    }

    /**
     * Walks the original segments, pairing each grow segment with a shrink segment. When one side
     * has an extra connecting arc, that side's counter advances one more, so the pairing stays
     * aligned.
     */
    private static void createThickArea(Area area, List<PathSegmentAbsolute> original, List<PathSegmentAbsolute> grow, List<PathSegmentAbsolute> shrink) {
        Integer growCounter = 0;
        Integer shrinkCounter = 0;
        for (PathSegmentAbsolute origSeg : original) {

            PathSegmentAbsolute growSeg = grow.get(growCounter++);
            PathSegmentAbsolute shrinkSeg = shrink.get(shrinkCounter++);
            
            // Differing classes or windings mark a connecting arc on one side.
            if (hasAddedArc(growSeg, shrinkSeg)) {
                if (isAddedArc(growSeg, origSeg)) {
                    // The segment after the added arc pairs with the shrink segment
                    area.add(makeAreaWithExtraArc(shrinkSeg, grow.get(growCounter++), (CircularArcSegmentAbsolute)growSeg));
                } else if(isAddedArc(shrinkSeg, origSeg)) {
                    // The segment after the added arc pairs with the grow segment
                    area.add(makeAreaWithExtraArc(growSeg, shrink.get(shrinkCounter++), (CircularArcSegmentAbsolute)shrinkSeg));
                }
                else {
                    Logger.getInstance().addEntry("debug", "segments should only not match when a joining arc segment was added");
                 // The counters have already advanced, so this pair is skipped.
                 continue;
                }
            } else {
                area.add(AreaFactory.makeArea(growSeg, shrinkSeg));
            }
        }
    }

    private static Area makeAreaWithExtraArc(PathSegmentAbsolute seg1, PathSegmentAbsolute seg2, CircularArcSegmentAbsolute arcSeg) {
        Area area = AreaFactory.makeArea(seg1, seg2);
        // Fills the wedge between the arc and the corner of the paired segment, so the joint has
        // no gap.
        area.add(calcExtraArea(arcSeg, seg1.getStart()));
        return area;
    }

    private static boolean hasAddedArc(PathSegmentAbsolute growSeg, PathSegmentAbsolute shrinkSeg) {
        if (growSeg.getClass() != shrinkSeg.getClass()) {
            return true;
        } else if (growSeg instanceof CircularArcSegmentAbsolute) {
            CircularArcSegmentAbsolute growArc = (CircularArcSegmentAbsolute) growSeg;
            CircularArcSegmentAbsolute shrinkArc = (CircularArcSegmentAbsolute) shrinkSeg;
            return growArc.isCCW() != shrinkArc.isCCW();
        }
        
        return false;
    }

    private static boolean isAddedArc(PathSegmentAbsolute s, PathSegmentAbsolute origSeg) {
        if (!(s instanceof CircularArcSegmentAbsolute)) {
            return false;
        } else if (!(origSeg instanceof CircularArcSegmentAbsolute)) {
            //a circular arc replaced a line
            return true;
        } else {
            return ((CircularArcSegmentAbsolute) s).isCCW() != ((CircularArcSegmentAbsolute) origSeg).isCCW();
        }
    }

    /**
     * Builds a closed region from the arc and two lines through cornerPt.
     */
    private static Area calcExtraArea(CircularArcSegmentAbsolute arcSeg, double[] cornerPt) {
        double[] start = arcSeg.getStart();
        double[] end = arcSeg.getEnd();

        LineSegmentAbsolute l1 = new LineSegmentAbsolute(end, cornerPt);
        LineSegmentAbsolute l2 = new LineSegmentAbsolute(cornerPt, start);
        
        return AreaFactory.makeArea(Arrays.asList(l1, l2, arcSeg));
    }

    
    /**
     * Returns the expanded segments of the path, translated to the path's
     * location on its containing face
     * @param pathObject
     * @param expansion
     * @return 
     */
    public static List<PathSegmentAbsolute> expandPathToAbsoluteSegmentsWithLocation(PathObject pathObject, double expansion) {
        List<PathSegmentAbsolute> segments = PathExpander.expandPathToAbsoluteSegments(
                pathObject.getCompositePath(), expansion);
        
        ThickFace face = pathObject.getContainingFace();
        
        if (null == face) {
            return segments;
        }
        // Get the pathObject's distance from the Face's ENU Local coordinate system
        double[] loc = Arrays.copyOf(pathObject.getCoordinateTransformerD().getLocationRelativeTo(new double[]{0,0}, face), 2);

        // These VecMath.add results are not assigned, so loc stays unchanged unless add works in
        // place.
        if (PathObjectInterrogator.isElliptical(pathObject)) {
            // In this case, the local coordinate system is in the center of an ellipse
            // so we need to add back in the distance to the edge of the containing rect
            Rectangle2D.Double rect = pathObject.getLocalBoundaryComponent().getRect();
            double w = rect.getWidth();
            double h = rect.getHeight();

            if (ScalarMath.greaterThanEqual(w, h, Constants.eps)) {
                // if the composite path stretches beyond the corners of the box, this will be a bug
                VecMath.add(loc, new double[]{w / 2 + expansion, 0});
            } else {
                VecMath.add(loc, new double[]{h / 2 + expansion, 0});
            }
        }
        // Now translate the segments so they are in the correct place over the face
        double[] adjustedTranslation = Arrays.copyOf(loc, 2);
        segments.stream().forEach(seg -> seg.translateBy(adjustedTranslation));
        
        return segments;
    }

    /**
     * Only non-empty cutout paths are included, each offset by half the expansion. Insertion order
     * is kept.
     */
    public static Map<PathObject, List<PathSegmentAbsolute>> createExpandedMap(Stream<PathObject> pathObjects, double expansion) {
        //import the information about the path in the face's ENU
        Map<PathObject, List<PathSegmentAbsolute>> expandedPaths = new LinkedHashMap<>();

        pathObjects
                .filter(p -> p.getType() == PathType.CUTOUT)
                .filter(p -> !expandedPaths.containsKey(p))
                .filter(p -> !p.isEmpty())
                .forEach(p -> addPathToMaps(p, null, expandedPaths, expansion / 2));

        return expandedPaths;
    }

    /**
     * Either map may be null. That map is then left unfilled.
     */
    public static void addPathToMaps(PathObject p, 
            Map<PathObject, List<PathSegmentAbsolute>> regularPaths, 
            Map<PathObject, List<PathSegmentAbsolute>> expandedPaths, 
            double expansion) {
        // get the segments in the coordinates of the containing face

        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(p, Connectable.CONNECTION_TYPE.AS_IS);
        if (null != regularPaths) {
            regularPaths.put(p, segments);
        }
        
        if (null != expandedPaths) {
            List<PathSegmentAbsolute> expandedSegments = expandOrTrace(p, segments, expansion);
            expandedPaths.put(p, expandedSegments);
        }
    }

    /**
     * If expansion throws IndexOutOfBoundsException, the result falls back to the outline from
     * tracePath. Only the first traced path is used.
     */
    public static List<PathSegmentAbsolute> expandOrTrace(PathObject p, List<PathSegmentAbsolute> segments, double expansion) {
        List<PathSegmentAbsolute> expandedSegments;
        try {
            // expand the path in the appropriate direction
            expandedSegments = PathExpander.doPathSegmentAbsoluteExpansion(segments, PathSegmentAbsoluteInterrogator.isCCW(segments), p.isClosed(), expansion);
        } catch(IndexOutOfBoundsException ex) {
            // In the case of an IndexOutOfBounds exception, it is likely that the 
            // composite path is open and thus there are islands.  In this case,
            // this path does not have a unique inside and outside, so we fall 
            // back to tracePath
            List<CompositePath> trace = PathExpander.tracePath(p, expansion);
            expandedSegments = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(trace.get(0));
        }
        return expandedSegments;
    }
}
