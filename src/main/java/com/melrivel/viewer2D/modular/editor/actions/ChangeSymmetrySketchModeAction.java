/*
 * Editor action that replaces the sketch manager's mode with a new SymmetrySketchMode bound to the
 * editor, then notifies observers; it does nothing when the editor or its sketch manager is null.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.SymmetrySketchMode;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class ChangeSymmetrySketchModeAction extends EditorAction {

    public ChangeSymmetrySketchModeAction(IEditor2D editor) {
        super(editor, true, "CHANGE_SYMMETRY");
        setShortDescription("Check Symmetry");
    }

    public void actionPerformed(DesignerActionEvent e) {
        if (editor != null && editor.getSketchManager() != null) {
            // Unlike the pen sketch action, this leaves the enabled state of the draw-type actions
            // unchanged.
            editor.getSketchManager().setMode(new SymmetrySketchMode(editor));
            notifyObserver();
        }
    }
}
