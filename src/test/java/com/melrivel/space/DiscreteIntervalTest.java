/*
 * Checks that moving a discrete interval shifts both of its ends by the same amount.
 */
package com.melrivel.space;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DiscreteIntervalTest {

    @Test
    void anIntervalMovedFurtherThanItsWidthKeepsItsWidth() {
        // The interval 2..5 is 3 wide. Moved by 10 it becomes 12..15, and then moved by -20 it
        // becomes -8..-5, still 3 wide after crossing zero.
        DiscreteInterval interval = new DiscreteInterval(2, 5);
        interval.moveBy(10);
        assertEquals(new DiscreteInterval(12, 15), interval);
        interval.moveBy(-20);
        assertEquals(new DiscreteInterval(-8, -5), interval);
    }
}
