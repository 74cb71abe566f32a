/*
 * Menu action for showing projected body holes. It ignores the event, has the editor's menu bar
 * run checkShows and notifies the observer, but sets no mnemonic key.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class EditorShowProjectedBodyHoleAction extends EditorAction {

    public EditorShowProjectedBodyHoleAction(IEditor2D editor) {
        super(editor, true, "SHOW_PROJECTED_BODY_HOLES");
        setShortDescription("Show Projected Body Holes");
        setLongDescription("Display Projected Body Holes type objects ");
    }

    @Override
    public void actionPerformed(DesignerActionEvent ea) {
        // editor must be non-null here, since it is not checked.
        editor.getEditorMenuBar().checkShows();
        notifyObserver();
    }

}
