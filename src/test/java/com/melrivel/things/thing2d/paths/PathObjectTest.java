/*
 * Tests path objects. Removing a rounding modification gives a rectangle its sharp corners back,
 * and a path's minimum corner radius is the radius of its tightest arc.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.mods.RoundAllMod;

import org.junit.jupiter.api.Test;

class PathObjectTest {

    @Test
    void removingARoundingGivesBackTheSharpOutline() {
        Rectangle rectangle = new Rectangle(4.0, 2.0, new Parser());
        RoundAllMod rounding = new RoundAllMod(0.5);
        rectangle.addModification(rounding, true);
        // With corners rounded to 0.5, the point (0.02, 0.02) lies about 0.68 from the rounding
        // centre (0.5, 0.5). That is outside the radius, so the rounded outline leaves the point
        // out.
        assertFalse(rectangle.getGeneralPath().contains(0.02, 0.02));

        rectangle.removeModification(rounding);

        assertTrue(rectangle.getGeneralPath().contains(0.02, 0.02));
    }

    @Test
    void theTightestArcGivesTheMinimumCornerRadius() {
        Parser p = new Parser();
        CompositePath pocket = new CompositePath();
        pocket.addSegment(new ArcSegment(4.0, 0.0, 2.0, 2.0, p));
        // The second arc's radii are -5. The expected result of 2 shows that radii are compared by
        // size, so the arc of radius 2 gives the minimum.
        pocket.addSegment(new ArcSegment(-10.0, 0.0, -5.0, -5.0, p));

        assertEquals(2.0, PathObjectInterrogator.calculateMinCornerRadiusOf(pocket), 1e-9);
    }
}
