/*
 * Action that sets the editor's draw type to exclusion and notifies its observer; the current
 * sketch mode is left as it is.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class ChangeExclusionDrawTypeAction extends EditorAction {

    public ChangeExclusionDrawTypeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Set to exclusion mode to mark areas where objects can't be added");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Needs only the editor and an ActionableComponent source, with no sketch manager check;
        // otherwise the failure is only logged and the draw type is not changed.
        if (editor != null && e.getSource() instanceof ActionableComponent) {
            editor.setDrawType(PathType.EXCLUSION);
            notifyObserver();
        } else {
            Logger.getInstance().addEntry("silly", "failed to set draw type");
        }
    }
}
