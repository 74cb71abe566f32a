/*
 * Creates callouts for the countersunk circles that ThingExplorer finds in the editor's current
 * Thing2D, using the shared callout flow.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorCreateCSKCalloutAction extends EditorCalloutAction {
    public EditorCreateCSKCalloutAction(Editor e) {
        super(e);
        setShortDescription("Create Countersink Callouts");
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Needs both an editor and a thing to draw; otherwise nothing runs and observers are not
        // notified.
        if (null != editor) {
            if (null != editor.getThing2DToDraw()) {
                runAbstractCalloutAction(ThingExplorer.getCirclesWithCountersinks(editor.getThing2DToDraw()));
                notifyObserver();
            }
        }
    }
}
