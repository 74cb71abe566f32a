/*
 * Checked exception carrying a memory-capacity message; callers must catch or declare it.
 */
package com.melrivel.utils.memory;

public class MemoryCapacityException extends Exception {
    public MemoryCapacityException(String message) {
        super(message);
    }

}
