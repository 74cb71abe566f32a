/*
 * Removes callouts for PEM fasteners through the inherited runAbstractRemoveCalloutAction and then
 * notifies the observer; the action is enabled from construction.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorRemovePEMCalloutAction extends EditorCalloutAction {
	public EditorRemovePEMCalloutAction(Editor editor0)
	{
        super(editor0);
        setShortDescription("Remove PEM Callouts");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runAbstractRemoveCalloutAction(PEM.class);
        notifyObserver();
    }
}
