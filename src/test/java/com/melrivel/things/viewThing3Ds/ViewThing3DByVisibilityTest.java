/*
 * Checks that reading a view manager from a list whose ViewThing3DByVisibility entry holds an
 * empty map leaves that entry out, so the manager comes back empty.
 */
package com.melrivel.things.viewThing3Ds;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.things.Assembly;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ViewThing3DByVisibilityTest {

    @Test
    void anEntryWithoutAViewIsLeftOutWhenADesignIsRead() {
        Assembly parent = new Assembly();
        ViewThing3DManager manager = ViewThing3DManager.importViewThing3DManagerYAML(
                parent, List.of(Map.of("ViewThing3DByVisibility", Map.of())));
        parent.setViewThing3DManager(manager);

        assertTrue(manager.isEmpty());
        // count() forces the stream to run through every reference. The test passes as long as
        // this does not throw.
        parent.gatherReferences().count();
    }
}
