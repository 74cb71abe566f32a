/*
 * Guice module binding AdminPreferenceProvider to the Config-backed implementation, so injected
 * providers use shared Config state.
 */
package com.melrivel.config;

import com.google.inject.AbstractModule;

public class PreferencesModule extends AbstractModule {
    @Override
    protected void configure() {
        super.configure();
        bind(AdminPreferenceProvider.class).to(ConfigBasedAdminPreferenceProvider.class);
    }
}
