/*
 * Checks that reading a standard relief from a map whose reliefShape is NONE returns null instead
 * of a relief, even though the bend, ratio, width, depth and remnant are all given.
 */
package com.melrivel.things.thing2d.reliefs;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.things.Part;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StandardReliefTest {

    @Test
    void aReliefWithoutAShapeIsSkippedWhenRead() {
        Map<String, Object> map = new HashMap<>();
        map.put("bendID", "bend");
        map.put("reliefShape", "NONE");
        map.put("reliefRatio", "0.5");
        map.put("reliefWidth", "0.1");
        map.put("reliefDepth", "0.1");
        map.put("minimumRemnant", "0.1");

        assertNull(StandardRelief.importYAML(new Part(), map));
    }
}
