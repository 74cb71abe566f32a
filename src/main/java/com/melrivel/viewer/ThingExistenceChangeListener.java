/*
 * Declares a callback told that a Thing was added, removed or became the new root.
 */
package com.melrivel.viewer;

import com.melrivel.things.Thing;

public interface ThingExistenceChangeListener {
    public void onExistenceChanged(Thing thing, ThingExistenceListeners.EXIST_CHANGE added);
}
