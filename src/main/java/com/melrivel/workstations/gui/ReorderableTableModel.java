/*
 * Contract for table models that can move an entry between indices.
 */
package com.melrivel.workstations.gui;

public interface ReorderableTableModel {
    void reorder(int fromIndex, int toIndex);
}
