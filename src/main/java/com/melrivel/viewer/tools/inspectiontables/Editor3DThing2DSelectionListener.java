/*
 * Forwards a feature-table selection to a 3D editor, held through a WeakObserver, by passing the
 * whole list to setUpVisibleCallouts; nothing happens when the observer yields no editor.
 */
package com.melrivel.viewer.tools.inspectiontables;

import com.melrivel.things.Thing;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer3D.modular.editor.IEditor3D;

import java.util.List;

public class Editor3DThing2DSelectionListener
implements ThingSelectionChangeListener {

    private WeakObserver<IEditor3D> editorOfInterest;



    public Editor3DThing2DSelectionListener(IEditor3D editor3d) {
        this.editorOfInterest = new WeakObserver<>(editor3d);
    }

    @Override
    public void onThingSelectionChange(List<Thing> thingsSelected) {
        this.editorOfInterest.ifPresent(editor -> editor.setUpVisibleCallouts(thingsSelected));
    }
}
