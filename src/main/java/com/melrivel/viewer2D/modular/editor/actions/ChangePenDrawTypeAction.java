/*
 * Editor action that sets the attached editor's path draw type to PathType.PEN and then calls
 * notifyObserver; when no editor is attached it only writes a log entry.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

/**
 * This action sets the draw type of the editor to pen.
 */

public class ChangePenDrawTypeAction extends EditorAction {

    public ChangePenDrawTypeAction(IEditor2D editor) {
        super(editor, true, "CHANGE_PEN_DRAW_TYPE");
        setShortDescription("Set to pen mode to add text to canvas");
    }

    public void actionPerformed(DesignerActionEvent e) {
        if (editor != null) {
            editor.setDrawType(PathType.PEN);
            // Observers are notified only after the draw type has been set, and only on the
            // non-null branch.
            notifyObserver();
        } else {
            Logger.getInstance().addEntry("silly", "failed to set draw type");
        }
    }
}
