/*
 * Tests the legacy 2D things. A copy can be reflected without touching its original, and a
 * grandchild is placed through its parent's rotation. An arc also keeps its direction when its
 * sweep or its start angle changes.
 */
package com.melrivel.things.thing2d.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class Thing2D_v6Test {

    @Test
    void reflectingACopyLeavesTheOriginalsBoundsAlone() {
        Parser p = new Parser();
        Thing2D_v6 original = new Thing2D_v6("box", p);
        original.getX().setValStr(1.0);

        // The copy must not share the original's x value, or reflecting the copy would move the
        // original as well.
        Thing2D_v6 copy = original.copy();
        copy.reflectX();

        assertEquals(-2.0, copy.getX().getVal(), 1e-9);
        assertEquals(1.0, original.getX().getVal(), 1e-9);
    }

    @Test
    void aThingTwoLevelsDownIsPlacedThroughItsParentsRotation() {
        Parser p = new Parser();
        Thing2D_v6 root = new Thing2D_v6("root", p);
        Thing2D_v6 parent = new Thing2D_v6("parent", p);
        Thing2D_v6 child = new Thing2D_v6("child", p);
        new Attachment2D_v6(root, parent, 5.0, 0.0, 90.0, p);
        // The parent sits at (5, 0) turned 90 degrees, and the child sits at (1, 0) inside the
        // parent. Turning (1, 0) by 90 degrees gives (0, 1), so the child's origin lands at (5,
        // 1).
        new Attachment2D_v6(parent, child, 1.0, 0.0, 0.0, p);

        Point2D origin = child.getTransform().transform(new Point2D.Double(0, 0), null);

        assertEquals(5.0, origin.getX(), 1e-9);
        assertEquals(1.0, origin.getY(), 1e-9);
    }

    @Test
    void narrowingAnArcKeepsItsDirection() {
        // a half circle about (1, 0) from the origin over the top to (2, 0): start at 180, sweep -180
        ArcSegment_v6 arc = new ArcSegment_v6(2.0, 0.0, 1.0, 1.0, new Parser());

        // A sweep of -60 degrees from the start at 180 degrees ends at 120 degrees, which is (1 +
        // cos 120°, sin 120°) = (0.5, √3/2).
        arc.setTheta(-60.0);

        assertEquals(-60.0, arc.getTheta(), 1e-6);
        assertEquals(0.5, arc.getEnd().getX().getVal(), 1e-9);
        assertEquals(Math.sqrt(3) / 2, arc.getEnd().getY().getVal(), 1e-9);
    }

    @Test
    void movingAnArcsStartKeepsItsEndAndDirection() {
        // the same half circle; its start moved along the circle to 45 degrees, short of the end at 0
        ArcSegment_v6 arc = new ArcSegment_v6(2.0, 0.0, 1.0, 1.0, new Parser());

        // The start moves to 45 degrees while the end stays at 0 degrees. The sweep therefore
        // shrinks from -180 to -45 and keeps its sign.
        arc.setTheta0(45.0, new ValuePoint2D(0.0, 0.0, new Parser()));

        assertEquals(45.0, arc.getTheta0(), 1e-6);
        assertEquals(-45.0, arc.getTheta(), 1e-6);
    }
}
