/*
 * Checks that CadSolidThing.importYAML rebuilds a named solid holding a shape from a saved map
 * with a "brep" entry, and returns null when the map has no such entry.
 */
package com.melrivel.things.solids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.formula.Parser;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CadSolidThingTest {

    @Test
    void aSavedCadSolidLoadsBackAsASolidHoldingItsShape() {
        Map<String, Object> saved = new HashMap<>();
        saved.put("brep", "shape text");
        saved.put("name", "Motor");

        // The leading argument is null and the trailing flag false, so this load rests on the two
        // map entries alone.
        CadSolidThing solid = CadSolidThing.importYAML(null, saved, new Parser(), false);

        assertEquals("Motor", solid.getName());
        assertNotNull(solid.getCadShape());
    }

    @Test
    void anEntryWithoutItsShapeIsNotLoaded() {
        assertNull(CadSolidThing.importYAML(null, new HashMap<>(), new Parser(), false));
    }
}
