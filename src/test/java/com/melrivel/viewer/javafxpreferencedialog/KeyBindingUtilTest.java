/*
 * Checks the conversion both ways between a key binding's text and a key stroke, including the
 * empty case.
 */
package com.melrivel.viewer.javafxpreferencedialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.viewer.designeractions.DesignerKeyStroke;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class KeyBindingUtilTest {

    @Test
    void aTypedBindingBecomesAStrokeAndReadsBackAsTheSameText() {
        // A lowercase a with Ctrl becomes VK_A with CTRL_DOWN_MASK, and it reads back as Ctrl+A
        // with the key in upper case.
        DesignerKeyStroke stroke = KeyBindingUtil.getKeyStrokeFromString("a", "Ctrl");
        assertEquals(KeyEvent.VK_A, stroke.getKeyCode());
        assertEquals(InputEvent.CTRL_DOWN_MASK, stroke.getModifiers());
        assertEquals("Ctrl+A", KeyBindingUtil.getStringFromKeyStroke(stroke));
    }

    @Test
    void aBindingWithoutAKeyGivesNoStrokeAndEmptyText() {
        // An empty key gives a null stroke, and a null stroke gives empty text.
        assertNull(KeyBindingUtil.getKeyStrokeFromString("", "Ctrl"));
        assertEquals("", KeyBindingUtil.getStringFromKeyStroke(null));
    }
}
