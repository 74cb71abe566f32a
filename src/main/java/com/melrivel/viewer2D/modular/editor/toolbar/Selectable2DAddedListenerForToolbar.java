/*
 * Passes each selectable that is reported as added to the context bar's
 * addSelectableChangeListeners, so the toolbar's change listeners get attached to that thing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.ISelectable2DAdded;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;

public class Selectable2DAddedListenerForToolbar implements ISelectable2DAdded {
    private EditorContextBar toolbar;

    public Selectable2DAddedListenerForToolbar(EditorContextBar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAdded(Selectable2D selectable2D) {
        toolbar.addSelectableChangeListeners(selectable2D);
    }
}
