/*
 * Moves the single row at fromRow to index toRow, then notifies listeners that the whole table
 * changed.
 */
package com.melrivel.utils.gui;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class ReorderableRowTableModel extends DefaultTableModel implements Reorderable {

  @Override
  public void reorder(int fromRow, int toRow) {
    moveRow(fromRow, fromRow, toRow);
    fireTableChanged(new TableModelEvent(this));
  }

}
