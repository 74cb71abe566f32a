/*
 * Action that sets the editor's draw type to construct and notifies its observer; the sketch mode
 * itself is left untouched.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class ChangeConstructDrawTypeAction extends EditorAction {

    public ChangeConstructDrawTypeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Set to construct mode to add a note or reference to your design");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Needs only the editor and an ActionableComponent source, with no sketch manager check;
        // when either is missing, the failure is only logged and the draw type stays as it was.
        if (editor != null && e.getSource() instanceof ActionableComponent) {
            editor.setDrawType(PathType.CONSTRUCT);
            notifyObserver();
        } else {
            Logger.getInstance().addEntry("silly", "failed to set draw type");
        }
    }
}
