/*
 * Checks NotesTool with one selected circle. A note made with OnNew and left unedited is dropped
 * when the text area loses focus. A key typed into the area afterwards lets the next focus loss
 * store the area's text as the circle's only note.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NotesToolTest {

    @Test
    void textTypedAfterAnUneditedNewNoteWasDroppedIsKeptAsANote(@TempDir Path dataDir) throws Exception {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        Circle hole = TemplateBuilder.addCircle(editor.getThing2DToDraw(), PathType.CUTOUT, new double[] { 5, 5 }, 0.5, true);
        editor.getSelectionManager().setSelectedObjects(List.of(hole));
        NotesTool tool = new NotesTool(editor, true);
        // The tool is refreshed with the circle selected before the JTextArea is looked up; get(0)
        // throws if the tool's component holds none.
        tool.onRefreshTool();
        JTextArea noteText = AWTUtils.getAllComponents(tool.getComponent(), JTextArea.class).get(0);

        // a new note is left with its placeholder and focus moves away, which drops it
        tool.OnNew();
        // focusLost is called on the tool directly, with the text area as source, as when focus
        // leaves the area.
        tool.focusLost(new FocusEvent(noteText, FocusEvent.FOCUS_LOST));
        // The unedited new note was not kept, so the circle still has no notes.
        assertEquals(0, hole.getNotes().size());

        // typing into the field again makes a note that keeps the text
        tool.keyTyped(new KeyEvent(noteText, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
        noteText.setText("check the hole size");
        tool.focusLost(new FocusEvent(noteText, FocusEvent.FOCUS_LOST));
        // Exactly one note, holding the area's text at the moment focus was lost.
        assertEquals(1, hole.getNotes().size());
        assertEquals("check the hole size", hole.getNotes().get(0).getNote());
    }
}
