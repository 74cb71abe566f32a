/*
 * Places two snap points in a root assembly, with the second shifted by (2, 1, 3), and joins them
 * with a dimension line. The first test applies the x-perpendicular option and checks what it
 * measures. The second checks that a copy keeps that measurement, and that unClone brings it back
 * after the y option has changed the line. The expected 1.0 is the y offset between the points.
 */
package com.melrivel.things.annotation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.space.Translation3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.viewer3D.modular.editor.modes.DimensionLineXPerpOption;
import com.melrivel.viewer3D.modular.editor.modes.DimensionLineYPerpOption;

import org.junit.jupiter.api.Test;

class DimensionLine3DTest {

    @Test
    void theXPerpendicularOptionMeasuresInThePlaneOfTheFirstPointAndDrawsAlongX() {
        Assembly root = new Assembly();
        SnapPt3D first = new SnapPt3D();
        SnapPt3D second = new SnapPt3D();
        new AbsolutePlace(root, first);
        // Only the second point is moved, so (2, 1, 3) is the whole offset between the two points.
        new AbsolutePlace(root, second).addTransform(new Translation3D(2, 1, 3), root.getParser());
        DimensionLine3D dimensionLine = new DimensionLine3D();
        new AbsolutePlace(root, dimensionLine);
        dimensionLine.setFirstThing(first);
        dimensionLine.setSecondThing(second);

        new DimensionLineXPerpOption().changeDimensionType(dimensionLine, null, root);

        // P2 is brought down to z 0, the plane of the first point, instead of the second point's z
        // of 3.
        assertEquals(0.0, dimensionLine.getP2()[2], 1e-9);
        assertArrayEquals(new double[]{1, 0, 0}, dimensionLine.getPerpendicular(), 1e-9);
        // With z dropped and the line drawn along x, only the y offset of 1 is measured; the x
        // offset of 2 does not count.
        assertEquals(1.0, dimensionLine.getMeasuredValue(), 1e-9);
    }

    @Test
    void aCopyAndAnUndoKeepTheMeasurementOfALineMeasuredAcrossItsOffset() throws Exception {
        Assembly root = new Assembly();
        SnapPt3D first = new SnapPt3D();
        SnapPt3D second = new SnapPt3D();
        new AbsolutePlace(root, first);
        new AbsolutePlace(root, second).addTransform(new Translation3D(2, 1, 3), root.getParser());
        DimensionLine3D dimensionLine = new DimensionLine3D();
        // In this test the line joins the root through its annotation manager, the same way the
        // copy is added below.
        root.getAnnotation3DManager().add(dimensionLine);
        dimensionLine.setFirstThing(first);
        dimensionLine.setSecondThing(second);
        new DimensionLineXPerpOption().changeDimensionType(dimensionLine, null, root);

        DimensionLine3D copy = dimensionLine.copy();
        root.getAnnotation3DManager().add(copy);
        assertEquals(1.0, copy.getMeasuredValue(), 1e-9);

        // The clone is taken while the x option is in force, so unClone must restore that state
        // after the y option changes it.
        DimensionLine3D saved = dimensionLine.clone();
        new DimensionLineYPerpOption().changeDimensionType(dimensionLine, null, root);
        dimensionLine.unClone(saved);
        assertEquals(1.0, dimensionLine.getMeasuredValue(), 1e-9);
        assertArrayEquals(new double[]{1, 0, 0}, dimensionLine.getPerpendicular(), 1e-9);
    }
}
