/*
 * Binds IFileManager to DesignerFileManager, so code that injects IFileManager through an injector
 * using this module gets a DesignerFileManager.
 */
package com.melrivel.guice;

import com.google.inject.AbstractModule;
import com.melrivel.files.DesignerFileManager;
import com.melrivel.files.IFileManager;

public class DesignerFileModule extends AbstractModule {

    @Override
    protected void configure() {
        super.configure();
        bind(IFileManager.class).to(DesignerFileManager.class);
    }

}
