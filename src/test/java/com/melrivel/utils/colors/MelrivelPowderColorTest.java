/*
 * Checks how powder finishes convert on load. Every current finish maps to itself, and older
 * descriptions map to a finish in the current map, including one that passes through several
 * updates in turn.
 */
package com.melrivel.utils.colors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MelrivelPowderColorTest {

    @Test
    void aSavedFinishLoadsAsItselfAndOlderDescriptionsLoadAsAShippedFinish() {
        // Each current finish must come through the conversion unchanged.
        for (String finish : MelrivelPowderColor.getColorStrs()) {
            assertEquals(finish, MelrivelPowderColor.convertColorsOnLoad(finish));
        }
        // one older description through the hard-coded updates, one through powdercoatUpdate.yml
        assertTrue(MelrivelPowderColor.checkIfInCurrentMap(MelrivelPowderColor.convertColorsOnLoad("Black Sandtex, Low Gloss, Fine Texture Polyester Powder")));
        assertTrue(MelrivelPowderColor.checkIfInCurrentMap(MelrivelPowderColor.convertColorsOnLoad("White Sandtex")));
    }

    @Test
    void theOldestLightGrayDescriptionLoadsAsTheCurrentFinishThroughEveryUpdate() {
        // The expected string is the finish this oldest description must reach after every update
        // has been applied in order.
        String loaded = MelrivelPowderColor.convertColorsOnLoad("RAL 7035 Light Gray, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)");

        assertEquals("RAL 7035 Light Gray, PA-1083-LT, Low Gloss, Sandtex, Polyester Powder", loaded);
    }
}
