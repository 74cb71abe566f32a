/*
 * Installs the same module set as DesignerGuiceModule, except that TestPreferencesModule replaces
 * PreferencesModule and TestDuplicateCalloutRemoverModule replaces DuplicateCalloutRemoverModule.
 * This lets an injector be built, for example with Guicer.init, using the test bindings.
 */
package com.melrivel.guice;

import com.google.inject.AbstractModule;
import com.melrivel.config.TestPreferencesModule;
import com.melrivel.things.notes.TechNoteBrowserModule;
import com.melrivel.units.user.UserUnitConverterModule;
import com.melrivel.utils.dirs.SystemBasedHomeDirectoryModule;
import com.melrivel.viewer.actions.EditorActionsModule;

public class TestDesignerGuiceModule extends AbstractModule {

    @Override
    protected void configure() {
        install(new TestPreferencesModule());
        install(new UserUnitConverterModule());
        install(new TechNoteBrowserModule());
        install(new EditorActionsModule());
        install(new DesignerFileModule());
        install(new SystemBasedHomeDirectoryModule());
        install(new DesignerRendererModule());
        install(new ExporterModule());
        // This module must replace DuplicateCalloutRemoverModule rather than sit beside it,
        // because both bind IDuplicateCalloutRemover.
        install(new TestDuplicateCalloutRemoverModule());
    }

}
