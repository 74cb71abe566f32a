package com.melrivel.viewer.tools.inspectiontables;

import com.melrivel.things.Thing;

import java.util.List;

/**
 * Told which things the user selected in an inspection table.
 */
public interface ThingSelectionChangeListener {

    /**
     * The same list instance is given to every listener notified for one change.
     */
    void onThingSelectionChange(List<Thing> thingsSelected);
}
