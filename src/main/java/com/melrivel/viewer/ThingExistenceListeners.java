/*
 * Keeps a set of existence listeners and passes each change, a Thing with ADD, REMOVE or NEW_ROOT,
 * to every registered listener.
 */
package com.melrivel.viewer;

import com.melrivel.things.Thing;

import java.util.HashSet;
import java.util.Set;

public class ThingExistenceListeners {

    public enum EXIST_CHANGE {
        ADD,
        REMOVE,
        NEW_ROOT
    }

    /**
     * A HashSet holds the listeners, so one added twice is notified once and the order of calls is
     * not fixed.
     */
    private Set<ThingExistenceChangeListener> listeners = new HashSet<>();

    public void addListener(ThingExistenceChangeListener listener) {
        // A null listener is ignored.
        if (null != listener) {
            listeners.add(listener);
        }
    }

    public void remove(ThingExistenceChangeListener listener) {
        listeners.remove(listener);
    }

    public void notify(Thing thing, EXIST_CHANGE existence) {
        listeners.forEach((listener) -> {
            listener.onExistenceChanged(thing, existence);
        });
    }
}
