/*
 * Action that switches the sketch manager into pick-a-bend mode and notifies its observer, leaving
 * the draw-type actions as they are.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.PickABendSketchMode;

import java.awt.event.ActionEvent;

public class ChangePickABendSketchModeAction extends EditorAction {

    public ChangePickABendSketchModeAction(Editor editor) {
        super(editor, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ignored unless the editor and its sketch manager exist and the event comes from an
        // ActionableComponent.
        if (editor != null && editor.getSketchManager() != null && e.getSource() instanceof ActionableComponent) {
            editor.getSketchManager().setMode(new PickABendSketchMode(editor));
            notifyObserver();
        }
    }
}
