/*
 * Checks that reading a corner relief from a map whose reliefShape is NONE returns null, so no
 * relief is made even though both bends and both sizes are given.
 */
package com.melrivel.things.thing2d.reliefs;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.things.Part;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CornerReliefTest {

    @Test
    void aReliefWithoutAShapeIsSkippedWhenRead() {
        Map<String, Object> map = new HashMap<>();
        map.put("mainBend", "bend1");
        map.put("incidentBend", "bend2");
        map.put("reliefShape", "NONE");
        map.put("reliefSize", "0.1");
        map.put("minimumRemnant", "0.1");

        assertNull(CornerRelief.importYAML(new Part(), map));
    }
}
