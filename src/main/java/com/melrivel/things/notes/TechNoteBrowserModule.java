/*
 * Guice module binding ITechNoteBrowser to TechNoteBrowserDlg, which is marked @Singleton.
 */
package com.melrivel.things.notes;

import com.google.inject.AbstractModule;

public class TechNoteBrowserModule
        extends AbstractModule {

    @Override
    protected void configure() {
        super.configure();
        bind(ITechNoteBrowser.class).to(TechNoteBrowserDlg.class);
    }

}
