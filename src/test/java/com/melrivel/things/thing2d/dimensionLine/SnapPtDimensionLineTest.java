/*
 * Checks that a new anchor rewrites only the middle part of a dimension ID of the form "name |
 * anchor | end", keeping the name and the end.
 */
package com.melrivel.things.thing2d.dimensionLine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.id.DesignerID;

import org.junit.jupiter.api.Test;

class SnapPtDimensionLineTest {

    @Test
    void aNewAnchorKeepsTheEndInTheDimensionsID() {
        SnapPtDimensionLine line = new SnapPtDimensionLine();
        line.setID("Width | Hole A | Hole B");

        line.setAnchorSnapPtIDNoLocRecalc(new DesignerID("Hole C"));

        assertEquals("Width | Hole C | Hole B", line.getID());
    }
}
