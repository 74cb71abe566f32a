/*
 * Carries the face that an edit touched, together with the editor context that the base event
 * captures from the publisher.
 */
package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.IEditor;

public class FaceEditedActionEvent extends DesignerActionEvent {

    private final ThickFace face;

    public FaceEditedActionEvent(IEditor sourcePublisher, ThickFace face) {
        super(sourcePublisher);
        this.face = face;
    }

    public ThickFace getFace() {
        return face;
    }
}
