/*
 * Action that puts the sketch manager into bend-line mode, disables the draw-type actions while
 * that mode is active, and notifies its observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.BendLineSketchMode;

import java.awt.event.ActionEvent;

public class ChangeBendLineSketchModeAction extends EditorAction {

    public ChangeBendLineSketchModeAction(Editor editor) {
        super(editor, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ignored unless the editor and its sketch manager exist and the event comes from an
        // ActionableComponent.
        if (editor != null && editor.getSketchManager() != null && e.getSource() instanceof ActionableComponent) {
            editor.getSketchManager().setMode(new BendLineSketchMode(editor));
            editor.getActionManager().disableDrawTypeActions();
            notifyObserver();
        }
    }
}
