/*
 * Builds a cutout editor through its builder and director, with a temporary data directory, and
 * checks three things. The editor starts in move mode, shows the cutout it is given and switches
 * to rectangle mode through its action. Pen mode sets the pen draw type and disables the cutout
 * draw type action while the pen one stays enabled. The grid snap action flips snapping each time
 * it gets an event from a key binding.
 */
package com.melrivel.viewer2D.modular.editor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.editor.actions.ChangePenDrawTypeAction;
import com.melrivel.viewer2D.modular.editor.builders.CutoutEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.Editor2DDirector;
import com.melrivel.viewer2D.modular.editor.modes.PenSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.RectangleSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import java.awt.event.ActionEvent;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CutoutEditorTest {

    /**
     * The data directory is overridden before the editor is made. The director runs the build
     * steps, and the builder then hands back the finished editor.
     */
    private static CutoutEditor openCutoutEditor(Path dataDir) {
        DataDirs.setOverrideDataDir(dataDir.toString());
        CutoutEditorBuilder builder = new CutoutEditorBuilder();
        new Editor2DDirector(builder).makeEditor();
        return builder.getEditor();
    }

    @Test
    void aCutoutOpensInTheCutoutEditorAndItsSketchToolsChangeTheMode(@TempDir Path dataDir) {
        CutoutEditor editor = openCutoutEditor(dataDir);
        assertInstanceOf(MoveSketchMode.class, editor.getSketchManager().getCurrentMode());

        // The 2.0 by 1.0 rectangle is passed in directly, so getThing2DToDraw must return that
        // same object.
        Rectangle cutout = new Rectangle(2.0, 1.0, new Parser());
        editor.setEditorRootThing(new CutoutEditorRootThing(cutout));
        assertSame(cutout, editor.getThing2DToDraw());

        // The action is triggered directly, with no button or event involved.
        editor.getActionManager().getChangeRectangleSketchModeAction().onDummyAction(true);
        assertInstanceOf(RectangleSketchMode.class, editor.getSketchManager().getCurrentMode());
    }

    @Test
    void thePenModeLeavesOnlyThePenDrawTypeToChoose(@TempDir Path dataDir) {
        CutoutEditor editor = openCutoutEditor(dataDir);
        editor.setEditorRootThing(new CutoutEditorRootThing(new Rectangle(2.0, 1.0, new Parser())));

        editor.getActionManager().getChangePenSketchModeAction().onDummyAction(true);

        assertInstanceOf(PenSketchMode.class, editor.getSketchManager().getCurrentMode());
        assertSame(PathType.PEN, editor.getDrawType());
        assertFalse(editor.getActionManager().getChangeCutoutDrawTypeAction().isEnabled());
        assertTrue(editor.getActionManager().getAction(ChangePenDrawTypeAction.class).isEnabled());
    }

    @Test
    void theGridSnapShortcutTogglesSnappingWhileTheGridShows(@TempDir Path dataDir) {
        CutoutEditor editor = openCutoutEditor(dataDir);
        GridManager grid = editor.getCanvas().getGridManager();
        // Grid shown with snapping off gives a known starting point for the two toggles.
        grid.setShowGrid(true);
        grid.setSnapToGrid(false);

        // a key binding's event comes from the editor, not from a toggle button
        ActionEvent key = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "Toggle Snap");
        // Each call inverts the snap flag: off to on here, then on to off below.
        editor.getActionManager().getGridSnapAction().actionPerformed(key);
        assertTrue(grid.isSnapToGrid());
        editor.getActionManager().getGridSnapAction().actionPerformed(key);
        assertFalse(grid.isSnapToGrid());
    }
}
