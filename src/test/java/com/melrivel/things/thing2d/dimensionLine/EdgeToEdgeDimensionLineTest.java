/*
 * Checks that an EdgeToEdgeDimensionLine loaded by type name through Thing2DImportHelper keeps its
 * saved group ID, its active flag and its end point.
 */
package com.melrivel.things.thing2d.dimensionLine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EdgeToEdgeDimensionLineTest {

    @Test
    void aSavedEdgeToEdgeDimensionLoadsWithItsGroupAndSwitch() {
        Map<String, Object> saved = new HashMap<>();
        // Points are saved as lists of number strings; this end must read back as (3, 0).
        saved.put("endPt", List.of("3.0", "0.0"));
        saved.put("perpPt", List.of("0.0", "1.0"));
        saved.put("groupID", "left edges");
        // Saved as false, so the loaded line must report inactive whatever the default is.
        saved.put("active", false);

        EdgeToEdgeDimensionLine line = (EdgeToEdgeDimensionLine) Thing2DImportHelper.importDirectlyFromMap("EdgeToEdgeDimensionLine", saved, new Parser());

        assertEquals("left edges", line.getGroupID());
        assertFalse(line.isActive());
        assertArrayEquals(new double[]{3.0, 0.0}, line.getEnd().getPt(), 1e-9);
    }
}
