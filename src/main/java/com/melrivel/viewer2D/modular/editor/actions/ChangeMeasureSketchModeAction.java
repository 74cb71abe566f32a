/*
 * Action that switches the sketch manager to measuring mode, disables the draw-type actions while
 * measuring, and notifies its observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.MeasureSketchMode;

import java.awt.event.ActionEvent;

public class ChangeMeasureSketchModeAction extends EditorAction {

    public ChangeMeasureSketchModeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Take a measurement");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ignored unless the editor and its sketch manager exist and the event comes from an
        // ActionableComponent source.
        if (editor != null && editor.getSketchManager() != null && e.getSource() instanceof ActionableComponent) {
            editor.getSketchManager().setMode(new MeasureSketchMode(editor));
            editor.getActionManager().disableDrawTypeActions();
            notifyObserver();
        }
    }
}
