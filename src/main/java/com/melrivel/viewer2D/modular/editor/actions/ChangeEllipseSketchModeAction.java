/*
 * Toolbar action that switches the sketch manager into ellipse drawing, re-enables the draw-type
 * actions so a path type can be chosen, and notifies its observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EllipseSketchMode;

import java.awt.event.ActionEvent;

public class ChangeEllipseSketchModeAction extends EditorAction {

    public ChangeEllipseSketchModeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Create an elipse");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only an event from an ActionableComponent changes the mode; other sources, or a missing
        // editor or sketch manager, leave it unchanged.
        if (editor != null && editor.getSketchManager() != null && e.getSource() instanceof ActionableComponent) {
            editor.getSketchManager().setMode(new EllipseSketchMode(editor));
            editor.getActionManager().enableDrawTypeActions();
            notifyObserver();
        }
    }
}
