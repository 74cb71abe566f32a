/*
 * Editor for previewing only: both drawn-thing accessors return the root's 2D thing, and nothing
 * can be selected or hovered.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

public class PreviewEditor extends Editor {

    @Override
    public EditorRootThing getEditorRootThing() {
        if (null != canvas) {
            return canvas.getEditorRootThing();
        }

        return null;
    }

    @Override
    public Thing2D getThingToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }

    @Override
    public Thing2D getThing2DToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }

    @Override
    public boolean canSelectThisThing2D(Thing2D thing2D) {
        // Refuses every thing, so no selection can start in a preview.
        return false;
    }

    @Override
    public boolean isHoverable(Selectable2D selectable) {
        // Refuses every selectable, so nothing gets hover feedback.
        return false;
    }
}
