package com.melrivel.viewer.rendering.gl.test;

import com.jogamp.opengl.GLContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A tab of the GL context tests: a panel that the shared scene is moved into, with the context
 * created while this tab held it.
 */
public class GLContextTab extends JPanel {

    private final GLScene scene;
    /**
     * Stays null until setContext is called, which onContextCreated does for the tab selected when
     * a context is created.
     */
    private GLContext context;

    public GLContextTab(GLScene scene) {
        super(new BorderLayout());
        this.scene = scene;
    }

    public GLScene getScene() {
        return scene;
    }

    public GLContext getContext() {
        return context;
    }

    public void setContext(GLContext context) {
        this.context = context;
    }
}
