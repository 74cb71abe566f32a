/*
 * Action that sets the masking draw type, copies the source component's selected state onto this
 * action's components, and reselects masking when notifying leaves no draw type selected.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class ChangeMaskingDrawTypeAction extends EditorAction {

    public ChangeMaskingDrawTypeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Set to masking mode to mark areas that can't be painted");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (editor != null && e.getSource() instanceof ActionableComponent) {
            editor.setDrawType(PathType.MASKING);
            // Copies the clicked component's selected state to this action's components before the
            // observer is told, so all of them show the same state.
            setComponentsSelected(((ActionableComponent) e.getSource()).isSelected());
            notifyObserver();
            // If notifying left nothing selected, for example after clicking masking again to
            // unselect it, masking is selected and set again so the toggle does not end with no
            // draw type chosen.
            if (!observer.atleastOneSelected()) {
                setComponentsSelected(true);
                editor.setDrawType(PathType.MASKING);
            }
        } else {
            Logger.getInstance().addEntry("silly", "failed to set draw type");
        }
    }
}
