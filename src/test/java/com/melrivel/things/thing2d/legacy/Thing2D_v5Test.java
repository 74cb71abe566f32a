/*
 * Checks the legacy Thing2D_v5 type three ways. Reflecting a copy must leave the original's X
 * alone, and a version 1 circle cutout must keep the rotation of its Cutout element. A
 * grandchild's transform must also pass through its parent's rotation.
 */
package com.melrivel.things.thing2d.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;

import java.awt.geom.Point2D;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class Thing2D_v5Test {

    @Test
    void reflectingACopyLeavesTheOriginalsBoundsAlone() {
        Parser p = new Parser();
        Thing2D_v5 original = new Thing2D_v5("box", p);
        // X is set to 1 before copying; reflectX then turns the copy's X to -2 and must leave the
        // original's at 1.
        original.getX().setValStr(1.0);

        Thing2D_v5 copy = original.copy();
        copy.reflectX();

        assertEquals(-2.0, copy.getX().getVal(), 1e-9);
        assertEquals(1.0, original.getX().getVal(), 1e-9);
    }

    @Test
    void aVersion1CircleCutoutKeepsTheRotationOfItsElement() throws Exception {
        Parser p = new Parser();
        Element cutouts = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(
                        "<Cutouts><Cutout OriginX=\"1\" OriginY=\"2\" rotation=\"30\"><Circle radius=\"0.5\"/></Cutout></Cutouts>")))
                .getDocumentElement();
        Thing2D_v5 parent = new Thing2D_v5("panel", p);

        // The rotation of 30 sits on the Cutout element, not on the Circle, and must end up on the
        // parent's first attachment.
        Thing2D_v5.importPathV1(parent, cutouts, p);

        assertEquals(30.0, parent.getAttachment2Ds().get(0).getDRotCCW(), 1e-9);
    }

    @Test
    void aThingTwoLevelsDownIsPlacedThroughItsParentsRotation() {
        Parser p = new Parser();
        Thing2D_v5 root = new Thing2D_v5("root", p);
        Thing2D_v5 parent = new Thing2D_v5("parent", p);
        Thing2D_v5 child = new Thing2D_v5("child", p);
        new Attachment2D_v5(root, parent, 5.0, 0.0, 90.0, p);
        // The parent sits at (5,0) turned 90 degrees, so the child's offset (1,0) turns into (0,1)
        // and the child's origin lands at (5,1).
        new Attachment2D_v5(parent, child, 1.0, 0.0, 0.0, p);

        Point2D origin = child.getTransform().transform(new Point2D.Double(0, 0), null);

        assertEquals(5.0, origin.getX(), 1e-9);
        assertEquals(1.0, origin.getY(), 1e-9);
    }
}
