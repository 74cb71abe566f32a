/*
 * Creates callouts for the tapped-hole circles that ThingInterrogator finds in the editor's
 * current Thing2D, using the shared callout flow.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorCreateTappedHoleCalloutAction extends EditorCalloutAction {
    public EditorCreateTappedHoleCalloutAction(Editor e) {
        super(e);
        setShortDescription("Create Tapped Hole Callouts");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Needs both an editor and a thing to draw; otherwise nothing runs and observers are not
        // notified.
        if (null != editor) {
            if (null != editor.getThing2DToDraw()) {
                runAbstractCalloutAction(ThingInterrogator.getCirclesWithTappedHoles(editor.getThing2DToDraw()));
                notifyObserver();
            }
        }
    }
}
