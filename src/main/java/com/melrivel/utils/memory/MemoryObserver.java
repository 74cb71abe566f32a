/*
 * Callback that MemoryTracker invokes when heap use nears the maximum.
 */
package com.melrivel.utils.memory;

public interface MemoryObserver {
    void onMemoryExceeded();
}
