/*
 * Checks that a font family set before any font size is applied once the size arrives. The result
 * must be a 12-point font whose family matches what FontFamilies gives for "Serif".
 */
package com.melrivel.things.thing2d.text2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Font;

import org.junit.jupiter.api.Test;

class TextAttributesTest {

    @Test
    void aFamilySetBeforeAnySizeMakesTheFontOnceTheSizeIsSet() {
        TextAttributes attributes = new TextAttributes();
        attributes.setFontFamily("Serif");
        attributes.setFontSize(new Value(12.0, new Parser()));

        Font font = attributes.getTextFont();
        assertEquals(FontFamilies.getFont("Serif", Font.PLAIN, 12).getFamily(), font.getFamily());
        assertEquals(12, font.getSize());
    }
}
