package com.melrivel.units.user;

/**
 * UserUnitConverter
 *
 * Converts between INCHES and the user's selected units 
 */
public interface UserUnitConverter {
  /**
   * fromDisplay gives inches from user units; toDisplay does the reverse.
   */
  double fromDisplay(double val);
  double toDisplay(double val);
  double roundToDisplayDigits(double val);
}
