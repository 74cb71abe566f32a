/*
 * Binds RendererParent to JDesigner, so code that asks the injector for a RendererParent receives
 * a JDesigner built by Guice.
 */
package com.melrivel.guice;

import com.google.inject.AbstractModule;
import com.melrivel.designer.JDesigner;
import com.melrivel.viewer.rendering.RendererParent;

public class DesignerRendererModule extends AbstractModule {

    @Override
    protected void configure() {
        super.configure();
        bind(RendererParent.class).to(JDesigner.class);
    }

}
