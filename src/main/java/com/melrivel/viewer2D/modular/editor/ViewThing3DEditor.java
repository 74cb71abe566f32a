/*
 * Editor for a projected 3D view that is not free-editable. It casts the canvas and root thing to
 * the view types and reads both drawn things from that root. Everything except the projected image
 * container can be selected and hovered. The bottom is always shown, whatever is requested.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.viewThing3Ds.Thing3DProjectedImageContainer;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.modular.canvas.ViewThing3DCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;

public class ViewThing3DEditor extends Editor {
    public ViewThing3DEditor() {
        // Turned off in the constructor, so it holds from the moment the editor is created.
        setFreeEditable(false);
    }

    @Override
    public ViewThing3DCanvas getCanvas() {
        return (ViewThing3DCanvas) canvas;
    }

    @Override
    public ViewThing3DEditorRootThing getEditorRootThing() {
        if (null != canvas) {
            return (ViewThing3DEditorRootThing) canvas.getEditorRootThing();
        }
        return null;
    }

    @Override
    public ViewThing3D getThingToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThingToDraw();
        }
        return null;
    }

    @Override
    public ViewThing3D getThing2DToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }

    @Override
    public boolean canSelectThisThing2D(Thing2D thing2D) {
        // Unlike isHoverable, this does not consult the parent rule, so every other thing can be
        // selected.
        return !(thing2D instanceof Thing3DProjectedImageContainer);
    }

    @Override
    public boolean isHoverable(Selectable2D selectable) {
        // Excludes the image container, then defers to the parent rule for everything else.
        return !(selectable instanceof Thing3DProjectedImageContainer) && super.isHoverable(selectable);
    }

    @Override
    public boolean showingBottom() {
        // Always true, so the bottom side is shown regardless of any stored state.
        return true;
    }

    @Override
    public void setShowingBottomFromAction(boolean showingBottom) {
        // Ignores the requested value and always passes true on, keeping stored state in line with
        // showingBottom.
        super.setShowingBottomFromAction(true);
    }
}
