/*
 * Checks that FaceFlatsIDVariationReplacer rewrites an ID where the bare face name follows "ID:"
 * into the form "FaceFlats for Face: F1". The trailing ", Rectangle 2" is kept.
 */
package com.melrivel.things.id.descriptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class IDVariationReplacerTest {

    @Test
    void anOldFaceFlatsIdTakesTheCurrentForm() {
        // Quoted so the text is matched literally; otherwise its parentheses would be read as a
        // regex group.
        String variation = Pattern.quote("FACEFLATS: Base (1) Flats, EditorRootThing2D, ID: FaceFlats for Face: F1");
        FaceFlatsIDVariationReplacer replacer = new FaceFlatsIDVariationReplacer();

        assertTrue(replacer.runOn(variation, "FACEFLATS: Base (1) Flats, EditorRootThing2D, ID: F1, Rectangle 2"));
        assertEquals("FACEFLATS: Base (1) Flats, EditorRootThing2D, ID: FaceFlats for Face: F1, Rectangle 2", replacer.getNewID());
    }
}
