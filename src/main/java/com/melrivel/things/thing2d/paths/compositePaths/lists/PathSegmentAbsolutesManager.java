/*
 * Manages collections of absolute path segments and provides static geometry routines that
 * intersect, split, order, filter and walk them into closed perimeters. An instance keeps a flat
 * list of all segments together with the same segments grouped per source path, the composite
 * paths those groups came from, and a list of intersection points. Most callers use the static
 * methods, which take plain lists and usually change them in place. A typical pipeline finds
 * intersections between segment lists, breaks segments at those points, removes empty and
 * duplicate pieces, and then either chains the pieces with orderSegments or walks them with
 * buildPerimeter. The perimeter walk picks the next edge at each joint by turning angle.
 */
package com.melrivel.things.thing2d.paths.compositePaths.lists;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.geom.twodimensional.AreaMath;
import com.melrivel.geom.twodimensional.ShapeMath;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.sort.SortByVectorMagnitudeOnSegment;
import com.melrivel.utils.sort.SortSegmentsByDistanceFromPoint;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Supports cloning and undo: clone copies the segment list, and unClone copies a saved manager's
 * segment list back into this one.
 */
public class PathSegmentAbsolutesManager implements Cloneable, UnCloneable {

    /**
     * Flat list of every managed segment. The constructors that take composite paths or groups
     * fill it with each group's segments, one group after another.
     */
    private List<PathSegmentAbsolute> segments;
    /**
     * The same segments grouped by the path they came from. Where the constructors fill it, group
     * i matches parentCPs entry i.
     */
    private List<List<PathSegmentAbsolute>> segmentsPerPathObject;
    /**
     * The composite path each group came from. Groups given directly as segment lists are paired
     * with a new CompositePath() so the indexes stay aligned.
     */
    private List<CompositePath> parentCPs; // Should be in 1:1 correspondence with those in segmentsPerPathObject
    /**
     * Intersection points as {x, y} arrays. This list is only stored and changed through the
     * accessors below; the static intersection methods build and return their own lists.
     */
    private List<double[]> intersections;
    /**
     * Static, so one list is shared by every instance, and setBendSegs on any instance replaces it
     * for all of them.
     */
    private static List<PathSegmentAbsolute> bendSegs = new ArrayList<>();

    public List<PathSegmentAbsolute> getBendSegs() {
        return bendSegs;
    }

    /**
     * Assigns the shared static list; the instance this is called on makes no difference.
     */
    public void setBendSegs(List<PathSegmentAbsolute> bendSegs) {
        PathSegmentAbsolutesManager.bendSegs = bendSegs;
    }

    public List<double[]> getIntersections() {
        return intersections;
    }

    public void setIntersections(List<double[]> intersections) {
        this.intersections = intersections;
    }

    /**
     * The same array reference is stored, so later changes to the array show up in this list.
     */
    public void addIntersection(double[] intersection) {
        this.intersections.add(intersection);
    }

    /**
     * Removal uses List.remove, which compares arrays by reference, so only the same array object
     * is removed and an equal-valued copy is not.
     */
    public void removeIntersection(double[] intersection) {
        this.intersections.remove(intersection);
    }

    public void clearIntersections() {
        this.intersections.clear();
    }

    public List<List<PathSegmentAbsolute>> getSegmentsPerPathObject() {
        return segmentsPerPathObject;
    }

    public void setSegmentsPerPathObject(List<List<PathSegmentAbsolute>> segmentsPerPathObject) {
        this.segmentsPerPathObject = segmentsPerPathObject;
    }

    public List<CompositePath> getParentCPs() {
        return parentCPs;
    }

    public void setParentCPs(List<CompositePath> parentCPs) {
        this.parentCPs = parentCPs;
    }

    public List<PathSegmentAbsolute> getSegments() {
        return segments;
    }

    public void setSegments(List<PathSegmentAbsolute> segments) {
        this.segments = segments;
    }

    /**
     * These mutators act on the flat segment list only; segmentsPerPathObject and parentCPs are
     * not updated to match.
     */
    public void add(PathSegmentAbsolute psa) {
        segments.add(psa);
    }

    public void addAll(List<PathSegmentAbsolute> list) {
        segments.addAll(list);
    }

    public void remove(PathSegmentAbsolute psa) {
        segments.remove(psa);
    }

    public void clear() {
        segments.clear();
    }

    public void addParentCP(CompositePath cp) {
        this.parentCPs.add(cp);
    }

    /**
     * Starts with four empty lists, so every mutator can be called at once.
     */
    public PathSegmentAbsolutesManager() {
        this.segments = new ArrayList<>();
        this.parentCPs = new ArrayList<>();
        this.segmentsPerPathObject = new ArrayList<>();
        this.intersections = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, not a copy, so adds and removes through this manager change
     * the caller's list too.
     */
    public PathSegmentAbsolutesManager(List<PathSegmentAbsolute> segments) {
        this.segments = segments;
        this.parentCPs = new ArrayList<>();
        this.segmentsPerPathObject = new ArrayList<>();
        this.intersections = new ArrayList<>();
    }

    /**
     * The boolean is not read; it gives this constructor a signature whose erasure differs from
     * the (List, List) constructor, which Java would otherwise reject as a clash. The first
     * argument is copied, and each group is then added to the flat list, kept as a group, and
     * paired with a new CompositePath().
     */
    public PathSegmentAbsolutesManager(List<PathSegmentAbsolute> segments,
                                       List<List<PathSegmentAbsolute>> listOfSegments, boolean dummyVariable) {
        this.segments = new ArrayList<>(segments);
        this.parentCPs = new ArrayList<>();
        this.segmentsPerPathObject = new ArrayList<>();
        for (List<PathSegmentAbsolute> segs : listOfSegments) {
            this.segments.addAll(segs);
            this.segmentsPerPathObject.add(segs);
            this.parentCPs.add(new CompositePath());
        }
        this.intersections = new ArrayList<>();
    }

    /**
     * Converts each composite path to absolute segments, once for the flat list and again for its
     * group, and records both paths as the parents in the same order as the groups.
     */
    public PathSegmentAbsolutesManager(CompositePath cp1, CompositePath cp2) {
        this.segments = new ArrayList<>();
        this.segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp1));
        this.segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp2));

        this.segmentsPerPathObject = new ArrayList<>();
        this.segmentsPerPathObject.add(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp1));
        this.segmentsPerPathObject.add(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp2));

        this.parentCPs = new ArrayList<>();
        this.parentCPs.add(cp1);
        this.parentCPs.add(cp2);

        this.intersections = new ArrayList<>();
    }

    /**
     * Like the two-path constructor, then appends each extra path in cps order, so group and
     * parent index i still refer to the same path.
     */
    public PathSegmentAbsolutesManager(CompositePath cp1, CompositePath cp2, List<CompositePath> cps) {
        this.segments = new ArrayList<>();
        this.segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp1));
        this.segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp2));

        this.segmentsPerPathObject = new ArrayList<>();
        this.segmentsPerPathObject.add(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp1));
        this.segmentsPerPathObject.add(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp2));

        this.parentCPs = new ArrayList<>();
        this.parentCPs.add(cp1);
        this.parentCPs.add(cp2);

        for (CompositePath cp : cps) {
            this.segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp));

            this.segmentsPerPathObject.add(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp));

            this.parentCPs.add(cp);
        }

        this.intersections = new ArrayList<>();
    }

    /**
     * The first group comes from cp1. Each supplied segment group follows and is paired with a new
     * CompositePath() so parent indexes match group indexes.
     */
    public PathSegmentAbsolutesManager(List<List<PathSegmentAbsolute>> listOfSegments, CompositePath cp1) {
        this.segments = new ArrayList<>();
        this.segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp1));

        this.segmentsPerPathObject = new ArrayList<>();
        this.segmentsPerPathObject.add(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp1));

        this.parentCPs = new ArrayList<>();
        this.parentCPs.add(cp1);

        for (List<PathSegmentAbsolute> segs : listOfSegments) {
            this.segments.addAll(segs);

            this.segmentsPerPathObject.add(segs);

            this.parentCPs.add(new CompositePath());
        }

        this.intersections = new ArrayList<>();
    }

    /**
     * Order of groups: cp1, then each segment group from listOfSegments (each with a new
     * CompositePath()), then each path in cps. parentCPs follows the same order.
     */
    public PathSegmentAbsolutesManager(List<List<PathSegmentAbsolute>> listOfSegments, CompositePath cp1, List<CompositePath> cps) {
        this.segments = new ArrayList<>();
        this.segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp1));

        this.segmentsPerPathObject = new ArrayList<>();
        this.segmentsPerPathObject.add(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp1));

        this.parentCPs = new ArrayList<>();
        this.parentCPs.add(cp1);

        for (List<PathSegmentAbsolute> segs : listOfSegments) {
            this.segments.addAll(segs);

            this.segmentsPerPathObject.add(segs);

            this.parentCPs.add(new CompositePath());
        }

        for (CompositePath cp : cps) {
            this.segments.addAll(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp));

            this.segmentsPerPathObject.add(PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(cp));

            this.parentCPs.add(cp);
        }

        this.intersections = new ArrayList<>();
    }

    /**
     * Both lists are kept as groups by reference and their segments are also copied into a new
     * flat list. This constructor assigns no parentCPs list.
     */
    public PathSegmentAbsolutesManager(List<PathSegmentAbsolute> segs1, List<PathSegmentAbsolute> segs2) {
        this.segments = new ArrayList<>();
        this.segments.addAll(segs1);
        this.segments.addAll(segs2);

        this.segmentsPerPathObject = new ArrayList<>();
        this.segmentsPerPathObject.add(segs1);
        this.segmentsPerPathObject.add(segs2);

        this.intersections = new ArrayList<>();
    }

    /**
     * Groups are added in the order segs1, segs2, then each list in listOfSegments, and every
     * group is also appended to the flat list. This constructor assigns no parentCPs list.
     */
    public PathSegmentAbsolutesManager(List<PathSegmentAbsolute> segs1, List<PathSegmentAbsolute> segs2, List<List<PathSegmentAbsolute>> listOfSegments) {
        this.segments = new ArrayList<>();
        this.segments.addAll(segs1);

        this.segmentsPerPathObject = new ArrayList<>();
        this.segmentsPerPathObject.add(segs1);

        this.segments.addAll(segs2);
        this.segmentsPerPathObject.add(segs2);

        for (List<PathSegmentAbsolute> segs : listOfSegments) {
            this.segments.addAll(segs);
            this.segmentsPerPathObject.add(segs);
        }

        this.intersections = new ArrayList<>();
    }

    /**
     * An overload with a tolerance, not an override of Object.equals. Two managers match when both
     * flat lists exist, have the same size, and each segment in either list approximately equals
     * some segment in the other. Multiplicities are not compared beyond the overall size, so [A,
     * A, B] and [A, B, B] count as equal.
     */
    public boolean equals(Object obj, double tolerance) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PathSegmentAbsolutesManager other = (PathSegmentAbsolutesManager) obj;
        return segments != null && (other.segments != null && segments.size() == other.segments.size()) && this.contains(other, tolerance) && other.contains(this, tolerance);
    }

    /**
     * True only when every segment of other has an approximate match in this manager; a null other
     * or null list gives false.
     */
    private boolean contains(PathSegmentAbsolutesManager other, double tolerance) {
        if (other == null || other.segments == null) {
            return false;
        }
        for (Iterator<PathSegmentAbsolute> it = other.segments.iterator(); it.hasNext(); ) {
            PathSegmentAbsolute segment = it.next();
            if (!containsSegment(segment, tolerance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan using approxEquals with the given tolerance; an empty or null own list gives
     * false even for an empty query.
     */
    private boolean containsSegment(PathSegmentAbsolute psa, double tolerance) {
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        for (Iterator<PathSegmentAbsolute> it = segments.iterator(); it.hasNext(); ) {
            PathSegmentAbsolute segment = it.next();
            if (segment.approxEquals(psa, tolerance)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the path's segments in part coordinates with a FLAT connection and returns the index
     * of the segment whose start point is closest to the origin. Strict < keeps the first of any
     * tie, and an empty path gives 0.
     */
    public static int getIndexOfSmallestMagnitudeStartPointInPartCoords(CompositePath cp) {
        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(cp, cp, Connectable.CONNECTION_TYPE.FLAT);
        Double min = java.lang.Double.MAX_VALUE;
        int idx = 0;
        for (int i = 0; i < segments.size(); i++) {
            PathSegmentAbsolute segment = segments.get(i);
            double mag = VecMath.magnitude(segment.getStart());
            if (mag < min) {
                min = mag;
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same search on a ready-made list. For starts (3,4), (1,0), (0,1) the magnitudes are 5, 1, 1,
     * so index 1 is returned because the later tie does not replace it.
     */
    public static int getIndexOfSmallestMagnitudeStartPoint(List<PathSegmentAbsolute> segments) {
        Double min = java.lang.Double.MAX_VALUE;
        int idx = 0;
        for (int i = 0; i < segments.size(); i++) {
            PathSegmentAbsolute segment = segments.get(i);
            double mag = VecMath.magnitude(segment.getStart());
            if (mag < min) {
                min = mag;
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Rotates the list left so the closest-to-origin start comes first. With idx = 2 and [A, B, C,
     * D], the loop moves the head to the tail twice: [B, C, D, A], then [C, D, A, B].
     */
    public static void startPathAtSmallestMagnitudeStartPt(List<PathSegmentAbsolute> segments) {
        int idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(segments);
        while (--idx >= 0) {
            segments.add(segments.remove(0));
        }
    }

    /**
     * Returns the first segment whose class is the same as, or a supertype of, psa's class, or
     * null if there is none.
     */
    public static PathSegmentAbsolute findFirstSegmentOfClass(List<PathSegmentAbsolute> segments,
                                                              PathSegmentAbsolute psa) {
        for (Iterator<PathSegmentAbsolute> it = segments.iterator(); it.hasNext(); ) {
            PathSegmentAbsolute segment = it.next();
            if (segment.getClass().isAssignableFrom(psa.getClass())) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Flattens all groups, splits each segment at its intersections, then drops pieces shorter
     * than 1e-8 and duplicate pieces. The result is one list with no grouping.
     */
    public static List<PathSegmentAbsolute> breakSegmentsAtIntersections(List<List<PathSegmentAbsolute>> listOfSegments) {
        List<PathSegmentAbsolute> retSegments = listOfSegments.stream()
                .flatMap(Collection::stream)
                .map(PathSegmentAbsolutesManager::breakSegmentAtIntersections)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        removeEmptySegments(retSegments, 1e-8);
        removeDuplicateSegments(retSegments);
        return retSegments;
    }

    /**
     * Same as the grouped version but for a single collection: split, remove empties at 1e-8,
     * remove duplicates.
     */
    public static List<PathSegmentAbsolute> breakSegmentsAtIntersections(Collection<PathSegmentAbsolute> listOfSegments) {
        List<PathSegmentAbsolute> retSegments = listOfSegments.stream()
                .flatMap(segment -> breakSegmentAtIntersections(segment).stream())
                .collect(Collectors.toList());
        removeEmptySegments(retSegments, 1e-8);
        removeDuplicateSegments(retSegments);
        return retSegments;
    }

    /**
     * Splits one segment using its own breakSegmentAtIntersections and gives every piece the
     * original's parent, that parent's parent, and its segment type, so pieces can still be traced
     * to their source. The original must have a parent, because its parent's parent is read.
     */
    public static List<PathSegmentAbsolute> breakSegmentAtIntersections(PathSegmentAbsolute segment) {
        return segment.breakSegmentAtIntersections().getSegments().stream()
                .map(subSegment -> {
                    subSegment.setParent(segment.getParent());
                    subSegment.getParent().setParent(segment.getParent().getParent());
                    subSegment.setSegType(segment.getSegType());
                    return subSegment;
                })
                .collect(Collectors.toList());
    }

    /**
     * With includeEndPoints false, only the pieces between the segment's recorded intersections
     * are kept, through getSegmentsBetweenIntersections. Empty pieces are dropped at 1e-8 but
     * duplicates are not removed here, and each piece gets the same parent and type as in the
     * other overload.
     */
    public static List<PathSegmentAbsolute> breakSegmentAtIntersections(PathSegmentAbsolute segment, boolean includeEndPoints) {
        if (includeEndPoints) {
            return breakSegmentAtIntersections(segment);
        }
        List<PathSegmentAbsolute> subSegments = segment.getSegmentsBetweenIntersections(segment.getIntersections());
        removeEmptySegments(subSegments, 1e-8);
        for (PathSegmentAbsolute subSegment : subSegments) {
            subSegment.setParent(segment.getParent());
            subSegment.getParent().setParent(segment.getParent().getParent());
            subSegment.setSegType(segment.getSegType());
        }
        return subSegments;
    }

    /**
     * Returns an empty list, not the whole segment, when the segment has no intersections.
     * Otherwise the segment's own intersection list is sorted in place by position along the
     * segment before splitting, so pieces come out in order.
     */
    public static List<PathSegmentAbsolute> sortIntersectionsAndBreakSegmentAtIntersections(PathSegmentAbsolute seg, boolean includeEndPoints) {
        if (seg.getIntersections() == null || seg.getIntersections().isEmpty()) {
            return new ArrayList<>();
        }
        Collections.sort(seg.getIntersections(), new SortByVectorMagnitudeOnSegment(seg));
        return PathSegmentAbsolutesManager.breakSegmentAtIntersections(seg, includeEndPoints);
    }

    /**
     * Cyclic successor: the last index wraps to 0. For a list of size 4, idx 3 gives element 0 and
     * idx 1 gives element 2.
     */
    public static PathSegmentAbsolute getNextSegmentInList(List<PathSegmentAbsolute> segments, int idx) {
        if (idx == segments.size() - 1) {
            return segments.get(0);
        }
        return segments.get(idx + 1);
    }

    /**
     * Cyclic predecessor: index 0 wraps to the last element. An empty list makes get throw.
     */
    public static PathSegmentAbsolute getPreviousSegmentInList(List<PathSegmentAbsolute> segments, int idx) {
        if (idx == 0) {
            return segments.get(segments.size() - 1);
        }
        return segments.get(idx - 1);
    }

    /**
     * Gives true for an empty list, since no segment is untraversed.
     */
    public static boolean allSegmentsTraversed(List<PathSegmentAbsolute> segments) {
        for (Iterator<PathSegmentAbsolute> it = segments.iterator(); it.hasNext(); ) {
            PathSegmentAbsolute segment = it.next();
            if (!segment.isTraversed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Quadratic pass that keeps the first of each set of duplicates and removes later ones in
     * place. After a removal at j, both j and size are decreased so the element that moved into
     * slot j is checked next. For [A, B, A', C] with A' duplicating A, i = 0 removes index 2,
     * giving [A, B, C].
     */
    public static void removeDuplicateSegments(List<PathSegmentAbsolute> segments) {
        int size = segments.size();
        for (int i = 0; i < size - 1; i++) {
            PathSegmentAbsolute segI = segments.get(i);
            for (int j = i + 1; j < size; j++) {
                PathSegmentAbsolute segJ = segments.get(j);
                if (segI.duplicates(segJ)) {
                    segments.remove(j);
                    j--;
                    size--;
                }
            }
        }
    }

    // Determines whether this List of Segments intersects another List of Segments
    // *does not* break the intersections
    // *does not* create the intersections
    // utilises PathSegmentAbsolute.intersects
    public static boolean intersects(List<PathSegmentAbsolute> segments1, List<PathSegmentAbsolute> segments2) {
        // Stops at the first segment of segments1 that meets any segment of segments2.
        for (PathSegmentAbsolute segment : segments1) {
            if (PathSegmentAbsolutesManager.intersects(segments2, segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if psa meets at least one segment in the list; an empty list gives false.
     */
    public static boolean intersects(List<PathSegmentAbsolute> segments, PathSegmentAbsolute psa) {
        for (PathSegmentAbsolute segment : segments) {
            if (segment.intersects(psa)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares every ordered pair within one list, skipping only a segment paired with the very
     * same object. Equal but distinct objects are still compared.
     */
    public static boolean intersectsNontrivially(List<PathSegmentAbsolute> segments) {
        return segments.stream().anyMatch(segment1 -> segments.stream().anyMatch(segment2 -> intersectsNontrivially(segment1, segment2)));
    }

    private static boolean intersectsNontrivially(PathSegmentAbsolute segment1, PathSegmentAbsolute segment2) {
        return segment1 != segment2 && segment1.intersectsNontrivially(segment2);
    }

    // Determines intersections between *two* lists of segments
    // returns a List of intersection points.
    public static List<double[]> findIntersections(List<PathSegmentAbsolute> segments0, List<PathSegmentAbsolute> segments1) {
        List<double[]> intersections = new ArrayList<>();
        for (PathSegmentAbsolute segment : segments1) {
            intersections.addAll(PathSegmentAbsolutesManager.findIntersections(segments0, segment));
        }
        intersections = PathSegmentAbsolutesManager.removeDuplicateIntersections(intersections);

        return intersections;
    }

    /**
     * Each point is snapped to seg's endpoint coordinates, not to those of the list segment,
     * before it is collected. The points are copied to a fresh list before duplicate removal, so
     * the list returned is that fresh list with later duplicates removed.
     */
    public static List<double[]> findIntersections(List<PathSegmentAbsolute> segments, PathSegmentAbsolute seg) {
        List<double[]> intersections = new ArrayList<>();
        List<double[]> tmpIntersectionPoints;
        if (!segments.isEmpty()) {
            for (PathSegmentAbsolute segment : segments) {
                tmpIntersectionPoints = segment.findIntersections(seg);
                for (double[] pt : tmpIntersectionPoints) {
                    PathSegmentAbsolutesManager.checkIntersectionAgainstSegmentEndPoints(seg, pt);
                    intersections.add(pt);
                }
            }
        }
        List<double[]> temp = new ArrayList<>();
        for (double[] pt : intersections) {
            temp.add(pt);
        }
        intersections = PathSegmentAbsolutesManager.removeDuplicateIntersections(temp);

        return intersections;
    }

    /**
     * Same as findIntersections for one segment, but only list members whose type reports
     * isBendSegment are tested against seg.
     */
    public static List<double[]> findBendSegmentIntersections(List<PathSegmentAbsolute> segments, PathSegmentAbsolute seg) {
        List<double[]> intersections = new ArrayList<>();
        List<double[]> tmpIntersectionPoints;
        if (!segments.isEmpty()) {
            for (PathSegmentAbsolute segment : segments) {
                if (segment.getSegType().isBendSegment()) {
                    tmpIntersectionPoints = segment.findIntersections(seg);
                    for (double[] pt : tmpIntersectionPoints) {
                        PathSegmentAbsolutesManager.checkIntersectionAgainstSegmentEndPoints(seg, pt);
                        intersections.add(pt);
                    }
                }
            }
        }
        List<double[]> temp = new ArrayList<>();
        for (double[] pt : intersections) {
            temp.add(pt);
        }
        intersections = PathSegmentAbsolutesManager.removeDuplicateIntersections(temp);

        return intersections;
    }

    /**
     * Runs the bend search for each group and concatenates the results; points repeated across
     * groups are not removed.
     */
    public static List<double[]> findBendSegmentIntersectionsInCollection(List<List<PathSegmentAbsolute>> segmentCollection, PathSegmentAbsolute seg) {
        List<double[]> intersections = new ArrayList<>();
        for (List<PathSegmentAbsolute> segments : segmentCollection) {
            intersections.addAll(findBendSegmentIntersections(segments, seg));
        }
        return intersections;
    }

    // Determines intersections between an *arbitrary* number of lists
    // of segments, returns a List of intersection points.
    public static List<double[]> findIntersections(List<List<PathSegmentAbsolute>> listOfSegments) {
        List<double[]> intersections = new ArrayList<>();
        List<double[]> tmpIntersectionPoints;
        if (!listOfSegments.isEmpty()) {
            int size = listOfSegments.size();
            List<PathSegmentAbsolute> segsI, segsJ;
            for (int i = 0; i < size; i++) {
                segsI = listOfSegments.get(i);
                for (int j = i + 1; j < size; j++) {
                    segsJ = listOfSegments.get(j);
                    if (segsI != null && segsJ != null) {
                        for (PathSegmentAbsolute segmentI : segsI) {
                            for (PathSegmentAbsolute segmentJ : segsJ) {
                                // The same object can appear in two groups; comparing it with
                                // itself is skipped.
                                if (segmentI == segmentJ) {
                                } else {
                                    tmpIntersectionPoints = segmentI.findIntersections(segmentJ);
                                    for (double[] pt : tmpIntersectionPoints) {
                                        // Snapped to segmentI's endpoints, so a point that meets a
                                        // segment end of the earlier group within Constants.eps
                                        // takes that end's exact coordinate.
                                        PathSegmentAbsolutesManager.checkIntersectionAgainstSegmentEndPoints(segmentI, pt);
                                        intersections.add(pt);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            List<double[]> temp = new ArrayList<>();
            for (double[] pt : intersections) {
                temp.add(pt);
            }
            intersections = PathSegmentAbsolutesManager.removeDuplicateIntersections(temp);
        }
        return intersections;
    }

    /**
     * Snaps each coordinate on its own: x is replaced by the start's or end's x if within
     * Constants.eps, and likewise for y. The end is checked after the start, so when both are
     * close the end value wins. The array is changed in place and a near miss in one axis does not
     * block snapping in the other.
     */
    public static void checkIntersectionAgainstSegmentEndPoints(PathSegmentAbsolute segment, double[] intersection) {
        if (Math.abs(intersection[0] - segment.getStart()[0]) < Constants.eps) {
            intersection[0] = segment.getStart()[0];
        }
        if (Math.abs(intersection[0] - segment.getEnd()[0]) < Constants.eps) {
            intersection[0] = segment.getEnd()[0];
        }
        if (Math.abs(intersection[1] - segment.getStart()[1]) < Constants.eps) {
            intersection[1] = segment.getStart()[1];
        }
        if (Math.abs(intersection[1] - segment.getEnd()[1]) < Constants.eps) {
            intersection[1] = segment.getEnd()[1];
        }
    }

    /**
     * Changes the given list in place and returns it. Two points count as the same when
     * ValuePoint2D.duplicates or VecMath.eq says so; the first is kept and later ones removed,
     * with j and size stepped back after each removal. Null entries are left in the list and never
     * compared.
     */
    public static List<double[]> removeDuplicateIntersections(List<double[]> intersections) {
        ValuePoint2D pI, pJ;
        int size = intersections.size();
        for (int i = 0; i < size - 1; i++) {
            double[] intsI = intersections.get(i);
            if (intsI == null) {
                continue;
            }
            pI = new ValuePoint2D(intsI[0], intsI[1], new Parser());

            for (int j = i + 1; j < size; j++) {
                double[] intsJ = intersections.get(j);
                if (intsJ == null) {
                    continue;
                }

                pJ = new ValuePoint2D(intsJ[0], intsJ[1], new Parser());
                if (pI.duplicates(pJ) || VecMath.eq(intsI, intsJ)) {
                    intersections.remove(j);
                    j--;
                    size--;
                }
            }
        }
        return intersections;
    }

    /**
     * Removes, in place, each segment that isEmpty reports as empty at the given tolerance.
     */
    public static void removeEmptySegments(List<PathSegmentAbsolute> segments, double tolerance) {
        segments.removeIf(segment -> segment.isEmpty(tolerance));
    }

    /**
     * Consumes the input list, which is empty on return, and greedily chains segments end to start
     * into separate lists.
     */
    public static List<List<PathSegmentAbsolute>> orderSegments(List<PathSegmentAbsolute> segments) {
        PathSegmentAbsolute current, reverse;
        List<List<PathSegmentAbsolute>> retSegments = new ArrayList<>();
        List<PathSegmentAbsolute> newSegments = new ArrayList<>();
        if (segments.isEmpty()) {
            Logger.getInstance().addEntry("silly",
                    new Object() {}.getClass().getEnclosingClass().getCanonicalName(),
                    new Object() {}.getClass().getEnclosingMethod().getName(),
                    "There are no segments to be ordered!");
            return retSegments;
        }
        // The first chain starts with the first input segment in its given direction.
        current = segments.remove(0);
        newSegments.add(current);
        double[] currentLocation;
        while (!segments.isEmpty()) {
            int index = segments.size();
            currentLocation = current.getEnd();
            // Remaining segments are searched from the back. A segment whose start lies within
            // Constants.eps of the chain's end is appended as is; one whose end lies there is
            // appended reversed. Only the first match found in this backward search is used.
            while (--index >= 0) {
                PathSegmentAbsolute psa = segments.get(index);
                if (VecMath.magnitude(VecMath.subtract(psa.getStart(), currentLocation)) < Constants.eps) {
                    newSegments.add(psa);
                    segments.remove(psa);
                    current = psa;
                    break;
                } else if (VecMath.magnitude(VecMath.subtract(psa.getEnd(), currentLocation)) < Constants.eps) {
                    reverse = psa.reverse();
                    // The reversed copy is given psa's parentThing2D so the piece still points to
                    // its owner after the flip.
                    reverse.setParentThing2D(psa.getParentThing2D());
                    newSegments.add(reverse);
                    segments.remove(psa);
                    current = reverse;
                    break;
                }
                // Reached only when index 0 also failed to match: the current chain is stored as a
                // copy and a new chain starts from the first remaining segment. For A
                // (0,0)->(1,0), B (1,1)->(1,0), C (5,5)->(6,5), B matches by its end and is added
                // reversed, then C matches nothing, giving [[A, B reversed], [C]].
                if (index == 0 && !segments.isEmpty()) {
                    List<PathSegmentAbsolute> segs = new ArrayList<>();
                    for (PathSegmentAbsolute seg : newSegments) {
                        segs.add(seg);
                    }
                    retSegments.add(segs);
                    newSegments.clear();
                    current = segments.remove(0);
                    newSegments.add(current);
                    break;
                }

            }
        }
        // The final chain is copied out because newSegments is reused during the loop and cleared
        // between chains.
        List<PathSegmentAbsolute> segsToAdd = new ArrayList<>();
        for (PathSegmentAbsolute seg : newSegments) {
            segsToAdd.add(seg);
        }
        retSegments.add(segsToAdd);
        return retSegments;
    }

    /**
     * Splits both lists at their crossings and keeps the pieces that lie inside the first shape's
     * area but not inside the second's, also dropping pieces that lie on both boundaries. The
     * areas are built from the unsplit inputs. The kept pieces are then chained by orderSegments.
     */
    public static List<List<PathSegmentAbsolute>> getSegmentsForSetSubtractionWith(List<PathSegmentAbsolute> segs1, List<PathSegmentAbsolute> segs2) {
        List<PathSegmentAbsolute> retSegments = findIntersectionsAndRetrieveSegments(segs1, segs2);
        Area thisArea = AreaFactory.makeArea(segs1);
        Area thatArea = AreaFactory.makeArea(segs2);
        int index = retSegments.size();
        PathSegmentAbsolute psa;
        // Iterates backwards so removals never shift an index that has yet to be visited.
        while (--index >= 0) {
            psa = retSegments.get(index);
            if (AreaInterrogator.isInArea(thatArea, psa)) {
                retSegments.remove(psa);
            }
            if (!AreaInterrogator.isInArea(thisArea, psa)) {
                retSegments.remove(psa);
            }
            if (AreaInterrogator.isOnBoundary(thisArea, psa) && AreaInterrogator.isOnBoundary(thatArea, psa)) {
                retSegments.remove(psa);
            }
        }
        return orderSegments(retSegments);
    }

    /**
     * Each element is replaced by its copy(), so changing the result does not touch the input
     * segments.
     */
    public static List<PathSegmentAbsolute> copyListOfSegments(List<PathSegmentAbsolute> segs) {
        List<PathSegmentAbsolute> retList = new ArrayList<>();
        for (PathSegmentAbsolute seg : segs) {
            retList.add(seg.copy());
        }
        return retList;
    }

    /**
     * Returns the index of the first segment that has psa's midpoint on it, or -1. Testing the
     * midpoint, not the ends, avoids matching a neighbour that only shares an endpoint with psa.
     */
    public static int getIndexInCommon(List<PathSegmentAbsolute> segments, PathSegmentAbsolute psa) {
        for (int i = 0; i < segments.size(); i++) {
            PathSegmentAbsolute segment = segments.get(i);
            if (segment.isOnPathSegment(psa.getMid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like the two-argument form, but passes over a matching segment that approximately equals
     * (1e-8) any entry in badSegments and keeps searching.
     */
    public static int getIndexInCommon(List<PathSegmentAbsolute> segments, PathSegmentAbsolute psa, List<PathSegmentAbsolute> badSegments) {
        for (int i = 0; i < segments.size(); i++) {
            PathSegmentAbsolute segment = segments.get(i);
            if (segment.isOnPathSegment(psa.getMid())) {
                if (badSegments.isEmpty()) {
                    return i;
                } else if (!PathSegmentAbsolutesManager.containsSegment(badSegments, segment)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses a default tolerance of 1e-8 for approxEquals.
     */
    public static boolean containsSegment(List<PathSegmentAbsolute> segments, PathSegmentAbsolute psa) {
        return containsSegment(segments, psa, 1e-8);
    }

    /**
     * A null or empty list gives false.
     */
    public static boolean containsSegment(List<PathSegmentAbsolute> segments, PathSegmentAbsolute psa, double tolerance) {
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        for (PathSegmentAbsolute segment : segments) {
            if (segment.approxEquals(psa, tolerance)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also accepts a segment that matches the reversed query, so direction does not matter. The
     * reverse is made again for every list element.
     */
    public static boolean containsSegmentOrItsReverse(List<PathSegmentAbsolute> segments, PathSegmentAbsolute segmentToCheck, double tolerance) {
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        for (PathSegmentAbsolute segment : segments) {
            if (segment.approxEquals(segmentToCheck, tolerance)
                    || segment.approxEquals(segmentToCheck.reverse(), tolerance)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any group contains the segment in either direction within the tolerance.
     */
    public static boolean containsSegmentInCollection(List<List<PathSegmentAbsolute>> segments, PathSegmentAbsolute segmentToCheck, double tolerance) {
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        for (List<PathSegmentAbsolute> segment : segments) {
            if (containsSegmentOrItsReverse(segment, segmentToCheck, tolerance)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes at most one segment: the first of exactly the same class as psa that has psa's
     * midpoint on it. Subclasses and superclasses do not match.
     */
    public static void removeSegment(List<PathSegmentAbsolute> segments, PathSegmentAbsolute psa) {
        for (int i = 0; i < segments.size(); i++) {
            PathSegmentAbsolute segment = segments.get(i);
            if (segment.getClass().equals(psa.getClass())) {
                if (segment.isOnPathSegment(psa.getMid())) {
                    segments.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first intersection, in intersection order, that coincides with a start or end of
     * any segment under VecMath.equal2D's default comparison, or null.
     */
    public static double[] getIntersectionInCommon(List<double[]> intersections, List<PathSegmentAbsolute> segments) {
        for (double[] intersection : intersections) {
            for (PathSegmentAbsolute segment : segments) {
                if (VecMath.equal2D(segment.getStart(), intersection) || VecMath.equal2D(segment.getEnd(), intersection)) {
                    return intersection;
                }
            }
        }
        return null;
    }

    /**
     * Same search using the given tolerance for the endpoint comparison.
     */
    public static double[] getIntersectionInCommon(List<double[]> intersections, List<PathSegmentAbsolute> segments, double tolerance) {
        for (double[] intersection : intersections) {
            for (PathSegmentAbsolute segment : segments) {
                if (VecMath.equal2D(segment.getStart(), intersection, tolerance) || VecMath.equal2D(segment.getEnd(), intersection, tolerance)) {
                    return intersection;
                }
            }
        }
        return null;
    }

    /**
     * An intersection is added once for each segment endpoint it matches, so a point shared by two
     * segments appears twice.
     */
    public static List<double[]> getIntersectionsInCommon(List<double[]> intersections, List<PathSegmentAbsolute> segments) {
        List<double[]> intersectionsInCommon = new ArrayList<>();
        for (double[] intersection : intersections) {
            for (PathSegmentAbsolute segment : segments) {
                if (VecMath.equal2D(segment.getStart(), intersection) || VecMath.equal2D(segment.getEnd(), intersection)) {
                    intersectionsInCommon.add(intersection);
                }
            }
        }
        return intersectionsInCommon;
    }

    /**
     * Returns a segment that starts at pt: the segment itself if its start matches, otherwise a
     * reversed copy if its end matches. The start is checked first, so a closed segment is
     * returned unreversed. The reverse carries parentThing2D only when the original has one.
     */
    public static PathSegmentAbsolute getSegmentIncidentTo(List<PathSegmentAbsolute> segments, double[] pt) {
        for (PathSegmentAbsolute segment : segments) {
            if (VecMath.equal2D(segment.getStart(), pt)) {
                return segment;
            }
            if (VecMath.equal2D(segment.getEnd(), pt)) {
                PathSegmentAbsolute psa = segment.reverse();
                if (segment.getParentThing2D() != null) {
                    psa.setParentThing2D(segment.getParentThing2D());
                }
                return psa;
            }
        }
        return null;
    }

    /**
     * Collects every segment touching pt, each oriented to start there; a segment touching at its
     * start is not also added in reverse.
     */
    public static List<PathSegmentAbsolute> getSegmentsIncidentTo(List<PathSegmentAbsolute> segments, double[] pt) {
        List<PathSegmentAbsolute> incidentSegments = new ArrayList<>();
        for (PathSegmentAbsolute segment : segments) {
            if (VecMath.equal2D(segment.getStart(), pt)) {
                incidentSegments.add(segment);
            } else if (VecMath.equal2D(segment.getEnd(), pt)) {
                PathSegmentAbsolute psa = segment.reverse();
                if (segment.getParentThing2D() != null) {
                    psa.setParentThing2D(segment.getParentThing2D());
                }
                incidentSegments.add(psa);
            }
        }
        return incidentSegments;
    }

    /**
     * Same as the untoleranced version, with the tolerance passed to both endpoint comparisons.
     */
    public static PathSegmentAbsolute getSegmentIncidentTo(List<PathSegmentAbsolute> segments, double[] pt, double tolerance) {
        for (PathSegmentAbsolute segment : segments) {
            if (VecMath.equal2D(segment.getStart(), pt, tolerance)) {
                return segment;
            }
            if (VecMath.equal2D(segment.getEnd(), pt, tolerance)) {
                PathSegmentAbsolute psa = segment.reverse();
                if (segment.getParentThing2D() != null) {
                    psa.setParentThing2D(segment.getParentThing2D());
                }
                return psa;
            }
        }
        return null;
    }

    /**
     * Only segments whose type is exactly BENDSEG and that traversedSegments does not contain (by
     * equals) are considered. The first one touching pt is returned, reversed if needed so it
     * starts at pt.
     */
    public static PathSegmentAbsolute getBendSegmentIncidentTo(List<PathSegmentAbsolute> segments,
                                                               List<PathSegmentAbsolute> traversedSegments,
                                                               double[] pt) {
        for (PathSegmentAbsolute segment : segments) {
            if (!traversedSegments.contains(segment)) {
                if (segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.BENDSEG) {
                    if (VecMath.equal2D(segment.getStart(), pt)) {
                        return segment;
                    }
                    if (VecMath.equal2D(segment.getEnd(), pt)) {
                        PathSegmentAbsolute psa = segment.reverse();
                        if (segment.getParentThing2D() != null) {
                            psa.setParentThing2D(segment.getParentThing2D());
                        }
                        return psa;
                    }

                }
            }
        }
        return null;
    }

    /**
     * Keeps segments whose type reports isBendSegment, which can be a wider test than the exact
     * BENDSEG comparison used in getBendSegmentIncidentTo.
     */
    public static List<PathSegmentAbsolute> getBendSegmentsIn(List<PathSegmentAbsolute> segments) {
        List<PathSegmentAbsolute> segmentsWithSegType = new ArrayList<>();
        for (PathSegmentAbsolute segment : segments) {
            if (segment.getSegType().isBendSegment()) {
                segmentsWithSegType.add(segment);
            }
        }
        return segmentsWithSegType;
    }

    /**
     * Checks only the end point of edge: true if another segment starts or ends within
     * Constants.eps of it. Segments equal to edge or to its reverse are ignored, so the edge
     * cannot count as touching itself.
     */
    public static boolean hasIncidence(List<PathSegmentAbsolute> segs, PathSegmentAbsolute edge) {
        PathSegmentAbsolute edgeReversed = edge.reverse();
        for (PathSegmentAbsolute seg : segs) {
            if (!seg.equals(edge) && !seg.equals(edgeReversed)) {
                if (VecMath.magnitude(VecMath.subtract(seg.getStart(), edge.getEnd())) < Constants.eps
                        || VecMath.magnitude(VecMath.subtract(seg.getEnd(), edge.getEnd())) < Constants.eps) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any perimeter segment's end is met by some other segment in segs.
     */
    public static boolean hasIncidenceIn(List<PathSegmentAbsolute> segs, List<PathSegmentAbsolute> perimeterSegments) {
        for (PathSegmentAbsolute psa : perimeterSegments) {
            if (PathSegmentAbsolutesManager.hasIncidence(segs, psa)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both ends must be touched by other segments, though not necessarily by the same one. The
     * loop returns as soon as both flags are set.
     */
    public static boolean hasStartAndEndPtIncidence(List<PathSegmentAbsolute> segments, PathSegmentAbsolute segmentToCheck, double tolerance) {
        boolean hasIncidenceAtStart = false, hasIncidenceAtEnd = false;
        PathSegmentAbsolute edgeReversed = segmentToCheck.reverse(), segment;
        int idx = segments.size();
        while (--idx >= 0) {
            segment = segments.get(idx);
            if (!segment.equals(segmentToCheck) && !segment.equals(edgeReversed)) {
                if (!hasIncidenceAtStart) {
                    if (VecMath.equal2D(segment.getStart(), segmentToCheck.getStart(), tolerance)
                            || VecMath.equal2D(segment.getEnd(), segmentToCheck.getStart(), tolerance)) {
                        hasIncidenceAtStart = true;
                    }
                }
                if (!hasIncidenceAtEnd) {
                    if (VecMath.equal2D(segment.getStart(), segmentToCheck.getEnd(), tolerance)
                            || VecMath.equal2D(segment.getEnd(), segmentToCheck.getEnd(), tolerance)) {
                        hasIncidenceAtEnd = true;
                    }
                }
                if (hasIncidenceAtStart && hasIncidenceAtEnd) {
                    return true;
                }
            }
        }
        return (hasIncidenceAtStart && hasIncidenceAtEnd);
    }

    /**
     * A single backward pass. Each test sees the list as already trimmed, so a removal near the
     * end can make an earlier segment fail its own test, while a segment that passed before a
     * later removal is not rechecked.
     */
    public static void removeSegmentsWithoutStartAndEndPtIncidence(List<PathSegmentAbsolute> segments) {
        int idx = segments.size();
        while (--idx >= 0) {
            if (!PathSegmentAbsolutesManager.hasStartAndEndPtIncidence(segments, segments.get(idx), Constants.eps)) {
                segments.remove(idx);
            }
        }
    }

    /**
     * True when both coordinates differ by less than Constants.eps, meaning the walk has returned
     * to its first point.
     */
    public static boolean isLoopFromStart(double[] start, double[] end) {
        return (Math.abs(start[0] - end[0]) < Constants.eps && Math.abs(start[1] - end[1]) < Constants.eps);
    }

    /**
     * Intersections are found first and the segments are then broken; the point list that
     * findIntersections returns is not kept by this method.
     */
    public static List<PathSegmentAbsolute> findIntersectionsAndRetrieveSegments(List<List<PathSegmentAbsolute>> listOfSegments) {
        PathSegmentAbsolutesManager.findIntersections(listOfSegments);
        return PathSegmentAbsolutesManager.breakSegmentsAtIntersections(listOfSegments);
    }

    /**
     * Groups segs1, segs2 and each list in segs3 so every pair of groups is intersected.
     */
    public static List<PathSegmentAbsolute> findIntersectionsAndRetrieveSegments(List<PathSegmentAbsolute> segs1, List<PathSegmentAbsolute> segs2, List<List<PathSegmentAbsolute>> segs3) {
        List<List<PathSegmentAbsolute>> listOfSegments = new ArrayList<>();
        listOfSegments.add(segs1);
        listOfSegments.add(segs2);
        listOfSegments.addAll(segs3);
        return PathSegmentAbsolutesManager.findIntersectionsAndRetrieveSegments(listOfSegments);
    }

    /**
     * Two-group form of the same step.
     */
    public static List<PathSegmentAbsolute> findIntersectionsAndRetrieveSegments(List<PathSegmentAbsolute> segs1, List<PathSegmentAbsolute> segs2) {
        List<List<PathSegmentAbsolute>> listOfSegments = new ArrayList<>();
        listOfSegments.add(segs1);
        listOfSegments.add(segs2);
        return PathSegmentAbsolutesManager.findIntersectionsAndRetrieveSegments(listOfSegments);
    }

    /**
     * The second shape's area, built from the unsplit segs2, serves as the zone in which
     * non-cutout pieces are dropped before the perimeter is walked.
     */
    public static List<PathSegmentAbsolute> intersectObjectsAndBuildPerimeter(List<PathSegmentAbsolute> segs1, List<PathSegmentAbsolute> segs2) {
        List<PathSegmentAbsolute> segs = PathSegmentAbsolutesManager.findIntersectionsAndRetrieveSegments(segs1, segs2);
        Area area = AreaFactory.makeArea(segs2);
        return PathSegmentAbsolutesManager.buildPerimeter(segs, area);
    }

    /**
     * Uses the right-turn rule, stayLeft = false.
     */
    public static List<PathSegmentAbsolute> buildPerimeter(List<PathSegmentAbsolute> segments) {
        return buildPerimeter(segments, false);
    }

    /**
     * Consumes the given list: empty pieces are removed and each edge added to the perimeter is
     * taken out. At least one non-empty segment is needed, because the first one is removed
     * unconditionally.
     */
    public static List<PathSegmentAbsolute> buildPerimeter(List<PathSegmentAbsolute> segments, boolean stayLeft) {
        removeEmptySegments(segments, 1e-8);
        List<PathSegmentAbsolute> perimeter = new ArrayList<>();

        PathSegmentAbsolute nextPerimeterEdge;
        int size, idx;
        idx = segments.size();
        // Rotate the list so that building starts at a line segment, if any
        while (--idx >= 0 && !segments.get(0).isLine()) {
            segments.add(segments.remove(0));
        }
        perimeter.add(segments.remove(0));
        double[] start = perimeter.get(0).getStart();

        // Walks while the last perimeter edge's end still touches a remaining segment, picking the
        // next edge by turning angle at each step.
        while (PathSegmentAbsolutesManager.hasIncidence(segments, perimeter.get(perimeter.size() - 1))) {
            nextPerimeterEdge = getNextPerimeterSegment(segments, perimeter.get(perimeter.size() - 1), stayLeft);
            if (nextPerimeterEdge == null) {
                Logger.getInstance().addEntry("debug", "Next perimeter edge was null! Bad perimeter built!");
                break;
            }
            size = segments.size();
            // The chosen edge may be a reversed copy that List.remove cannot find; the size check
            // detects this and the original is then removed by matching swapped endpoints. If
            // neither removal succeeds, the partial perimeter is returned so the walk cannot pick
            // the same edge forever.
            segments.remove(nextPerimeterEdge);
            if (size == segments.size()) {
                PathSegmentAbsolutesManager.findReverseOfSegmentInListAndRemoveIt(segments, nextPerimeterEdge);
                if (size == segments.size()) {
                    Logger.getInstance().addEntry("debug", "No segment was removed during buildPerimeter step, so no incident segment found!");
                    Logger.getInstance().addEntry("debug", "Last segment added: " + perimeter.get(perimeter.size() - 1));
                    return perimeter;
                }
            }
            perimeter.add(nextPerimeterEdge);
            // Stops once the newly added edge ends at the perimeter's first start point, closing
            // the loop.
            if (PathSegmentAbsolutesManager.isLoopFromStart(start, nextPerimeterEdge.getEnd())) {
                break;
            }
        }
        return perimeter;
    }

    /**
     * Rotates the list until its first segment is not inside any of the areas, so the walk starts
     * from a segment outside those areas, then builds with the right-turn rule.
     */
    public static List<PathSegmentAbsolute> buildPerimeter(List<PathSegmentAbsolute> segments, List<Area> areas) {
        while (AreaInterrogator.isInAreas(areas, segments.get(0))) {
            segments.add(segments.remove(0));
        }
        return PathSegmentAbsolutesManager.buildPerimeter(segments);
    }

    /**
     * Removes from the caller's list each non-cutout segment inside the zone, then builds from
     * copies, so the caller's list keeps the filtered segments while the walk consumes only the
     * copies.
     */
    public static List<PathSegmentAbsolute> buildPerimeter(List<PathSegmentAbsolute> segments, Area obstructionZone) {
        int idx = segments.size();
        PathSegmentAbsolute seg;
        while (--idx >= 0) {
            seg = segments.get(idx);
            if (!seg.getSegType().isCutoutSegment() && AreaInterrogator.isInArea(obstructionZone, seg)) {
                segments.remove(seg);
            }
        }
        segments = PathSegmentAbsolutesManager.copyListOfSegments(segments);
        return PathSegmentAbsolutesManager.buildPerimeter(segments);
    }

    /**
     * Right-turn variant, stayLeft = false.
     */
    private static PathSegmentAbsolute getNextPerimeterSegment(List<PathSegmentAbsolute> segs, PathSegmentAbsolute edge) {
        return PathSegmentAbsolutesManager.getNextIncidentEdge(segs, edge, false);
    }

    public static PathSegmentAbsolute getNextPerimeterSegment(List<PathSegmentAbsolute> segs, PathSegmentAbsolute edge, boolean stayLeft) {
        return PathSegmentAbsolutesManager.getNextIncidentEdge(segs, edge, stayLeft);
    }

    // Collects the remaining segments that touch the end of the given edge, reversed where needed to start there
    public static List<PathSegmentAbsolute> getValidIncidentEdgesFromRemaining(List<PathSegmentAbsolute> segments, PathSegmentAbsolute edge) {
        PathSegmentAbsolute seg, reversedSeg;
        List<PathSegmentAbsolute> incidentEdges = new ArrayList<>();
        for (Iterator<PathSegmentAbsolute> it = segments.iterator(); it.hasNext(); ) {
            seg = it.next();
            // Skips the edge itself, matched at a very tight tolerance of 1e-12.
            if (seg.approxEquals(edge, 1e-12)) {
                continue;
            }
            // A segment starting at the edge's end is kept as is; one ending there is reversed so
            // every candidate leaves the joint.
            if (VecMath.magnitude(VecMath.subtract(seg.getStart(), edge.getEnd())) < Constants.eps) {
                incidentEdges.add(seg);
            } else if (VecMath.magnitude(VecMath.subtract(seg.getEnd(), edge.getEnd())) < Constants.eps) {
                reversedSeg = seg.reverse();
                reversedSeg.setParentThing2D(seg.getParentThing2D());
                incidentEdges.add(reversedSeg);
            }
        }
        return incidentEdges;
    }

    /**
     * Measures each candidate's turning angle from the edge. stayLeft keeps the smallest angle,
     * otherwise the largest is kept. Returns null when no remaining segment touches the edge's
     * end.
     */
    private static PathSegmentAbsolute getNextIncidentEdge(List<PathSegmentAbsolute> segments, PathSegmentAbsolute edge, boolean stayLeft) {
        PathSegmentAbsolute retEdge = null;
        List<PathSegmentAbsolute> incidentEdges = getValidIncidentEdgesFromRemaining(segments, edge);
        if (incidentEdges.isEmpty()) {
            Logger.getInstance().addEntry("silly", edge + " has no incident edges");
        }
        double angleTracker;
        if (stayLeft) {
            angleTracker = java.lang.Double.MAX_VALUE;
        } else {
            angleTracker = java.lang.Double.MIN_VALUE;
        }

        double currentAngle;
        for (PathSegmentAbsolute incidentEdge : incidentEdges) {
            currentAngle = PathSegmentAbsolutesManager.calcAngleBetweenSegmentsMod360(edge, incidentEdge);
            // hard left turn
            if (stayLeft) {
                if (currentAngle < angleTracker) {
                    retEdge = incidentEdge;
                    angleTracker = currentAngle;
                }
            } // hard right turn
            else {
                if (currentAngle > angleTracker) {
                    retEdge = incidentEdge;
                    angleTracker = currentAngle;
                }
            }
        }
        return retEdge;
    }

    /**
     * Returns the first edge starting within Constants.eps of pt; if none does, logs at debug
     * level and returns null.
     */
    public static PathSegmentAbsolute getEdgeWithStartIncidentTo(double[] pt, List<PathSegmentAbsolute> edges) {
        for (PathSegmentAbsolute edge : edges) {
            if (VecMath.equal2D(pt, edge.getStart(), Constants.eps)) {
                return edge;
            }
        }
        Logger.getInstance().addEntry("debug", "Couldn't find segment in list incident to " + VecMath.displayVector(pt));
        return null;
    }

    /**
     * Index form of the same search, giving -1 when no edge starts at pt.
     */
    public static int getIndexOfEdgeWithStartIncidentTo(double[] pt, List<PathSegmentAbsolute> edges) {
        for (int i = 0; i < edges.size(); i++) {
            PathSegmentAbsolute edge = edges.get(i);
            if (VecMath.equal2D(pt, edge.getStart(), Constants.eps)) {
                return i;
            }
        }
        Logger.getInstance().addEntry("debug", "Couldn't find segment in list incident to " + VecMath.displayVector(pt));
        return -1;
    }

    /**
     * Probes a point beside the edge: the tangent at the midpoint is rotated 90 degrees and added
     * to the midpoint, so the probe's distance from the edge equals the tangent vector's length.
     * For a cutout edge there is free space unless a2 contains the probe; for any other edge, only
     * when a1 does not contain it.
     */
    public static boolean isWhiteSpaceLeft(PathSegmentAbsolute edge, Area a1, Area a2) {
        double[] p;
        try {
            p = edge.getTangentVec(edge.getMid());
            p = VecMath.apply2DRotationDegrees(90, p);
            p = VecMath.add(edge.getMid(), p);
            if (edge.getSegType().isCutoutSegment()) {
                if (a2.contains(p[0], p[1])) {
                    return false;
                }
                return true;
            } else {
                if (!a1.contains(p[0], p[1])) {
                    return true;
                }
            }
        } catch (PointNotOnPathSegmentException ex) {
            // getTangentVec is called at the segment's own midpoint, so the exception is logged
            // and false is returned.
            Logger.getInstance().addEntry("silly", "mid should lie on path segment, so shouldn't get this here!");// should never be here
            return false;// shouldn't get here as mid should lie on path segment
        }
        return false;
    }

    /**
     * Both directions are taken at the shared joint: the incoming segment is reversed so its
     * relative form points back along it, and the outgoing one points forward, each read as the
     * relative point at parameter 1.0. The result is the back direction's angle minus the outgoing
     * angle, mod 360. For incoming (-1,0)->(0,0), back is 180 degrees; an outgoing edge toward
     * (0,1) at 90 gives 90, and one toward (0,-1) at 270 gives 270, so the smallest value is the
     * left turn.
     */
    public static double calcAngleBetweenSegmentsMod360(PathSegmentAbsolute incomingSeg, PathSegmentAbsolute outgoingSeg) {
        PathSegmentAbsolute incomingSegReversed = incomingSeg.reverse();
        PathSegment relativeIncomingSeg = incomingSegReversed.makeRelativeSegment(new Parser());
        double[] pt = relativeIncomingSeg.getPointAlongSegment(1.0);
        double thetaThis = Conversions.mod360(VecMath.angle2DDegrees(pt), true);

        PathSegment relativeOutgoingSeg = outgoingSeg.makeRelativeSegment(new Parser());
        pt = relativeOutgoingSeg.getPointAlongSegment(1.0);
        double thetaThat = Conversions.mod360(VecMath.angle2DDegrees(pt), true);

        return Conversions.mod360(thetaThis - thetaThat);
    }

    /**
     * Searches from the back and removes only the first segment whose end meets the given start
     * and whose start meets the given end, each within Constants.eps: the same piece in the
     * opposite direction.
     */
    public static void findReverseOfSegmentInListAndRemoveIt(List<PathSegmentAbsolute> segments, PathSegmentAbsolute segment) {
        int idx = segments.size();
        PathSegmentAbsolute psa;
        while (--idx >= 0) {
            psa = segments.get(idx);
            if (VecMath.magnitude(VecMath.subtract(psa.getEnd(), segment.getStart())) < Constants.eps) {
                if (VecMath.magnitude(VecMath.subtract(psa.getStart(), segment.getEnd())) < Constants.eps) {
                    segments.remove(psa);
                    break;
                }
            }
        }
    }

    /**
     * Backward iteration keeps the indexes of segments still to be checked valid after a removal.
     */
    public static void removeSegmentsInArea(List<PathSegmentAbsolute> segments,
                                            Area area,
                                            double tolerance) {
        int idx = segments.size();
        while (--idx >= 0) {
            PathSegmentAbsolute segment = segments.get(idx);
            if (AreaInterrogator.isInArea(area,
                    segment,
                    tolerance)) {
                segments.remove(idx);
            }
        }
    }

    /**
     * The union of all areas is built once, so each segment is tested against a single area.
     */
    public static void removeSegmentsInAreas(List<PathSegmentAbsolute> segments, List<Area> areas, double tolerance) {
        Area union = AreaMath.createUnion(areas);
        int idx = segments.size();
        while (--idx >= 0) {
            PathSegmentAbsolute segment = segments.get(idx);
            if (AreaInterrogator.isInArea(union, segment, tolerance)) {
                segments.remove(idx);
            }
        }
    }

    /**
     * Takes the minimum of x and of y separately over all important points, so the result need not
     * be one of them: points (3,1) and (0,4) give (0,1). An empty list gives Double.MAX_VALUE for
     * both.
     */
    public static double[] getMinimum(List<PathSegmentAbsolute> segments) {
        Double minX = java.lang.Double.MAX_VALUE, minY = java.lang.Double.MAX_VALUE;
        for (PathSegmentAbsolute segment : segments) {
            List<double[]> importantPts = segment.getImportantPoints();
            for (double[] importantPt : importantPts) {
                if (importantPt[0] < minX) {
                    minX = importantPt[0];
                }
                if (importantPt[1] < minY) {
                    minY = importantPt[1];
                }
            }
        }
        return new double[]{minX, minY};
    }

    // Translates all segments in this list by the specified translation
    public static void translateBy(List<PathSegmentAbsolute> segments, double[] translation) {
        for (PathSegmentAbsolute segment : segments) {
            segment.translateBy(translation);
        }
    }

    // Translates all segments in each list by the specified translation
    public static void translateCollectionBy(List<List<PathSegmentAbsolute>> segmentCollection, double[] translation) {
        for (List<PathSegmentAbsolute> segments : segmentCollection) {
            translateBy(segments, translation);
        }
    }

    /**
     * Removes, in place, each bend segment that lies inside the area of any cutout, within
     * Constants.eps.
     */
    public static void removeInvalidBendSegs(List<PathSegmentAbsolute> faceSegs,
                                             List<List<PathSegmentAbsolute>> cutouts,
                                             List<PathSegmentAbsolute> bendSegs) {
        List<Area> areasInFlats = cutouts.stream().map(AreaFactory::makeArea).collect(Collectors.toList());
        PathSegmentAbsolutesManager.removeSegmentsInAreas(bendSegs, areasInFlats, Constants.eps);
    }

    /**
     * Looks up with no segment excluded, then maps the hit back through indexOf, which compares by
     * equals; -1 when nothing is found.
     */
    public static int getSegmentIndexAtPoint(List<PathSegmentAbsolute> segments, double[] v) {
        PathSegmentAbsolute segment = getSegmentAtPoint(segments, null, v);
        if (segment != null) {
            return segments.indexOf(segment);
        }
        return -1;
    }

    /**
     * The face is searched before the cutouts, and cutouts in list order, so a point shared by the
     * face and a cutout resolves to the face segment.
     */
    public static PathSegmentAbsolute getSegmentAtPoint(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, PathSegmentAbsolute current, double[] pt) {
        PathSegmentAbsolute segment = PathSegmentAbsolutesManager.getSegmentAtPoint(face, current, pt);
        if (segment != null) {
            return segment;
        }
        for (List<PathSegmentAbsolute> cutout : cutouts) {
            segment = PathSegmentAbsolutesManager.getSegmentAtPoint(cutout, current, pt);
            if (segment != null) {
                return segment;
            }
        }
        return null;
    }

    /**
     * A segment qualifies when pt lies on it and it lies on the boundary of the area made from the
     * whole list. When current is given, segments equal to current by identity or within 1e-8 are
     * skipped, so the search returns a different segment at a shared point.
     */
    public static PathSegmentAbsolute getSegmentAtPoint(List<PathSegmentAbsolute> segments, PathSegmentAbsolute current, double pt[]) {
        Area a = AreaFactory.makeArea(segments);
        for (PathSegmentAbsolute segment : segments) {
            if (current != null) {
                if (segment != current) {
                    if (!segment.approxEquals(current, 1e-8)) {
                        if (segment.isOnPathSegment(pt)) {
                            if (AreaInterrogator.isOnBoundary(a, segment)) {
                                return segment;
                            }
                        }
                    }
                }
            } else if (segment.isOnPathSegment(pt)) {

                if (AreaInterrogator.isOnBoundary(a, segment)) {
                    return segment;
                }
            }
        }
        return null;
    }

    /**
     * Collects every matching segment from the face and from each cutout, in that order.
     */
    public static List<PathSegmentAbsolute> getSegmentsAtPoint(List<PathSegmentAbsolute> face,
                                                               List<List<PathSegmentAbsolute>> cutouts,
                                                               PathSegmentAbsolute current,
                                                               double pt[]) {
        List<PathSegmentAbsolute> segments = new ArrayList<>();
        segments.addAll(PathSegmentAbsolutesManager.getSegmentsAtPoint(face, current, pt));
        for (List<PathSegmentAbsolute> cutout : cutouts) {
            segments.addAll(PathSegmentAbsolutesManager.getSegmentsAtPoint(cutout, current, pt));
        }
        return segments;
    }

    /**
     * List form of getSegmentAtPoint: every segment through pt on the list's area boundary,
     * excluding current when given.
     */
    public static List<PathSegmentAbsolute> getSegmentsAtPoint(List<PathSegmentAbsolute> segments,
                                                               PathSegmentAbsolute current,
                                                               double pt[]) {
        List<PathSegmentAbsolute> retList = new ArrayList<>();
        Area a = AreaFactory.makeArea(segments);
        for (PathSegmentAbsolute seg : segments) {
            if (current != null) {
                if (seg != current) {
                    if (!seg.approxEquals(current, 1e-8)) {
                        if (seg.isOnPathSegment(pt)) {
                            if (AreaInterrogator.isOnBoundary(a, seg)) {
                                retList.add(seg);
                            }
                        }
                    }
                }
            } else {
                if (seg.isOnPathSegment(pt)) {
                    if (AreaInterrogator.isOnBoundary(a, seg)) {
                        retList.add(seg);
                    }
                }
            }
        }
        return retList;
    }

    /**
     * Same as above, but the given tolerance decides whether pt lies on a segment; the
     * current-segment exclusion stays at 1e-8.
     */
    public static List<PathSegmentAbsolute> getSegmentsAtPoint(List<PathSegmentAbsolute> segments,
                                                               PathSegmentAbsolute current,
                                                               double pt[],
                                                               double tolerance) {
        List<PathSegmentAbsolute> retList = new ArrayList<>();
        Area a = AreaFactory.makeArea(segments);
        for (PathSegmentAbsolute seg : segments) {
            if (current != null) {
                if (seg != current) {
                    if (!seg.approxEquals(current, 1e-8)) {
                        if (seg.isOnPathSegment(pt, tolerance)) {
                            if (AreaInterrogator.isOnBoundary(a, seg)) {
                                retList.add(seg);
                            }
                        }
                    }
                }
            } else {
                if (seg.isOnPathSegment(pt, tolerance)) {
                    if (AreaInterrogator.isOnBoundary(a, seg)) {
                        retList.add(seg);
                    }
                }
            }
        }
        return retList;
    }

    /**
     * Candidates through pt within 1e-4, other than the profile's last segment, come from the face
     * and all cutouts. They are sorted by distance from that segment's end and the nearest is
     * returned, or null when there are none.
     */
    public static PathSegmentAbsolute getNextSegmentAtPoint(List<PathSegmentAbsolute> face,
                                                            List<List<PathSegmentAbsolute>> cutouts,
                                                            List<PathSegmentAbsolute> currentProfile,
                                                            double[] pt) {
        List<PathSegmentAbsolute> possibleSegments = new ArrayList<>();
        PathSegmentAbsolute lastProfileSegment = currentProfile.get(currentProfile.size() - 1);
        possibleSegments.addAll(PathSegmentAbsolutesManager.getSegmentsAtPoint(face, lastProfileSegment, pt, 1e-4));
        for (List<PathSegmentAbsolute> cutout : cutouts) {
            possibleSegments.addAll(PathSegmentAbsolutesManager.getSegmentsAtPoint(cutout, lastProfileSegment, pt, 1e-4));
        }
        if (!possibleSegments.isEmpty()) {
            Collections.sort(possibleSegments, new SortSegmentsByDistanceFromPoint(lastProfileSegment.getEnd()));
            if (possibleSegments.isEmpty()) {
                Logger.getInstance().addEntry("debug", "No possible segments available at " + VecMath.displayVector(pt));
                return null;
            }
            return possibleSegments.get(0);
        }
        return null;
    }

    /**
     * As the four-argument form, but when some candidate has an endpoint within 1e-4 of pt, any
     * non-bend candidate that matches a segment of a bend (in either direction, within
     * Constants.eps) is dropped before the nearest is picked.
     */
    public static PathSegmentAbsolute getNextSegmentAtPoint(List<PathSegmentAbsolute> face,
                                                            List<List<PathSegmentAbsolute>> cutouts,
                                                            List<PathSegmentAbsolute> currentProfile,
                                                            List<List<PathSegmentAbsolute>> bends,
                                                            double[] pt) {
        List<PathSegmentAbsolute> possibleSegments = new ArrayList<>();
        PathSegmentAbsolute lastProfileSegment = currentProfile.get(currentProfile.size() - 1);
        possibleSegments.addAll(PathSegmentAbsolutesManager.getSegmentsAtPoint(face, lastProfileSegment, pt, 1e-4));
        for (List<PathSegmentAbsolute> cutout : cutouts) {
            possibleSegments.addAll(PathSegmentAbsolutesManager.getSegmentsAtPoint(cutout, lastProfileSegment, pt, 1e-4));
        }
        if (!possibleSegments.isEmpty()) {
            Collections.sort(possibleSegments, new SortSegmentsByDistanceFromPoint(lastProfileSegment.getEnd()));

            if (hasIncidenceWith(possibleSegments, pt, 0.0001)) {
                // Backward removal keeps the distance order of the remaining candidates, so index
                // 0 is still the nearest.
                int idx = possibleSegments.size();
                PathSegmentAbsolute possibleSegment;
                while (--idx >= 0) {
                    possibleSegment = possibleSegments.get(idx);
                    // Drop non-bend segments that coincide with a segment of one of the bends
                    if (!possibleSegment.isBendSegment()) {
                        if (PathSegmentAbsolutesManager.containsSegmentInCollection(bends, possibleSegment, Constants.eps)) {
                            possibleSegments.remove(idx);
                        }
                    }
                }
            }
            if (possibleSegments.isEmpty()) {
                Logger.getInstance().addEntry("debug", "No possible segments available at " + VecMath.displayVector(pt));
                return null;
            }
            return possibleSegments.get(0);
        }
        return null;
    }

    /**
     * True if any segment starts or ends within the tolerance of pt.
     */
    private static boolean hasIncidenceWith(List<PathSegmentAbsolute> segments, double[] pt, double tolerance) {
        for (PathSegmentAbsolute segment : segments) {
            if (VecMath.equal2D(segment.getStart(), pt, tolerance) || VecMath.equal2D(segment.getEnd(), pt, tolerance)) {
                return true;
            }
        }
        return false;
    }

    public static PathSegmentAbsolute getSegmentForCornerVerification(List<PathSegmentAbsolute> face,
                                                                      List<List<PathSegmentAbsolute>> cutouts,
                                                                      double[] pt,
                                                                      double[] target) {
        // Check profile segments first
        Area a = AreaFactory.makeArea(face);
        // For the first face segment through pt on the face's area boundary: if pt is exactly its
        // end, the following segment is returned instead, so the result leads away from pt.
        for (PathSegmentAbsolute seg : face) {
            if (seg.isOnPathSegment(pt) && AreaInterrogator.isOnBoundary(a, seg)) {
                if (VecMath.equal2D(pt, seg.getEnd())) {
                    return PathSegmentAbsolutesManager.retrieveNextSegment(seg, face, cutouts, null);
                } else {
                    return seg;
                }
            }
        }
        // Cutouts are searched only when no face segment matched, each against the area made from
        // its own segments.
        for (List<PathSegmentAbsolute> segs : cutouts) {
            a = AreaFactory.makeArea(segs);
            for (PathSegmentAbsolute seg : segs) {
                if (seg.isOnPathSegment(pt) && AreaInterrogator.isOnBoundary(a, seg)) {
                    if (VecMath.equal2D(pt, seg.getEnd())) {
                        return PathSegmentAbsolutesManager.retrieveNextSegment(seg, face, cutouts, null);
                    } else {
                        return seg;
                    }
                }
            }
        }
        return null;
    }

    /**
     * First face segment through pt that also lies on the boundary of the face's area, or null.
     */
    public static PathSegmentAbsolute getFaceSegmentAtPoint(List<PathSegmentAbsolute> face, double[] pt) {
        Area a = AreaFactory.makeArea(face);
        return face.stream()
                .filter(seg -> seg.isOnPathSegment(pt) && AreaInterrogator.isOnBoundary(a, seg))
                .findFirst()
                .orElse(null);
    }

    /**
     * A cutout segment's successor is looked for in each cutout in turn, stopping at the first
     * hit; any other type is looked up in the face. bad may be null, because containsSegment
     * treats null as empty.
     */
    public static PathSegmentAbsolute retrieveNextSegment(PathSegmentAbsolute current, List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> bad) {
        PathSegmentAbsolute nextSegment = null;
        if (current.getSegType().isCutoutSegment()) {
            for (List<PathSegmentAbsolute> cutout : cutouts) {
                nextSegment = retrieveNextSegment(current, cutout, bad);
                if (nextSegment != null) {
                    break;
                }
            }
        } else {
            nextSegment = retrieveNextSegment(current, face, bad);
        }
        return nextSegment;
    }

    /**
     * Passing over segments that contain current's start or midpoint leaves out current itself and
     * anything meeting it at its start, so an incident segment found here meets it away from its
     * start.
     */
    public static PathSegmentAbsolute retrieveNextSegment(PathSegmentAbsolute current, List<PathSegmentAbsolute> segments, List<PathSegmentAbsolute> bad) {
        for (PathSegmentAbsolute segment : segments) {
            if (!containsSegment(bad, segment)) {
                if (!segment.isOnPathSegment(current.getStart())) {
                    if (!segment.isOnPathSegment(current.getMid())) {
                        if (current.isIncidentWith(segment)) {
                            return segment;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Finds the current segment's position by its midpoint in the face or in the cutout that
     * contains it, and returns a copy of the next segment in that list, wrapping at the end. The
     * copy lets the caller change the result without changing the stored list.
     */
    public static PathSegmentAbsolute getIndexAndRetrieveNextSegment(PathSegmentAbsolute currentSeg,
                                                                     List<PathSegmentAbsolute> face,
                                                                     List<PathSegmentAbsolute> badSegments,
                                                                     List<List<PathSegmentAbsolute>> cutouts) {
        List<PathSegmentAbsolute> tmp = new ArrayList<>();
        int idx = 0;
        if (currentSeg.getSegType().isProfileSegment()) {
            if (badSegments != null) {
                idx = PathSegmentAbsolutesManager.getIndexInCommon(face, currentSeg, badSegments);
            } else {
                idx = PathSegmentAbsolutesManager.getIndexInCommon(face, currentSeg);
            }
        } else if (currentSeg.getSegType().isCutoutSegment()) {
            // The first cutout containing the segment (approximately, 1e-8) gives both the list
            // and the index.
            for (List<PathSegmentAbsolute> segs : cutouts) {
                if (PathSegmentAbsolutesManager.containsSegment(segs, currentSeg)) {
                    tmp = segs;
                    idx = PathSegmentAbsolutesManager.getIndexInCommon(segs, currentSeg);
                    break;
                }
            }
        }
        if (currentSeg.getSegType().isProfileSegment()) {
            PathSegmentAbsolute retSeg = PathSegmentAbsolutesManager.getNextSegmentInList(face, idx);
            return retSeg.copy();
        } else {
            for (List<PathSegmentAbsolute> segs : cutouts) {
                if (PathSegmentAbsolutesManager.containsSegment(segs, currentSeg)) {
                    tmp = segs;
                    break;
                }
            }
        }
        return PathSegmentAbsolutesManager.getNextSegmentInList(tmp, idx).copy();
    }

    // NOTE: DOES NOT VALIDATE AGAINST FUTURE INTERSECTIONS
    // DO THIS PRIOR TO CALLING THIS METHOD
    public static boolean validateCornerViaMontonicityCheck(List<PathSegmentAbsolute> face,
                                                            List<List<PathSegmentAbsolute>> cutouts,
                                                            LineSegmentAbsolute badSegment,
                                                            double[] start,
                                                            double[] target) {
        VecMath.MONOTONICITY monotonicity;
        PathSegmentAbsolute seg = PathSegmentAbsolutesManager.getSegmentForCornerVerification(face,
                cutouts,
                start, target).copy();
        monotonicity = VecMath.MONOTONICITY.CONSTANT;
        monotonicity = seg.calcMonotonicity();
        while (true) {
            if (seg.isOnPathSegment(target)) {
                return true;
            } else {
                if (seg instanceof LineSegmentAbsolute) {
                    LineSegmentAbsolute line = (LineSegmentAbsolute) seg;
                    if (line.intersects(badSegment)) {
                        return false;
                    }

                }
                // Each step moves to a copy of the segment incident to the current one away from
                // its start, searching the face or the cutouts by the current segment's type.
                seg = PathSegmentAbsolutesManager.retrieveNextSegment(seg, face, cutouts, null).copy();
                if (monotonicity != seg.calcMonotonicity()) {
                    return false;
                }
            }
        }
    }

    /**
     * List.contains compares arrays by reference, so a value match with VecMath.equal2D is tried
     * as a fallback.
     */
    public static boolean containsPoint(List<double[]> points, double[] p) {
        if (points.contains(p)) {
            return true;
        } else {
            for (double[] point : points) {
                if (VecMath.equal2D(point, p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes at most one point, first by reference and then by value. Returning right after the
     * removal inside the for-each loop avoids a ConcurrentModificationException from further
     * iteration.
     */
    public static void removePoint(List<double[]> points, double[] p) {
        if (points.contains(p)) {
            points.remove(p);
            return;
        } else {
            for (double[] point : points) {
                if (VecMath.equal2D(point, p)) {
                    points.remove(point);
                    return;
                }
            }
        }
    }

    /**
     * Puts every cutout into face coordinates, records its area, splits all cutouts at their
     * mutual crossings, and rotates the pieces so the one starting closest to the origin comes
     * first. The perimeter is then built from a piece outside all cutout areas. An empty split
     * result gives an empty list.
     */
    public static List<PathSegmentAbsolute> mergeCutouts(List<PathObject> cutouts) {
        List<List<PathSegmentAbsolute>> listOfSegments = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<PathSegmentAbsolute> segments;
        Area area;
        for (PathObject pathObject : cutouts) {
            segments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(pathObject);
            area = AreaFactory.makeArea(segments);
            areas.add(area);
            listOfSegments.add(segments);
        }

        List<PathSegmentAbsolute> intersectedObject = findIntersectionsAndRetrieveSegments(listOfSegments);
        if (intersectedObject == null || intersectedObject.isEmpty()) {
            Logger.getInstance().addEntry("debug", "cutout segments not intersected correctly");
            return new ArrayList<>();
        }
        int idx = PathSegmentAbsolutesManager.getIndexOfSmallestMagnitudeStartPoint(intersectedObject);
        while (--idx >= 0) {
            intersectedObject.add(intersectedObject.remove(0));
        }
        return PathSegmentAbsolutesManager.buildPerimeter(intersectedObject, areas);
    }

    /**
     * Copies only the segment references into a new manager; the other lists start empty, and the
     * segments themselves are shared with this manager.
     */
    @Override
    public PathSegmentAbsolutesManager clone() throws CloneNotSupportedException {
        PathSegmentAbsolutesManager clonedPathSegments = new PathSegmentAbsolutesManager();
        for (PathSegmentAbsolute psa : this.segments) {
            clonedPathSegments.add(psa);
        }
        return clonedPathSegments;
    }

    /**
     * Replaces this manager's segments with those of the saved manager, sharing the same segment
     * objects. The assert runs only when assertions are enabled; otherwise the cast is what
     * rejects a wrong type.
     */
    @Override
    public void unClone(Object o) {
        this.segments.clear();
        assert o instanceof PathSegmentAbsolutesManager : "Trying to unclone a ListOfAbsolutePathSegments from a non-ListOfAbsolutePathSegments";
        PathSegmentAbsolutesManager listOfAbsolutePathSegments = (PathSegmentAbsolutesManager) o;
        for (PathSegmentAbsolute psa : listOfAbsolutePathSegments.getSegments()) {
            this.add(psa);
        }
    }

    /**
     * Applies the inverse transforms between the solid and its parent part to the segments in
     * place and returns the same list. With no parent part, or when the transforms cannot be found
     * (which is logged), the segments come back unchanged.
     */
    public static List<PathSegmentAbsolute> putSegmentsInPartCoords(List<PathSegmentAbsolute> segments,
                                                                    Solid solid,
                                                                    Connectable.CONNECTION_TYPE connection_type) {
        Optional<Part> partOp = solid.getParentPart();
        if (partOp.isPresent()) {
            Part p = partOp.get();
            if (p != null) {
                try {
                    List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(p, solid, connection_type);
                    PathSegmentAbsoluteInterrogator.applyInverseTransforms(transforms, segments);

                } catch (ObjectNotFoundException ex) {
                    Logger.getInstance().addEntry("minor", "Shouldn't get this");
                }
            }
        }
        return segments;
    }

    /**
     * The area is built from the list itself, so this drops segments the whole shape encloses.
     */
    public static void removeInternalSegments(List<PathSegmentAbsolute> segments) {
        Area area = AreaFactory.makeArea(segments);
        segments.removeIf(segment -> AreaInterrogator.isInArea(area, segment));
    }

    /**
     * buildPerimeter consumes the given list, so the caller's segments are used up.
     */
    public static Area makePerimeterArea(List<PathSegmentAbsolute> segments) {
        List<PathSegmentAbsolute> perimeter = PathSegmentAbsolutesManager.buildPerimeter(segments);
        return AreaFactory.makeArea(perimeter);
    }

    /**
     * Rotates the path to start closest to the origin, walks a perimeter (turning left when
     * hasReversedCCWOrientation is true), rotates the result the same way, and passes it to
     * ShapeMath.makeMinimumClosedPath. The input list is consumed by the walk.
     */
    public static List<PathSegmentAbsolute> makeMinimumClosedPath(List<PathSegmentAbsolute> path, boolean hasReversedCCWOrientation) {
        int idx = getIndexOfSmallestMagnitudeStartPoint(path);
        while (--idx >= 0) {
            path.add(path.remove(0));
        }
        List<PathSegmentAbsolute> perimeter = buildPerimeter(path, hasReversedCCWOrientation);
        idx = getIndexOfSmallestMagnitudeStartPoint(perimeter);
        while (--idx >= 0) {
            perimeter.add(perimeter.remove(0));
        }
        return ShapeMath.makeMinimumClosedPath(perimeter);
    }


}
