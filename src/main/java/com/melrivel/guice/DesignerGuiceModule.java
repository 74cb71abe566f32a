/*
 * Builds the application's Guice configuration by installing nine feature modules into one,
 * covering preferences, units, notes, editor actions, files, home directory, rendering, exporters
 * and callout cleanup. Guicer builds its default injector from this module.
 */
package com.melrivel.guice;

import com.google.inject.AbstractModule;
import com.melrivel.config.PreferencesModule;
import com.melrivel.things.notes.TechNoteBrowserModule;
import com.melrivel.units.user.UserUnitConverterModule;
import com.melrivel.utils.dirs.SystemBasedHomeDirectoryModule;
import com.melrivel.viewer.actions.EditorActionsModule;

public class DesignerGuiceModule extends AbstractModule {

    @Override
    protected void configure() {
        // Each installed module must bind distinct types, because Guice refuses to create an
        // injector when two modules bind the same type.
        install(new PreferencesModule());
        install(new UserUnitConverterModule());
        install(new TechNoteBrowserModule());
        install(new EditorActionsModule());
        install(new DesignerFileModule());
        install(new SystemBasedHomeDirectoryModule());
        install(new DesignerRendererModule());
        install(new ExporterModule());
        install(new DuplicateCalloutRemoverModule());
    }

}
