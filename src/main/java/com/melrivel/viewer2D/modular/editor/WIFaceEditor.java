/*
 * Face editor that is not free-editable, with its canvas and root thing cast to the WI face types;
 * the root accessor returns null without a canvas.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer2D.modular.canvas.WIFaceCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;

public class WIFaceEditor extends FaceEditor {
    public WIFaceEditor() {
        setFreeEditable(false);
    }

    @Override
    public WIFaceCanvas getCanvas() {
        return (WIFaceCanvas) canvas;
    }

    @Override
    public WIFaceEditorRootThing getEditorRootThing() {
        if (null != canvas) {
            return (WIFaceEditorRootThing) canvas.getEditorRootThing();
        }
        return null;
    }

}
