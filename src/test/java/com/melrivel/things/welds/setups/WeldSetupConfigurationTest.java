/*
 * Checks removeSetupDuplication on three setups over welds b and c. The middle setup holds both
 * welds and clashes with each neighbour. Only the middle one is removed. The first setup, which
 * shares just weld b with it, is kept, and the remaining order is preserved.
 */
package com.melrivel.things.welds.setups;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.Assembly;
import com.melrivel.things.welds.PlugWeld;
import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WeldSetupConfigurationTest {

    /**
     * Each weld gets its ID and joins the assembly before any setup refers to it.
     */
    private static Weld weld(Assembly assembly, String id) {
        PlugWeld weld = new PlugWeld();
        weld.setWeldID(id);
        assembly.addWeld(weld);
        return weld;
    }

    @Test
    void aSetupDroppedForAClashDoesNotDropAnEarlierSetupThatSharesOnlyItsOtherWeld() {
        Assembly assembly = new Assembly();
        Weld b = weld(assembly, "b");
        Weld c = weld(assembly, "c");
        WeldSetup first = new WeldSetup(List.of(b));
        WeldSetup clashing = new WeldSetup(List.of(b, c));
        WeldSetup last = new WeldSetup(List.of(c));
        // A List.of list cannot be changed, so the setups are handed over in an ArrayList.
        WeldSetupConfiguration configuration = new WeldSetupConfiguration(new ArrayList<>(List.of(first, clashing, last)));

        configuration.removeSetupDuplication();

        assertEquals(List.of(first, last), configuration.getWeldSetups());
    }
}
