/*
 * Passes each selectable that is reported as removed to the context bar's
 * removeSelectableChangeListeners, so the toolbar's change listeners get detached from that thing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.ISelectable2DRemoved;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;

public class Selectable2DRemovedListenerForToolbar implements ISelectable2DRemoved {
    private EditorContextBar toolbar;
    public Selectable2DRemovedListenerForToolbar(EditorContextBar toolbar){
        this.toolbar = toolbar;
    }
    @Override
    public void onRemoved(Selectable2D selectable2D) {
        toolbar.removeSelectableChangeListeners(selectable2D);
    }
}
