/*
 * Checks that counting weld setups includes sub-assemblies. One setup on the top and two on a sub
 * placed in it give 3 counted from the top and 2 from the sub alone.
 */
package com.melrivel.things.welds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.Assembly;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.welds.setups.WeldSetup;

import org.junit.jupiter.api.Test;

class WeldSetupsCalculatorTest {

    @Test
    void anOrderCountsTheWeldSetupsOfEveryAssemblyInIt() {
        Assembly top = new Assembly();
        Assembly sub = new Assembly();
        new AbsolutePlace(top, sub);
        top.addWeldSetup(new WeldSetup());
        sub.addWeldSetup(new WeldSetup());
        sub.addWeldSetup(new WeldSetup());

        assertEquals(3, WeldSetupsCalculator.getNumberSetups(top));
        assertEquals(2, WeldSetupsCalculator.getNumberSetups(sub));
    }
}
