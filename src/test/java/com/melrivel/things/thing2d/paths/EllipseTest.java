/*
 * Checks an ellipse with radii 2 and 1. A point found for a polar angle must lie on that ray and
 * on the curve. A new x radius must show up in the arc segment fetched afterwards. An ellipse with
 * radii must differ from a radius-less one of the same type.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;

import org.junit.jupiter.api.Test;

class EllipseTest {

    @Test
    void thePointAtAPolarAngleLiesOnThatRay() {
        Ellipse ellipse = new Ellipse(2.0, 1.0, new Parser());

        double[] pt = ellipse.calcPointAtAngle(Math.toRadians(45.0));

        assertEquals(pt[0], pt[1], 1e-9);
        // For radii 2 and 1 a point on the curve satisfies x²/4 + y² = 1.
        assertEquals(1.0, pt[0] * pt[0] / 4.0 + pt[1] * pt[1], 1e-9);
    }

    @Test
    void replacingARadiusRebuildsTheOutline() {
        Parser p = new Parser();
        Ellipse ellipse = new Ellipse(2.0, 1.0, p);
        // The segment is fetched once before the radius changes, so the second fetch must show 3,
        // not the 2 of the first outline.
        ellipse.getEllipticArcSegment();

        ellipse.setRadiusX(new Value(3.0, p));

        assertEquals(3.0, ellipse.getEllipticArcSegment().getMajorRad(), 1e-9);
    }

    @Test
    void aSizedEllipseDiffersFromOneWithoutRadii() {
        Ellipse sized = new Ellipse(2.0, 1.0, new Parser());
        Ellipse empty = new Ellipse();
        // The types are made equal so the comparison has to turn on something other than type.
        empty.setType(sized.getType());

        assertFalse(sized.thingApproxEquals(empty, 1e-6));
    }
}
