package com.melrivel.units.user;

import com.melrivel.things.Units;

/**
 * DisplayUnitProvider
 *
 * Provides the user's units
 */
public interface DisplayUnitProvider {
  /**
   * units is the display unit; displayDigits is the decimal places shown.
   */
  Units.UNITS units();
  int displayDigits();
}
