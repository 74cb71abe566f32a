/*
 * Narrows the editor accessors to pick-a-base-face types. The canvas is cast to
 * PickABaseFaceCanvas, the root thing to FlatpatternEditorRootThing, and both drawn things are
 * read from that root. Each accessor returns null when there is no canvas or root.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.viewer2D.modular.canvas.PickABaseFaceCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FlatpatternEditorRootThing;

public class PickABaseFaceEditor extends Editor {
    @Override
    public PickABaseFaceCanvas getCanvas() {
        return (PickABaseFaceCanvas) canvas;
    }

    @Override
    public FlatpatternEditorRootThing getEditorRootThing() {
        if (null != canvas) {
            return (FlatpatternEditorRootThing) canvas.getEditorRootThing();
        }
        return null;
    }

    @Override
    public Part getThingToDraw() {
        // getEditorRootThing is called twice, so it re-reads the canvas each time; a null root
        // makes the method return null.
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThingToDraw();
        }
        return null;
    }

    @Override
    public FlatpatternThing2D getThing2DToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }
}
