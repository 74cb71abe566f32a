package com.melrivel.space;

import com.melrivel.utils.WeakObservers;

/**
 * ObservableValue acts as a generic model for any class that needs to notify listeners that its value changed.
 * Listeners are held weakly.
 */
public abstract class ObservableValue {

    /**
     * Listeners are held weakly, so a caller must keep its own reference or the listener can be
     * dropped without notice.
     */
    private final WeakObservers<ValueChangedListener> changedListeners = new WeakObservers<>();

    public final void addValueChangedListener(ValueChangedListener listener) {
        if (null != listener) { // Don't add null listeners
            changedListeners.addObserver(listener);
        }
    }

    public final void removeValueChangedListener(ValueChangedListener listener) {
        // Removal is skipped when no listeners remain.
        if (!changedListeners.isEmpty()) {
            changedListeners.removeObserver(listener);
        }
    }

    public final void fireValueChangedListeners() {
        // Each listener receives this object as the source of the change.
        changedListeners.streamObservers().forEach(listener -> listener.valueChanged(this));
    }

    public final void clearValueChangedListeners() {
        changedListeners.clearObservers();
    }
}
