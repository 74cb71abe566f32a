/*
 * Tests TextUtils' line wrapping against a font sized to the wrapping length, and its count of the
 * spaces that follow each word.
 */
package com.melrivel.things.thing2d.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TextUtilsTest {

    @Test
    void wrappedLinesKeepToTheWrappingLength() {
        Font font = new Font("SansSerif", Font.PLAIN, 12);
        String word = "mmmmm";
        // sized so that two words and their spaces fit in one inch and three do not
        double twoWords = TextUtils.getInchesBounds(font, " " + word + " " + word, 72).getWidth();
        double threeWords = TextUtils.getInchesBounds(font, " " + word + " " + word + " " + word, 72).getWidth();
        // The new size is 12 × 2 / (twoWords + threeWords), which makes the mean of the two widths
        // one inch. For example, 0.5 and 0.75 inch at 12 pt give 24 / 1.25 = 19.2 pt, so the
        // widths become 0.8 and 1.2 inch.
        Font sized = font.deriveFont((float) (12.0 * 2.0 / (twoWords + threeWords)));

        String two = " " + word + " " + word;
        // The input is trimmed of its leading space, yet each expected line starts with one.
        String[] lines = TextUtils.getLinesWithWrap((two + two + two).trim(), 1.0, sized);

        assertArrayEquals(new String[]{two, two, two}, lines);
    }

    @Test
    void theSpacesAfterAWordAreCountedWhenTheNextWordAlsoOccursInsideIt() {
        // "cat" is followed by one space and "at" by two. "be", the last word, is followed by
        // none, which gives 0.
        assertEquals(Map.of("cat", 1, "at", 2, "be", 0), TextUtils.getWordSpacePiar("cat at  be"));
    }
}
