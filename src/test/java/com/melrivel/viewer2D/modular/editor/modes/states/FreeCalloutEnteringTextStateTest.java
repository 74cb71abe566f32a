/*
 * Places a free callout by calling the mode's mouse and key handlers directly, then checks that
 * Shift+Enter puts Constants.eol into the callout text instead of finishing the callout.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melrivel.utils.Constants;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.modes.FreeCalloutSketchMode;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FreeCalloutEnteringTextStateTest {

    @Test
    void shiftEnterPutsALineBreakInTheCalloutText(@TempDir Path dataDir) throws Exception {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        // The mode is built by hand and installed on the sketch manager, and its handlers are then
        // called directly rather than through the mouse router.
        FreeCalloutSketchMode mode = new FreeCalloutSketchMode(editor);
        editor.getSketchManager().setMode(mode);
        // anchor, then text position
        mode.mousePressed(new double[] { 2, 2 });
        mode.mouseReleased(new double[] { 2, 2 });
        mode.mousePressed(new double[] { 5, 5 });
        mode.mouseReleased(new double[] { 5, 5 });

        Component canvas = editor.getCanvas().getComponent();
        // Typed characters arrive as KEY_TYPED events with VK_UNDEFINED as the key code, as AWT
        // delivers them.
        mode.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'A'));
        // Shift is pressed on its own first and every event up to its release carries
        // SHIFT_DOWN_MASK. So the Enter is seen with Shift held, whether the mode tracks the Shift
        // key or reads the event's modifiers.
        mode.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
        // Enter comes as a KEY_PRESSED and then a KEY_TYPED '\n', as a keyboard sends it. The
        // expected text holds a single line break, so the pair must add only one.
        mode.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ENTER, '\n'));
        mode.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_UNDEFINED, '\n'));
        // Shift is released before 'B', so B is typed plainly.
        mode.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
        mode.keyTyped(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'B'));

        assertNotNull(mode.getDrawObj(), "Shift+Enter finished the callout");
        // The expected text is 'A', one Constants.eol, then 'B', so the break is stored as
        // Constants.eol and not as the key event's own character.
        assertEquals("A" + Constants.eol + "B", mode.getDrawObj().getCalloutText().getText());
    }
}
