package com.melrivel.library;

import com.melrivel.things.Thing;

/**
 * Notified with the newly viewed Thing, or the newly viewed tree row, when the item on display
 * changes.
 */
public interface ViewedItemChangedListener {
    public void itemChanged(FileTreeNode item);

    public default void itemChanged(Thing item) {
    }
}
