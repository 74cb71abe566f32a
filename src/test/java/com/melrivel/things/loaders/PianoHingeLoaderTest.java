/*
 * Checks that PianoHingeLoader reads a saved lengthEditable of false into the hinge it builds.
 */
package com.melrivel.things.loaders;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.formula.Parser;
import com.melrivel.things.hinges.PianoHinge;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PianoHingeLoaderTest {

    @Test
    void aLoadedPianoHingeKeepsItsSavedSettings() {
        Map<String, Object> saved = new HashMap<>();
        saved.put("name", "Piano Hinge");
        saved.put("lengthEditable", false);

        // The hinge is built from the map alone, with null as the first argument.
        PianoHinge hinge = new PianoHingeLoader().importYAML(null, saved, new Parser(), true);

        assertFalse(hinge.isLengthEditable());
    }
}
