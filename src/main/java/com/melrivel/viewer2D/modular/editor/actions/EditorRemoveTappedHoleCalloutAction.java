/*
 * Removes callouts for Circle paths through the inherited runAbstractRemoveCalloutAction, the same
 * call the countersink action makes, and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorRemoveTappedHoleCalloutAction extends EditorCalloutAction {

	public EditorRemoveTappedHoleCalloutAction(Editor editor0)
	{
        super(editor0);
        setShortDescription("Remove Tapped Hole Callouts");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runAbstractRemoveCalloutAction(Circle.class);
        notifyObserver();
    }
}
