/*
 * Guice module that binds both interfaces to their config-backed classes, so injecting
 * UserUnitConverter also pulls in ConfigDisplayUnitProvider.
 */
package com.melrivel.units.user;

import com.google.inject.AbstractModule;

/**
 * UserUnitConverterModule
 *
 * Module for injection providing UserUnitConverter
 */
public class UserUnitConverterModule extends AbstractModule {
  @Override
  protected void configure() {
    super.configure();
    bind(UserUnitConverter.class).to(ConfigBasedUserUnitConverter.class);
    bind(DisplayUnitProvider.class).to(ConfigDisplayUnitProvider.class);
  }
}
