/*
 * Connects model events to FeatureTable and sends table selections back out. Existence changes
 * add, remove or rebuild the table's contents. Selection changes from the 2D selection manager or
 * from designer action events are mirrored into the table's row selection unless the table itself
 * started them. Table selections are broadcast to registered ThingSelectionChangeListeners.
 */
package com.melrivel.viewer.tools.inspectiontables;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.viewer.ThingExistenceChangeListener;
import com.melrivel.viewer.ThingExistenceListeners;
import com.melrivel.viewer2D.SelectionChangedListener;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.SelectionObjectChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This is an example of view model binding.  The controller (FeatureTable) is linking the view event
 * (SelectionChanged in table) with the model event (onThingSelectionChange)
 */
public class FeatureTableEventHandler
implements
        ThingExistenceChangeListener,
        SelectionChangedListener,
        SelectionObjectChangedListener {

    private final FeatureTable table;
    /**
     * Called in registration order; duplicates are kept, and nothing in this class removes
     * entries.
     */
    private final List<ThingSelectionChangeListener> thingSelectionChangeListeners;

    public FeatureTableEventHandler(FeatureTable table) {
        this.table = table;
        this.thingSelectionChangeListeners = new ArrayList<>();
    }

    @Override
    public void onExistenceChanged(Thing thing, ThingExistenceListeners.EXIST_CHANGE change) {
        if (null == thing) {
            return;
        }
        switch (change) {

            case ADD -> this.table.addThing(thing);
            case REMOVE -> this.table.removeThing(thing);
            // A new root replaces all contents with its existing non-transient things, with no
            // Thing2D filter, then makes sure the pane exists.
            case NEW_ROOT -> {
                this.table.initThingMap(
                        thing.streamExistingNonTransient()
                                .collect(Collectors.toList())
                );
                this.table.initSelectionPane();
            }

            // Any other change value is only logged.
            default -> Logger.getInstance().addEntry("silly", "Programer forgot a case!!");
        }
    }

    @Override
    public void onSelectionChanged(SelectionManager selMan) {
        changeSelection(selMan.getSelectedThings());
    }

    @Override
    public void onSelectionChanged(DesignerActionEvent evt) {
        changeSelection(evt.getSource()
                .getSelectionManager()
                .getSelectedThings());
    }

    public void addThingSelectionChangeListeners(ThingSelectionChangeListener listener) {
        this.thingSelectionChangeListeners.add(listener);
    }

    public void fireThingSelectionChangeListeners(List<Thing> hardwareSelected) {
        this.thingSelectionChangeListeners
                .forEach(listener -> listener.onThingSelectionChange(hardwareSelected));
    }

    private void changeSelection(Stream<Thing> things) {
        // Skips selections that began in the table, so the table's own selection is not cleared
        // while its listeners run. Otherwise clears the rows, then selects each thing's matching
        // rows, adding them to the selection.
        if (!table.isSelectionOccuringFromTable()) {
            table.getTable()
                    .clearSelection();
            things.forEach(thing ->
                    table.selectThing(thing));
        }

    }
}
