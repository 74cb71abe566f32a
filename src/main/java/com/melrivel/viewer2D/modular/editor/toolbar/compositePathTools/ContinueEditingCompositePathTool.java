/*
 * Offers a "Continue Editing" button that returns to composite path drawing. It is visible only
 * when exactly one thing is selected and that thing is an open CompositePath. Pressing it sets a
 * new CompPathSketchMode on the sketch manager when one CompositePath is selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class ContinueEditingCompositePathTool extends ContextButtonTool {

    public ContinueEditingCompositePathTool(Editor editor) {
        this(editor, true);
    }

    public ContinueEditingCompositePathTool(Editor editor, boolean autoUpdate) {
        super("Continue Editing", editor, autoUpdate);
    }

    // this button resumes drawing the selected composite path
    @Override
    public void onButton() {
        // This test does not look at isClosed as checkVisible does, so a closed selected path
        // still passes it.
        if (this.getSelectionManager().has1SelectedThing2D() && this.getSelectionManager().getSelectedThing() instanceof CompositePath) {
            editor.getSketchManager().setMode(new CompPathSketchMode(editor));
        }
    }

    @Override
    public void checkVisible() {

        // Resetting to hidden on every check makes the button disappear once the selection is no
        // longer a single open path.
        this.getComponent().setVisible(false);

        // make this button visible when a single open path is selected
        if (this.getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t != null && t instanceof CompositePath) {
                if (!((CompositePath)t).isClosed()) {
                    getComponent().setVisible(true);
                }
            }
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
