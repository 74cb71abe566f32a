/*
 * Checks the editor key bindings table. A text search returns the functions whose names contain
 * the text, menu mnemonics are looked up by name, and saved key and modifier text is turned back
 * into key strokes. The data directory is pointed once at a static temporary folder before any
 * test runs, so every test shares it.
 */
package com.melrivel.viewer2D.modular.editor.keybindings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.designeractions.DesignerKeyStroke;
import com.melrivel.viewer.javafxpreferencedialog.KeyBinder;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorKeyBindingsTest {

    @TempDir
    static Path dataDir;

    @BeforeAll
    static void useATemporaryDataDir() {
        DataDirs.setOverrideDataDir(dataDir.toString());
    }

    @Test
    void searchingTheBindingsFindsEveryFunctionWhoseNameHoldsTheText() {
        List<String> found = EditorKeyBindings.getSearchResults("zoom").stream()
                .map(KeyBinder::getKey).collect(Collectors.toList());
        // The expected list has a fixed order, so the order of the search results is checked as
        // well.
        assertEquals(List.of("ZOOM_IN", "ZOOM_OUT"), found);
        assertEquals(KeyEvent.VK_I, EditorKeyBindings.get("ZOOM_IN").getValue().get(0).getKeyCode());
    }

    @Test
    void aMenuMnemonicComesFromItsConstantAndAMenuWithoutOneHasNone() {
        assertEquals(KeyEvent.VK_F, EditorKeyBindings.getMnemonic("FILE_MENU"));
        assertEquals(KeyEvent.VK_UNDEFINED, EditorKeyBindings.getMnemonic("EXIT_MENU"));
    }

    @Test
    void aSavedBindingIsReadBackWithAllItsModifiersAndAnEmptyOneAsNoStroke() {
        DesignerKeyStroke stroke = EditorKeyBindings.toKeyStroke("A", "Ctrl+Shift");
        assertEquals(KeyEvent.VK_A, stroke.getKeyCode());
        assertEquals(InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, stroke.getModifiers());
        // Empty key text and empty modifier text give null, which stands for no bound stroke.
        assertNull(EditorKeyBindings.toKeyStroke("", ""));
    }

    @Test
    void aSpaceOrPunctuationKeyIsReadBackByTheNameItWasSavedUnder() {
        // the settings save a key by its AWT name, such as "Space" or "Back Slash"
        for (int key : new int[] {KeyEvent.VK_SPACE, KeyEvent.VK_ENTER, KeyEvent.VK_TAB, KeyEvent.VK_COMMA,
                KeyEvent.VK_PERIOD, KeyEvent.VK_SLASH, KeyEvent.VK_BACK_SLASH}) {
            // Each key must come back to the same key code when its getKeyText name goes through
            // toKeyStroke.
            assertEquals(key, EditorKeyBindings.toKeyStroke(KeyEvent.getKeyText(key), "Ctrl").getKeyCode());
        }
    }
}
