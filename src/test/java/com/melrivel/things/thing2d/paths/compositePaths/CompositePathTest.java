/*
 * Tests composite paths. It covers removing the last segment, the corners of a translated path,
 * arcs in the old element format, joining loose absolute segments into paths, and dragging the
 * point where a closed path meets itself. One static parser serves all the tests.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.movers.PathSegmentEndPointListener;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class CompositePathTest {

    private static final Parser P = new Parser();

    @Test
    void removingTheLastSegmentTakesTheLastExistingOne() {
        CompositePath path = new CompositePath();
        LineSegment first = new LineSegment(1.0, 0.0, P);
        LineSegment hidden = new LineSegment(0.0, 1.0, P);
        // An existence of 0 hides this segment, but it stays among the path's base segments.
        hidden.setExist(new Value(0.0, P));
        LineSegment last = new LineSegment(-1.0, 0.0, P);
        path.addSegment(first);
        path.addSegment(hidden);
        path.addSegment(last);

        // removeLastSegment returns an Optional holding the segment it took. Here that is the
        // existing last segment, and the hidden segment stays in the path.
        assertSame(last, path.removeLastSegment().get());
        assertEquals(List.of(first, hidden), path.getBaseSegments());

        // removing the only segment left also clears what is drawn
        CompositePath single = new CompositePath();
        single.addSegment(new LineSegment(1.0, 0.0, P));
        single.removeLastSegment();
        assertTrue(single.getAdjustedSegments().isEmpty());
    }

    @Test
    void cornersOfAMovedPathAreMovedOnce() {
        CompositePath path = new CompositePath();
        path.addSegment(new LineSegment(1.0, 0.0, P));
        path.addSegment(new LineSegment(0.0, 1.0, P));
        // From (5, 5), the offsets (1, 0) and (0, 1) give corners from (5, 5) to (6, 6). Applying
        // the translation twice would start the corners at (10, 10).
        path.setTranslate(new double[]{5, 5});
        List<double[]> corners = path.getCorners();
        assertArrayEquals(new double[]{5, 5}, corners.get(0), 1e-9);
        assertArrayEquals(new double[]{6, 6}, corners.get(corners.size() - 1), 1e-9);
    }

    @Test
    void anArcSurvivesTheOldElementFormat() throws Exception {
        CompositePath path = new CompositePath();
        path.addSegment(new ArcSegment(2.0, 0.0, 1.0, 1.0, P));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // Writes the path as a contour element in an empty DOM document.
        Element contour = path.exportVer3PD(doc);

        CompositePath back = (CompositePath) CompositePath.importVer3PD(contour, P, 800);
        ArcSegment arc = assertInstanceOf(ArcSegment.class, back.getBaseSegments().get(0));
        assertArrayEquals(new double[]{2, 0}, arc.getEnd().getPt(), 1e-9);
    }

    @Test
    void aSegmentTouchingTwoGroupsJoinsThemIntoOnePath() {
        // The bridging segment from (1, 0) to (5, 0) comes last, so the two separate pieces exist
        // before it is reached. A single path holding all three segments is expected.
        List<PathSegmentAbsolute> segments = new ArrayList<>(List.of(
                new LineSegmentAbsolute(new double[]{0, 0}, new double[]{1, 0}),
                new LineSegmentAbsolute(new double[]{5, 0}, new double[]{6, 0}),
                new LineSegmentAbsolute(new double[]{1, 0}, new double[]{5, 0})));
        List<CompositePath> paths = PathMaker.makePaths(segments, P);
        assertEquals(1, paths.size());
        assertEquals(3, paths.get(0).getBaseSegments().size());
    }

    @Test
    void draggingTheClosingPointOfAClosedPathMovesItByTheDragOnly() {
        CompositePath square = new CompositePath();
        square.addSegment(new LineSegment(1.0, 0.0, P));
        square.addSegment(new LineSegment(0.0, 1.0, P));
        square.addSegment(new LineSegment(-1.0, 0.0, P));
        LineSegment last = new LineSegment(0.0, -1.0, P);
        square.addSegment(last);

        // the pointer is at (5, 5) and has moved 0.1 to the right
        new PathSegmentEndPointListener(last).OnMoved(5.0, 5.0, 0.1, 0.0);

        // The closing point at the origin moves 0.1 to the right. The last segment's offset (0,
        // -1) becomes (0.1, -1). The first segment now starts at (0.1, 0), so it shortens from (1,
        // 0) to (0.9, 0). The pointer position (5, 5) is not used as the new location.
        assertArrayEquals(new double[]{0.1, -1}, last.getEnd().getPt(), 1e-9);
        assertArrayEquals(new double[]{0.9, 0}, square.getFirst().getEnd().getPt(), 1e-9);
    }
}
