package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.paths.mods.RoundAllMod;

import org.junit.jupiter.api.Test;

class PathObjectTest {

    @Test
    void removingARoundingGivesBackTheSharpOutline() {
        Rectangle rectangle = new Rectangle(4.0, 2.0, new Parser());
        RoundAllMod rounding = new RoundAllMod(0.5);
        rectangle.addModification(rounding, true);
        // (0.02,0.02) is inside the sharp corner but cut away by a 0.5 rounding of that corner.
        assertFalse(rectangle.getGeneralPath().contains(0.02, 0.02));

        rectangle.removeModification(rounding);

        assertTrue(rectangle.getGeneralPath().contains(0.02, 0.02));
    }
}
