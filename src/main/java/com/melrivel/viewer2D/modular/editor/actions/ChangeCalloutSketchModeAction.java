/*
 * Action that switches the sketch manager to callout mode, disables the draw-type actions and
 * notifies its observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

import java.awt.event.ActionEvent;

public class ChangeCalloutSketchModeAction extends EditorAction {

    public ChangeCalloutSketchModeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Create a callout");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Unlike most of the mode actions here, no ActionableComponent source is required, so an
        // event from any source switches the mode.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new CalloutSketchMode(editor));
            editor.getActionManager().disableDrawTypeActions();
            notifyObserver();
        }
    }
}
