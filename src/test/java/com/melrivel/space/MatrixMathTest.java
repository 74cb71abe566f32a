/*
 * Checks MatrixMath and Transform3DHelpers against small motions worked out by hand: collapsing a
 * transform list, turning one direction onto another, and composing affine matrices with three
 * rows.
 */
package com.melrivel.space;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class MatrixMathTest {

    @Test
    void collapsedTransformsAreTheSameMotionAsTheOriginalList() {
        List<Transform3D> transforms = List.of(new Translation3D(1, 2, 3), new Rotation3D(90, new double[]{0, 0, 1}),
                new Translation3D(4, 0, 0));
        double[][] original = Transform3DHelpers.getMatrixTransform(transforms);
        double[][] collapsed = Transform3DHelpers.getMatrixTransform(Transform3DHelpers.tryToCollapse(transforms));
        assertTrue(MatrixMath.equals(original, collapsed, 1e-9));
        // The last transform in the list acts on the point first. The origin goes to (4,0,0), the
        // 90 degree turn about z takes it to (0,4,0), and the shift by (1,2,3) gives (1,6,3).
        assertArrayEquals(new double[]{1, 6, 3}, MatrixMath.multiply(original, new double[]{0, 0, 0}), 1e-9);
    }

    @Test
    void rotationMatTurnsOneDirectionOntoAnotherEvenWhenTheyAreOpposite() {
        double[] from = {0, 0, 1};
        // The targets cover a general turn, no turn at all, and the exact opposite direction,
        // where the two directions alone do not fix an axis to turn about.
        for (double[] to : new double[][]{{1, 0, 0}, {0, 0, 1}, {0, 0, -1}}) {
            // rotationMat takes the target direction first and the source second.
            assertArrayEquals(to, MatrixMath.multiply(MatrixMath.rotationMat(to, from), from), 1e-9);
        }
    }

    @Test
    void affineMatricesWithoutTheirLastRowCompose() {
        // Rows of 3x4 matrices: the left three columns turn the point, the fourth column shifts
        // it, and the last row 0 0 0 1 is left out.
        double[][] shift = {{1, 0, 0, 1}, {0, 1, 0, 0}, {0, 0, 1, 0}};
        double[][] turn = {{0, -1, 0, 0}, {1, 0, 0, 0}, {0, 0, 1, 0}};
        // turn, then shift: the origin goes to (1, 0, 0), the x axis point (1,0,0) to (1, 1, 0)
        double[][] both = MatrixMath.multiply(shift, turn);
        assertArrayEquals(new double[]{1, 1, 0}, MatrixMath.multiply(both, new double[]{1, 0, 0}), 1e-9);
    }
}
