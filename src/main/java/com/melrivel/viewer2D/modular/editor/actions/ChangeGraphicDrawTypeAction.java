/*
 * Action that sets the editor's draw type to graphic and notifies its observer; the current sketch
 * mode is left as it is.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class ChangeGraphicDrawTypeAction extends EditorAction {

    public ChangeGraphicDrawTypeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Set to graphics mode to apply images via silkscreening or digital printing");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Needs only the editor and an ActionableComponent source, with no sketch manager check;
        // otherwise the failure is only logged and the draw type is not changed.
        if (editor != null && e.getSource() instanceof ActionableComponent) {
            editor.setDrawType(PathType.GRAPHIC);
            notifyObserver();
        } else {
            Logger.getInstance().addEntry("silly", "failed to set draw type");
        }
    }
}
