/*
 * Converts values between inches and the user's display units, asking the injected
 * DisplayUnitProvider on every call so a changed setting applies at once.
 */
package com.melrivel.units.user;

import com.google.inject.Inject;
import com.melrivel.things.Units;

/**
 * ConfigBasedUserUnitConverter
 *
 * Takes a DisplayUnitProvider instance in the constructor to get the user's units as needed. 
 */
public class ConfigBasedUserUnitConverter implements UserUnitConverter {
  private final DisplayUnitProvider unitProvider;
  
  @Inject
  public ConfigBasedUserUnitConverter(DisplayUnitProvider unitProvider) {
    this.unitProvider = unitProvider;
  }
  
  @Override
  public double fromDisplay(double val) {
    return Units.UNITS.INCHES.convert(val, unitProvider.units());
  }

  @Override
  public double toDisplay(double val) {
    return unitProvider.units().convert(val, Units.UNITS.INCHES);
  }

  @Override
  public double roundToDisplayDigits(double val) {
    // Rounds half up to displayDigits decimals: with 2 digits, 1.23456 becomes 123.456, rounds to
    // 123, and divides back to 1.23.
    return Math.round(val * Math.pow(10, unitProvider.displayDigits())) / Math.pow(10, unitProvider.displayDigits());
  }
}
