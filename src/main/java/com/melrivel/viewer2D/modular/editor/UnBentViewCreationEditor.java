/*
 * Flatpattern editor where only drawn bend lines can be picked, and bends are grouped into
 * collections supplied by the context bar's combo tools. resetBendCollections rebuilds the list
 * from those tools and gives it to the draw options. The add and remove notifications look up a
 * bend line by name in the drawn 2D thing and hand it to each registered listener in order.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.viewer2D.modular.canvas.UnBentViewCreationCanvas;
import com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools.BendCollectionComboTool;

import java.util.ArrayList;
import java.util.List;

public class UnBentViewCreationEditor extends WIFlatpatternEditor {
    /**
     * The getter returns this live list, and resetBendCollections passes the same list object to
     * the draw options, so changes to it reach drawing too.
     */
    private final List<BendCollection> bendCollections = new ArrayList<BendCollection>();
    private final List<BendCollectionChangedListener> bendCollectionChangedListeners = new ArrayList<BendCollectionChangedListener>();

    public List<BendCollection> getBendCollections() {
        return bendCollections;
    }

    public int getNumBendCollections() {
        return bendCollections.size();
    }

    public void resetBendCollections() {
        // Cleared, then refilled with one collection per combo tool, in the order the context bar
        // returns the tools. With no such tools the list ends up empty.
        bendCollections.clear();
        final List<BendCollectionComboTool> bendCollectionComboTools = getContextBar().getToolsByClass(BendCollectionComboTool.class);
        for (BendCollectionComboTool bendCollectionComboTool : bendCollectionComboTools) {
            bendCollections.add(bendCollectionComboTool.getBendCollection());
        }
        // Hands over the list object itself after it is rebuilt.
        getDrawOptions().setBendCollections(bendCollections);
    }

    public List<BendCollectionChangedListener> getBendCollectionChangedListeners() {
        return bendCollectionChangedListeners;
    }

    /**
     * A listener already present is not added again.
     */
    public void addBendCollectionChangedListener(BendCollectionChangedListener listener) {
        if (!bendCollectionChangedListeners.contains(listener)) {
            bendCollectionChangedListeners.add(listener);
        }
    }

    public void removeBendCollectionChangedListener(BendCollectionChangedListener listener) {
        bendCollectionChangedListeners.remove(listener);
    }

    public void clearBendCollectionChangedListener(BendCollectionChangedListener listener) {
        bendCollectionChangedListeners.clear();
    }

    public void fireAddToBendCollectionChangedListeners(String bendName) {
        // The named bend is searched for in the 2D thing being drawn and cast to BendLine before
        // any listener runs.
        BendLine bend = (BendLine) ThingExplorer.findThing2DWithName(getThing2DToDraw(), bendName, BendLine.class, false);
        for (BendCollectionChangedListener listener : bendCollectionChangedListeners) {
            listener.onAddToBendCollection(bend);
        }
    }

    public void fireRemoveFromBendCollectionChangedListeners(String bendName) {
        // Same lookup as for additions, so add and remove listeners receive the bend found the
        // same way.
        BendLine bend = (BendLine) ThingExplorer.findThing2DWithName(getThing2DToDraw(), bendName, BendLine.class, false);
        for (BendCollectionChangedListener listener : bendCollectionChangedListeners) {
            listener.onRemoveFromBendCollection(bend);
        }
    }

    @Override
    public UnBentViewCreationCanvas getCanvas() {
        return (UnBentViewCreationCanvas) canvas;
    }

    @Override
    public boolean canSelectThisThing2D(Thing2D thing2D) {
        // Only bend lines that are drawn under the current draw options can be selected, so hidden
        // bends cannot be picked.
        return thing2D instanceof BendLine && thing2D.isDrawn(getDrawOptions());
    }

    @Override
    public boolean isHoverable(Selectable2D selectable) {
        // Hover follows the same rule as selection: a drawn bend line and nothing else.
        return selectable instanceof BendLine && ((BendLine) selectable).isDrawn(getDrawOptions());
    }
}
