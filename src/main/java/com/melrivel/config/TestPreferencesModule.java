/*
 * Guice module binding AdminPreferenceProvider to the fixed-answer implementation instead of the
 * Config-backed one.
 */
package com.melrivel.config;

import com.google.inject.AbstractModule;

public class TestPreferencesModule extends AbstractModule {
    @Override
    protected void configure() {
        super.configure();
        bind(AdminPreferenceProvider.class).to(TestBasedAdminPreferenceProvider.class);
    }
}
