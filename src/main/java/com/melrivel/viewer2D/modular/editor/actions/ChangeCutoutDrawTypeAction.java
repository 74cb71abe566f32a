/*
 * Action that sets the editor's draw type to cutout and notifies its observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class ChangeCutoutDrawTypeAction extends EditorAction {

    public ChangeCutoutDrawTypeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Set to cutout mode to apply cutouts");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Requires a sketch manager although only the draw type changes; the event source is not
        // checked, and nothing is logged when skipped.
        if (editor != null && editor.getSketchManager() != null) {
            editor.setDrawType(PathType.CUTOUT);
            notifyObserver();
        }
    }
}
