/*
 * Toolbar action that switches the editor's sketch manager into arc drawing, re-enables the
 * draw-type actions, then notifies its observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.ArcSketchMode;

import java.awt.event.ActionEvent;

public class ChangeArcSketchModeAction extends EditorAction {

    public ChangeArcSketchModeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Create an arc");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only an event from an ActionableComponent changes the mode; any other source, or a
        // missing editor or sketch manager, leaves everything as it was.
        if (editor != null && editor.getSketchManager() != null && e.getSource() instanceof ActionableComponent) {            
            editor.getSketchManager().setMode(new ArcSketchMode(editor));
            editor.getActionManager().enableDrawTypeActions();
            notifyObserver();
        }
    }
}
