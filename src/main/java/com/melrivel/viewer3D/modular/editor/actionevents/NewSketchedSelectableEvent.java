package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.things.Selectable;
import com.melrivel.viewer.IEditor;

/**
 * The selectable has already been added by the time this event is built; listeners react to it and
 * do not add it.
 */
public class NewSketchedSelectableEvent extends DesignerActionEvent {

    private final Selectable newSelectable;

    /**
     * To be used to source events with newly sketched {@code Selectables}.
     * @param sourcePublisher The editor from which the event originated.
     * @param newSketchedSelectable The already added {@code Selectable}.
     */
    public NewSketchedSelectableEvent(IEditor sourcePublisher, Selectable newSketchedSelectable) {
        super(sourcePublisher);
        this.newSelectable = newSketchedSelectable;
    }

    public Selectable getNewSelectable() {
        return newSelectable;
    }
}
