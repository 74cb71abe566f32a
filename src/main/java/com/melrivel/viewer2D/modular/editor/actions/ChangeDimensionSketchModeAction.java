/*
 * Action that switches the sketch manager to dimension-line mode, disables the draw-type actions
 * and notifies its observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.event.ActionEvent;

public class ChangeDimensionSketchModeAction extends EditorAction {

    public ChangeDimensionSketchModeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Add dimension lines to your design");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // No ActionableComponent source is required, so an event from any source switches the mode
        // once the editor and its sketch manager exist.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new DimensionSketchMode(editor));
            editor.getActionManager().disableDrawTypeActions();
            notifyObserver();
        }
    }
}
