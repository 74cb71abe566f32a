package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GLContext;

/**
 *
 * Notified when an OpenGL context has been created
 */
public interface GLContextCreationListener {
    /**
     * Called once a new OpenGL context exists so listeners can register or set it up.
     */
    public abstract void onContextCreated( GLContext context );
}
