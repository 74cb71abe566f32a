package com.melrivel.utils.gui;

/**
 * The class implementing this interface should provide an aspect of data for a complex model 
 * that could be reordered (e.g. from command).  
 */
public interface Reorderable {
  /*
   * Moves underlying data in the model from 'fromRow' index to 'toRow' index.
   */
  void reorder(int fromRow, int toRow);
}
