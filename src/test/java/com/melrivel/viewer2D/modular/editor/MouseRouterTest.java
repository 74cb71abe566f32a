/*
 * Checks that dragging a box past the edge of the face editor ends the box at mouseExited, as if
 * it had been released there. The hole inside the box ends up selected, move mode leaves its drag,
 * and no selection rectangle stays under the root.
 */
package com.melrivel.viewer2D.modular.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode.MOVE_SKETCH_STATE;

import java.awt.event.InputEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MouseRouterTest {

    @Test
    void aBoxDraggedOutOfTheCanvasEndsThereLikeARelease(@TempDir Path dataDir) throws Exception {
        // Points the data directory at the JUnit temporary folder, so each run gives the editor
        // created next a fresh folder.
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        Thing2D root = editor.getThing2DToDraw();
        // Radius 0.5 at (5,5) puts the hole between 4.5 and 5.5 on both axes, inside the box
        // already spanned from (2,2) to (8,8) before the pointer leaves.
        Circle hole = TemplateBuilder.addCircle(root, PathType.CUTOUT, new double[] { 5, 5 }, 0.5, true);
        MouseRouter router = editor.getMouseRouter();

        router.mouseEntered(router.makeMouseEvent(2, 2, 0, 0));
        router.mousePressed(router.makeMouseEvent(2, 2, 1, InputEvent.BUTTON1_MASK));
        router.mouseDragged(router.makeMouseEvent(8, 8, 0, InputEvent.BUTTON1_MASK));
        // the pointer leaves the canvas with the button held; the release out there never reaches the editor
        router.mouseExited(router.makeMouseEvent(12, 12, 0, InputEvent.BUTTON1_MASK));
        // This release comes after mouseExited, so the checks below need the outcome of the exit
        // to survive a late release sent from outside the canvas.
        router.mouseReleased(router.makeMouseEvent(12, 12, 1, InputEvent.BUTTON1_MASK));

        MoveSketchMode mode = (MoveSketchMode) editor.getSketchManager().getCurrentMode();
        // NOT_EMPTY rather than a dragging state means the drag ended at the exit while something
        // stays selected.
        assertEquals(MOVE_SKETCH_STATE.NOT_EMPTY, mode.getCurrentState().getMoveName());
        assertTrue(editor.getSelectionManager().hasSelectable(hole));
        // No SELECTION_RECT child is left attached to the root, so the box drawn during the drag
        // was removed when the drag ended.
        assertTrue(root.getAttachment2Ds().stream().noneMatch(a -> a.getChild().getType() == PathType.SELECTION_RECT));
    }
}
