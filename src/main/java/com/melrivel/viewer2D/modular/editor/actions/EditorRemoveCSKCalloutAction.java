/*
 * Removes callouts for Circle paths through the inherited runAbstractRemoveCalloutAction and then
 * notifies the observer; the action is enabled from construction.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorRemoveCSKCalloutAction extends EditorCalloutAction {
	public EditorRemoveCSKCalloutAction(Editor editor0)
	{
        super(editor0);
        setShortDescription("Remove Countersink Callouts");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runAbstractRemoveCalloutAction(Circle.class);
        notifyObserver();
    }
}
