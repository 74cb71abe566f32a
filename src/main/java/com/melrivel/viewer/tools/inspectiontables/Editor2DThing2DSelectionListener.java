/*
 * Pushes a selection made in the feature table into a 2D editor's selection manager. The editor is
 * held through a WeakObserver, and each change replaces the editor's selection with the
 * Selectable2D things from the list.
 */
package com.melrivel.viewer.tools.inspectiontables;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.util.List;
import java.util.stream.Collectors;

/**
 * This is an example of view model binding.  The controller (FeatureTable) is linking the view event
 * (SelectionChanged in table) with the model event (onThingSelectionChange)
 */
public class Editor2DThing2DSelectionListener
implements ThingSelectionChangeListener {

    private WeakObserver<IEditor2D> editorOfInterest;

    public Editor2DThing2DSelectionListener(IEditor2D editor2D) {

        this.editorOfInterest = new WeakObserver<>(editor2D);
    }

    @Override
    public void onThingSelectionChange(List<Thing> thingsSelected) {
        this.editorOfInterest.ifPresent(editor -> {

            SelectionManager sel = editor.getSelectionManager();
            // Clearing first makes the table's list replace the selection rather than extend it;
            // an empty list, or one with no Selectable2D things, leaves nothing selected.
            sel.clearSelection();

            sel.setSelectedObjects(
                    thingsSelected.stream()
                    .filter(thing -> thing instanceof Selectable2D)
                    .map(thing -> (Selectable2D)thing)
                    .collect(Collectors.toList())
            );
        });
    }

}
