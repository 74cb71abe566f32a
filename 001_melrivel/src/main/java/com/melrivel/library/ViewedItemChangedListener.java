package com.melrivel.library;

import com.melrivel.things.Thing;

/**
 * Notified with the newly viewed Thing when the item on display changes.
 */
public interface ViewedItemChangedListener {
    public void itemChanged(Thing item);
}
