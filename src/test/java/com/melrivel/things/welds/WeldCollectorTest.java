/*
 * Checks that collecting or looking up welds stops at the assembly asked. With one weld on the top
 * assembly and one on a sub-assembly placed in it, only the top weld is collected, and the sub
 * weld's ID is not found from the top.
 */
package com.melrivel.things.welds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.things.Assembly;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.id.DesignerID;

import java.util.List;

import org.junit.jupiter.api.Test;

class WeldCollectorTest {

    @Test
    void aWeldIDIsLookedUpInItsOwnAssemblyOnly() {
        Assembly top = new Assembly();
        Assembly sub = new Assembly();
        new AbsolutePlace(top, sub);
        PlugWeld topWeld = new PlugWeld();
        topWeld.setWeldID("top weld");
        top.addWeld(topWeld);
        PlugWeld subWeld = new PlugWeld();
        subWeld.setWeldID("sub weld");
        sub.addWeld(subWeld);

        assertEquals(List.of(topWeld), WeldCollector.getAllWeldsInThing3DOnly(top));
        assertFalse(WeldByIDRetriever.findWeldByIDInAssemblyOnly(top, new DesignerID("sub weld")).isPresent());
    }
}
