/*
 * Binds IDuplicateCalloutRemover to DuplicateCalloutRemover. TestDuplicateCalloutRemoverModule
 * binds the same interface to a fake, so an injector may install only one of the two.
 */
package com.melrivel.guice;

import com.google.inject.AbstractModule;
import com.melrivel.things.thing2d.callout.DuplicateCalloutRemover;
import com.melrivel.things.thing2d.callout.IDuplicateCalloutRemover;

public class DuplicateCalloutRemoverModule extends AbstractModule {

    @Override
    protected void configure() {
        super.configure();
        bind(IDuplicateCalloutRemover.class).to(DuplicateCalloutRemover.class);
    }

}
