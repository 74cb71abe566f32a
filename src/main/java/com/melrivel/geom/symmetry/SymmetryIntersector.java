/*
 * Cuts a flat pattern's outline and cutout segments at a mirror line so the pieces can be sorted
 * to either side of it. intersectWithMidLine converts the pattern to segments and lets
 * PathSegmentAbsolutesManager find intersections among them and the line. It then breaks every
 * segment at those intersections and tags each piece with its source's ID and parents. Finally it
 * strips out the line's own pieces and any segments lying along the line.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.flatpattern.FlatpatternGeometryConverter;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

class SymmetryIntersector {
    // Joins a segment's ID to the index of a piece cut from it.
    private static final String SUBSEGMENT_ID_INFIX = " - Subsegment: ";

    public static List<PathSegmentAbsolute> intersectWithMidLine(FlatpatternThing2D flatpattern, LineSegmentAbsolute midLine) {
        // Only CUTOUT and OUTLINE paths take part; when there are none, a new empty list is
        // returned.
        List<PathSegmentAbsolute> segments = FlatpatternGeometryConverter.convertToSegments(flatpattern, PathType.CUTOUT, PathType.OUTLINE);
        if (segments.isEmpty()) {
            return new ArrayList<>();
        }

        return intersectSegmentsWithMidLine(segments, midLine);
    }

    private static List<PathSegmentAbsolute> intersectSegmentsWithMidLine(List<PathSegmentAbsolute> segments, LineSegmentAbsolute midLine) {
        List<List<PathSegmentAbsolute>> listOfSegments = new ArrayList<>();
        listOfSegments.add(segments);
        // The mid line goes in as its own group so that findIntersections considers it together
        // with the pattern's segments.
        listOfSegments.add(Arrays.asList(midLine));

        // Runs before the break step, which splits the segments at intersections.
        PathSegmentAbsolutesManager.findIntersections(listOfSegments);

        List<PathSegmentAbsolute> intersectedSegments = breakSegmentsAtIntersections(listOfSegments);

        removeMidLineSegments(intersectedSegments, midLine);

        return intersectedSegments;
    }

    private static List<PathSegmentAbsolute> breakSegmentsAtIntersections(List<List<PathSegmentAbsolute>> listOfSegments) {
        List<PathSegmentAbsolute> segments = listOfSegments.stream()
                .flatMap(Collection::stream)
                .map(SymmetryIntersector::breakSegmentAtIntersections)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        // Breaking can yield empty pieces; these and duplicates are removed before the pieces are
        // sorted by side.
        segments.removeIf(PathSegmentAbsolute::isEmpty);
        PathSegmentAbsolutesManager.removeDuplicateSegments(segments);

        return segments;
    }

    private static List<PathSegmentAbsolute> breakSegmentAtIntersections(PathSegmentAbsolute segment) {
        List<PathSegmentAbsolute> subSegments = segment.breakSegmentAtIntersections().getSegments();
        setPropertiesOnSubSegments(subSegments, segment);
        return subSegments;
    }

    private static void setPropertiesOnSubSegments(List<PathSegmentAbsolute> subSegments, PathSegmentAbsolute mainSegment) {
        int subIndex = 0;
        for (var subSegment : subSegments) {
            // An ID becomes the source ID, the infix and a zero-based index, so source "A" gives
            // "A - Subsegment: 0", "A - Subsegment: 1" and so on; removeMidLineSegments relies on
            // this form.
            subSegment.setID(mainSegment.getSelectableID() + SUBSEGMENT_ID_INFIX + subIndex);
            subSegment.setParent(mainSegment.getParent());
            subSegment.getParent().setParent(mainSegment.getParent().getParent());
            subSegment.setParentThing2D(mainSegment.getParentThing2D());
            subSegment.setSegType(mainSegment.getSegType());

            subIndex++;
        }
    }

    private static void removeMidLineSegments(List<PathSegmentAbsolute> intersectedSegments, LineSegmentAbsolute midLine) {
        String midLineId = midLine.getSelectableID();
        // Pieces of the mid line are recognised by its exact ID, or by that ID followed by the
        // infix.
        intersectedSegments.removeIf(segment -> segment.getSelectableID().equals(midLineId)
                || segment.getSelectableID().startsWith(midLineId + SUBSEGMENT_ID_INFIX));
        // Pattern lines collinear with the mid line lie on it, so they belong to neither side and
        // are dropped too.
        intersectedSegments.removeIf(segment -> segment instanceof LineSegmentAbsolute && ((LineSegmentAbsolute) segment).isCollinearWith(midLine));
    }

    /**
     * Translates the segments in place by the negated start of midLine, so a start of (10, 5)
     * shifts each segment by (-10, -5), and returns them in a new list; an empty input is returned
     * as is.
     */
    private static List<PathSegmentAbsolute> getSegmentsRelativeToMidLineCenter(List<PathSegmentAbsolute> intersectedSegments, LineSegmentAbsolute midLine) {
        if (intersectedSegments.isEmpty()) {
            return intersectedSegments;
        }

        double[] midLineCenter = VecMath.scale(midLine.getStart(), -1);
        return intersectedSegments.stream()
                .peek(segment -> segment.translateBy(midLineCenter))
                .collect(Collectors.toList());
    }
}
