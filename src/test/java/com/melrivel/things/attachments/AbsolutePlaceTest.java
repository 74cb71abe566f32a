/*
 * Upgrades legacy AbsolutePlace_v6 placements into AbsolutePlace under a new Part. It checks that
 * the x and y axes given to the legacy placement point the same way in the new transform.
 */
package com.melrivel.things.attachments;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.melrivel.formula.Parser;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Part;
import com.melrivel.things.legacy.AbsolutePlace_v6;
import com.melrivel.things.legacy.Part_v6;

import org.junit.jupiter.api.Test;

class AbsolutePlaceTest {

    /** Returns the child's x and y axes as the upgraded placement puts them in the parent. */
    private static double[][] upgradedAxes(double[] xAxis, double[] yAxis) {
        Part parent = new Part();
        Parser p = parent.getParser();
        // The origin is at zero, so only the axes shape the transform checked below.
        AbsolutePlace_v6 legacy = new AbsolutePlace_v6(null, new Part_v6("child"),
                new ValuePoint3D(new double[]{0, 0, 0}, p), new ValuePoint3D(xAxis, p), new ValuePoint3D(yAxis, p), null);
        double[][] m = Transform3DHelpers.getMatrixTransform(
                new AbsolutePlace(legacy, parent).getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS));
        // The first two columns of the 3x3 block are where the child's x and y axes end up; each
        // column is read out as one row.
        return new double[][]{{m[0][0], m[1][0], m[2][0]}, {m[0][1], m[1][1], m[2][1]}};
    }

    @Test
    void aLegacyPlacementKeepsTheOrientationOfItsAxes() {
        // X stays on x while y is turned onto z.
        double[][] yAlongZ = upgradedAxes(new double[]{1, 0, 0}, new double[]{0, 0, 1});
        assertArrayEquals(new double[]{1, 0, 0}, yAlongZ[0], 1e-9);
        assertArrayEquals(new double[]{0, 0, 1}, yAlongZ[1], 1e-9);

        // Neither axis stays put here: x goes to z and y goes to x.
        double[][] bothTurned = upgradedAxes(new double[]{0, 0, 1}, new double[]{1, 0, 0});
        assertArrayEquals(new double[]{0, 0, 1}, bothTurned[0], 1e-9);
        assertArrayEquals(new double[]{1, 0, 0}, bothTurned[1], 1e-9);
    }
}
