/*
 * Checks Arc.importYAML both ways: an arc read with a thickness builds an outline that follows
 * later edits to its end and mid points, and one read without a thickness builds an empty outline.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ArcTest {

    private static Map<String, Object> arcMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("end", new ArrayList<>(List.of("2.0", "0.0")));
        map.put("mid", new ArrayList<>(List.of("1.0", "1.0")));
        return map;
    }

    @Test
    void anArcReadFromAFileFollowsLaterChangesToItsPoints() {
        Map<String, Object> map = arcMap();
        map.put("thickness", "2.0");
        Arc arc = Arc.importYAML(map, new Parser());
        // The composite path is built once before the edits, so the assertion shows the outline is
        // rebuilt from the edited points rather than reused from this first build.
        arc.getCompositePath();

        arc.getArcSegment().getEnd().getX().setValStr(4.0);
        arc.getArcSegment().getMid().getX().setValStr(2.0);
        arc.getArcSegment().getMid().getY().setValStr(2.0);

        double[] outerEnd = arc.getCompositePath().getAdjustedSegments().get(1).getEnd().getPt();
        assertArrayEquals(new double[]{4.0 + 1.0 / 36, 0.0}, outerEnd, 1e-9);
    }

    @Test
    void anArcReadWithoutAThicknessHasAnEmptyOutline() {
        Arc arc = Arc.importYAML(arcMap(), new Parser());

        assertTrue(arc.makeCompositePath().getBaseSegments().isEmpty());
    }
}
