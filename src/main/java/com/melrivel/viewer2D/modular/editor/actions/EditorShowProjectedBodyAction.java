/*
 * Menu action for showing projected bodies. Performing it ignores the event, has the editor's menu
 * bar run checkShows, and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class EditorShowProjectedBodyAction extends EditorAction {

    public EditorShowProjectedBodyAction(IEditor2D editor) {
        super(editor, true, "SHOW_PROJECTED_BODIES");
        setShortDescription("Show Projected Bodies");
        setLongDescription("Display Projected Bodies type objects ");
        setMnemonicKey(KeyEvent.VK_X);
    }

    @Override
    public void actionPerformed(DesignerActionEvent ea) {
        // editor is used here without a null check, so it must be set before the action fires.
        editor.getEditorMenuBar().checkShows();
        notifyObserver();
    }

}
