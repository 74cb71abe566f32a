/*
 * Sorts the pieces of a flat pattern into those left of a directed mid line and the rest, and
 * reflects the rest across the line so both sides can be compared in one place. withMidLine must
 * come first; populateSegmentsFor then fills both lists, which SymmetryDetector reads and prunes
 * through the live getters.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SymmetrySegmentsHandler {
    /**
     * Its direction matters, because going from start to end decides which side is left.
     */
    private LineSegmentAbsolute midLine;
    private List<PathSegmentAbsolute> leftSegments = new ArrayList<>();
    private List<PathSegmentAbsolute> rightSegments = new ArrayList<>();

    public void populateSegmentsFor(FlatpatternThing2D flatpattern) {
        populateSegments(SymmetryIntersector.intersectWithMidLine(flatpattern, midLine));
    }

    private void populateSegments(List<PathSegmentAbsolute> segments) {
        populateLeftSegments(segments);
        populateRightSegments(segments);
    }

    private void populateLeftSegments(List<PathSegmentAbsolute> segments) {
        // Replaces any earlier list rather than adding to it.
        leftSegments = segments.stream()
                .filter(this::isSegmentToLeftOfMidLine)
                .collect(Collectors.toList());
    }

    private boolean isSegmentToLeftOfMidLine(PathSegmentAbsolute segment) {
        // The side is decided by the segment's mid point only, so segments are expected to be
        // split at the line already.
        return VecMath.isPointToTheLeft(midLine.getStart(), midLine.getEnd(), segment.getMid());
    }

    private void populateRightSegments(List<PathSegmentAbsolute> segments) {
        rightSegments = segments.stream()
                .filter(this::isSegmentToRightOfMidLine)
                .peek(segment -> segment.reflectAboutLine(midLine))
                .collect(Collectors.toList());
    }

    private boolean isSegmentToRightOfMidLine(PathSegmentAbsolute segment) {
        // Any segment whose mid point is not reported as left goes here, so the two lists together
        // cover every input segment.
        return !isSegmentToLeftOfMidLine(segment);
    }

    public SymmetrySegmentsHandler withMidLine(LineSegmentAbsolute midLine) {
        this.midLine = midLine;
        return this;
    }

    /**
     * Returns the live list, which removeSymmetricSegments prunes with removeAll.
     */
    public List<PathSegmentAbsolute> getLeftSegments() {
        return leftSegments;
    }

    public Stream<PathSegmentAbsolute> streamLeftSegments() {
        return leftSegments.stream();
    }

    void removeLeftSegment(PathSegmentAbsolute leftSegment) {
        leftSegments.remove(leftSegment);
    }

    public List<PathSegmentAbsolute> getRightSegments() {
        return rightSegments;
    }

    public Stream<PathSegmentAbsolute> streamRightSegments() {
        return rightSegments.stream();
    }

    void removeRightSegment(PathSegmentAbsolute rightSegment) {
        rightSegments.remove(rightSegment);
    }
}
