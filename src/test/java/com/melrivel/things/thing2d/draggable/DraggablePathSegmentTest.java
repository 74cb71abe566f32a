/*
 * Checks two typed edits on an open three-segment composite path placed by an Attachment2D. A new
 * length for the last line segment must move only that segment's end. An absolute end point typed
 * for the first segment of a quarter-turned path must land exactly there while the second
 * segment's end stays put.
 */
package com.melrivel.things.thing2d.draggable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class DraggablePathSegmentTest {

    /** An open path from (1,1) through (3,1) and (3,2) to (2,2), turned by rot about its start. */
    private static CompositePath openPath(double rot) {
        Parser p = new Parser();
        CompositePath path = new CompositePath();
        // Each segment is a step from the previous end, so the corners are running sums from the
        // attachment point.
        path.addSegment(new LineSegment(2.0, 0.0, p));
        path.addSegment(new LineSegment(0.0, 1.0, p));
        path.addSegment(new LineSegment(-1.0, 0.0, p));
        new Attachment2D(new Thing2D(), path, 1.0, 1.0, rot, p);
        return path;
    }

    private static void assertAt(double x, double y, Point2D pt) {
        assertEquals(0.0, new Point2D.Double(x, y).distance(pt), 1e-9, "point " + pt);
    }

    @Test
    void aLengthTypedForTheLastSegmentOfAnOpenPathMovesOnlyItsEnd() throws Exception {
        CompositePath path = openPath(0.0);
        List<PathSegment> segments = path.getBaseSegments();

        // The last segment runs left from (3,2); a length of 2 takes its end from (2,2) to (1,2),
        // while the first segment keeps its start and end.
        new DraggableLineSegment((LineSegment) segments.get(2)).setLength("2");

        double[] start = segments.get(0).fromSegmentLocalCoords(new double[]{0, 0});
        assertAt(1.0, 1.0, new Point2D.Double(start[0], start[1]));
        assertAt(3.0, 1.0, segments.get(0).getEndAbsolute());
        assertAt(1.0, 2.0, segments.get(2).getEndAbsolute());
    }

    @Test
    void anEndPointTypedForASegmentOfATurnedPathLandsThere() {
        CompositePath path = openPath(90.0);
        List<PathSegment> segments = path.getBaseSegments();

        // With the quarter turn the corners are (1,1), (1,3), (0,3) and (0,2); moving the first
        // end to (5,5) must leave the second segment's end at (0,3).
        new DraggablePathSegmentEndPt(segments.get(0)).setEndAbsolute(new Point2D.Double(5.0, 5.0));

        assertAt(5.0, 5.0, segments.get(0).getEndAbsolute());
        assertAt(0.0, 3.0, segments.get(1).getEndAbsolute());
    }
}
