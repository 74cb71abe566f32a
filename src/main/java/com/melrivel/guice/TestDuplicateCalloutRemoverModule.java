/*
 * Binds IDuplicateCalloutRemover to FakeDuplicateCalloutRemover. TestDesignerGuiceModule installs
 * it in place of DuplicateCalloutRemoverModule, which binds the same interface to the real
 * remover.
 */
package com.melrivel.guice;

import com.google.inject.AbstractModule;
import com.melrivel.things.thing2d.callout.FakeDuplicateCalloutRemover;
import com.melrivel.things.thing2d.callout.IDuplicateCalloutRemover;

public class TestDuplicateCalloutRemoverModule extends AbstractModule {

    @Override
    protected void configure() {
        super.configure();
        bind(IDuplicateCalloutRemover.class).to(FakeDuplicateCalloutRemover.class);
    }

}
