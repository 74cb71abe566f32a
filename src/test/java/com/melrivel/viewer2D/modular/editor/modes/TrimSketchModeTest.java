/*
 * Sets up a face editor with three selected cutout squares, enters trim mode with answer panes
 * fixed in advance, clicks once at (4, 5) to trim, and leaves the mode by switching to move mode.
 * Leaving the mode asks the question about cutouts that are not closed. Each test answers that
 * question differently. No must undo back to the three original rectangles, OK must keep trim
 * mode, and Cancel must drop the open paths so that an undo and a redo bring back only closed
 * paths.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.dialogs.optionpane.CancelMockOptionPane;
import com.melrivel.utils.dialogs.optionpane.NoMockOptionPane;
import com.melrivel.utils.dialogs.optionpane.OkayMockOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.MouseRouter;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.event.InputEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrimSketchModeTest {

    /**
     * Makes a square cutout of the given side, attached to root at (x, y) with angle 0 and the
     * root's parser. Attaching it makes it one of root's attachments, which the tests count later.
     */
    private static Rectangle addSquare(Thing2D root, double side, double x, double y) {
        Parser p = root.getParser();
        Rectangle square = new Rectangle(side, side, p);
        square.setType(PathType.CUTOUT);
        new Attachment2D(root, square, x, y, 0, p);
        return square;
    }

    /**
     * Trims two overlapping squares and a separate one, erasing one inner edge so the overlap
     * leaves an open path and the separate square a closed one, then leaves the mode answering
     * the non-closed cutouts question with the given pane.
     */
    private static FaceEditor trimAndLeave(Path dataDir, OptionPane nonClosedAnswer) throws Exception {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        Thing2D root = editor.getThing2DToDraw();
        // The two squares of side 4, at (2, 2) and (4, 4), overlap. The side 1 square at (1, 8)
        // stands apart from both.
        editor.getSelectionManager().addSelectedObject(addSquare(root, 4.0, 2, 2));
        editor.getSelectionManager().addSelectedObject(addSquare(root, 4.0, 4, 4));
        editor.getSelectionManager().addSelectedObject(addSquare(root, 1.0, 1, 8));
        // The same OK pane answers the first three questions, so only the answer to the non-closed
        // cutouts question varies.
        OkayMockOptionPane ok = new OkayMockOptionPane();
        editor.getSketchManager().setMode(new TrimSketchMode(editor, ok, ok, ok, nonClosedAnswer));

        MouseRouter router = editor.getMouseRouter();
        // Entering, then pressing and releasing button 1 at (4, 5), makes one click at the point
        // where the trim erases an inner edge.
        router.mouseEntered(router.makeMouseEvent(4, 5, 0, 0));
        router.mousePressed(router.makeMouseEvent(4, 5, 1, InputEvent.BUTTON1_MASK));
        router.mouseReleased(router.makeMouseEvent(4, 5, 1, InputEvent.BUTTON1_MASK));
        // Switching to move mode leaves trim mode, which is where the non-closed question is
        // answered by the given pane.
        editor.setMoveMode();
        return editor;
    }

    @Test
    void undoInTheNonClosedCutoutsQuestionLeavesOnlyTheOriginalShapes(@TempDir Path dataDir) throws Exception {
        FaceEditor editor = trimAndLeave(dataDir, new NoMockOptionPane());

        assertEquals(3, editor.getThing2DToDraw().getAttachment2Ds().size());
        assertTrue(editor.getThing2DToDraw().getAttachment2Ds().stream().allMatch(a -> a.getChild() instanceof Rectangle));
    }

    @Test
    void continueTrimmingInTheNonClosedCutoutsQuestionKeepsTrimModeShown(@TempDir Path dataDir) throws Exception {
        FaceEditor editor = trimAndLeave(dataDir, new OkayMockOptionPane());

        assertTrue(editor.getSketchManager().getCurrentMode() instanceof TrimSketchMode);
        assertEquals("Trim", editor.getStatusBar().getMode().getText());
    }

    @Test
    void openPathsDroppedOnAcceptDoNotComeBackWithRedo(@TempDir Path dataDir) throws Exception {
        FaceEditor editor = trimAndLeave(dataDir, new CancelMockOptionPane());
        // Undo then redo replays the accepted trim, and the open paths dropped on accept must stay
        // gone.
        editor.getUndoManager().undo();
        editor.getUndoManager().redo();

        // the separate square always comes back as a closed path; no open path may come back
        assertFalse(editor.getThing2DToDraw().getAttachment2Ds().isEmpty());
        assertTrue(editor.getThing2DToDraw().getAttachment2Ds().stream().allMatch(a -> ((CompositePath) a.getChild()).isClosed()));
    }
}
