/*
 * Checks monotonicity2D on vertical segments at x=1, where only y decides: 5 to 2 is decreasing
 * and 2 to 5 is increasing.
 */
package com.melrivel.space;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VecMathTest {

    @Test
    void aVerticalSegmentGoingDownIsDecreasingWhereverItLies() {
        assertEquals(VecMath.MONOTONICITY.DECREASING, VecMath.monotonicity2D(new double[]{1, 5}, new double[]{1, 2}));
        assertEquals(VecMath.MONOTONICITY.INCREASING, VecMath.monotonicity2D(new double[]{1, 2}, new double[]{1, 5}));
    }
}
