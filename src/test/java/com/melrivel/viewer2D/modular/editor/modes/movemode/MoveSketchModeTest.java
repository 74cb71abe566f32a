/*
 * Checks that move mode leaves its dragging state when the next event after a drag is a plain
 * mouseMoved with no button held. That happens when the button release was taken by a dialog
 * instead of the canvas.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.dialogs.optionpane.NoMockOptionPane;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.MouseRouter;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode.MOVE_SKETCH_STATE;

import java.awt.event.InputEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MoveSketchModeTest {

    @Test
    void aMoveAfterAMissedReleaseLeavesTheDrag(@TempDir Path dataDir) throws Exception {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        TemplateBuilder.addCircle(editor.getThing2DToDraw(), PathType.CUTOUT, new double[] { 5, 5 }, 0.5, true);
        MoveSketchMode mode = (MoveSketchMode) editor.getSketchManager().getCurrentMode();
        // Gives the mode an option pane that answers No when the Free Edit Warning is asked, so no
        // dialog waits for a user.
        mode.setFreeEditablePane(new NoMockOptionPane());
        MouseRouter router = editor.getMouseRouter();

        router.mouseEntered(router.makeMouseEvent(5, 5, 0, 0));
        // Pressing at (5,5) hits the circle's centre, so the half-unit drag that follows moves it
        // and puts the mode in DRAGGING_SOMETHING.
        router.mousePressed(router.makeMouseEvent(5, 5, 1, InputEvent.BUTTON1_MASK));
        router.mouseDragged(router.makeMouseEvent(5.5, 5, 0, InputEvent.BUTTON1_MASK));
        assertEquals(MOVE_SKETCH_STATE.DRAGGING_SOMETHING, mode.getCurrentState().getMoveName());
        // the release went to the Free Edit Warning (answered No here), not to the canvas
        router.mouseMoved(router.makeMouseEvent(7, 7, 0, 0));

        // The move carries modifiers 0, so no button is held. The mode has to treat that as the
        // end of the drag and fall back to NOT_EMPTY.
        assertEquals(MOVE_SKETCH_STATE.NOT_EMPTY, mode.getCurrentState().getMoveName());
    }
}
