/*
 * Reads display units and decimal digit count from the shared Config instance on each call, so
 * nothing is cached here and later config changes show through.
 */
package com.melrivel.units.user;

import com.google.inject.Inject;
import com.melrivel.config.Config;
import com.melrivel.things.Units;

/**
 * ConfigDisplayUnitProvider
 *
 * Provides the user's units
 */
public class ConfigDisplayUnitProvider implements DisplayUnitProvider {

  @Inject
  public ConfigDisplayUnitProvider() {
  }
  
  @Override
  public Units.UNITS units() {
    return Config.Instance().getDisplayUnits();
  }

  @Override
  public int displayDigits() {
    return Config.Instance().getDecimalDigitsForDisplay();
  }
  
}
