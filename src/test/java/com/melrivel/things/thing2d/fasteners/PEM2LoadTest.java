/*
 * Checks that a map saved under the type name "PEM2" loads through Thing2DImportHelper as a PEM2
 * that keeps its description and has a non-null ID, though the map holds no ID.
 */
package com.melrivel.things.thing2d.fasteners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PEM2LoadTest {

    @Test
    void aSavedPem2LoadsAsAPem2WithItsDescriptionAndAnID() {
        Map<String, Object> saved = new HashMap<>();
        // Only a description is saved, so the ID has to be supplied during the load.
        saved.put("description", "footprint nut");

        Thing2D loaded = Thing2DImportHelper.importDirectlyFromMap("PEM2", saved, new Parser());

        assertTrue(loaded instanceof PEM2);
        assertEquals("footprint nut", loaded.getDescription());
        assertNotNull(loaded.getID());
    }
}
