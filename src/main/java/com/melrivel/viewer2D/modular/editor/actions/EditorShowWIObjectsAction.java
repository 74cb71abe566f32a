/*
 * Show action with no description or key binding of its own. Each trigger calls checkShows on the
 * editor's menu bar, then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorShowWIObjectsAction  extends EditorAction{

    public EditorShowWIObjectsAction(Editor editor) {
        super(editor, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.editor.getEditorMenuBar().checkShows();
		notifyObserver();
    }

}
