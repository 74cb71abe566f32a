package com.melrivel.viewer.rendering.gl.test;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;
import com.melrivel.viewer.rendering.gl.GLContextCreationListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Base GLJPanel that registers itself as its own event listener and reports context creation to
 * registered listeners.
 */
public abstract class GLScene extends GLJPanel implements GLEventListener {

    // The stride for rendering the basic vbo elements - without textures.
    protected static final int strideNoTexture = 9;
    // The stride for rendering the basic vbo elements - with textures.
    protected static final int strideWithTexture = 11;

    // The rotation angle and its sine and cosine
    protected double theta = 0, s = 0, c = 0;

    // a convenient way to force verbosity to log the contexts of the relevant gltabs.
    protected boolean printContext;

    protected final List<GLContextCreationListener> contextCreationListeners;

    public GLScene() {
        super(GLScene.getDefaultGLCapabilities());
        this.setLayout(new BorderLayout());

        // Registering itself means subclasses get init, display and dispose callbacks without a
        // separate listener.
        this.addGLEventListener(this);

        printContext = true;

        contextCreationListeners = new ArrayList<>();
    }

    @Override
    public abstract void init(GLAutoDrawable glad);

    @Override
    public abstract void display(GLAutoDrawable glad);

    @Override
    public void reshape(GLAutoDrawable glad, int i, int i1, int i2, int i3) {
    }

    /**
     * Updates objects for next render frame
     */
    protected void update() {
        // increase rotation angle
        theta += 0.01;
        // Advances 0.01 radians per call, one full turn in about 628 frames.
        s = Math.sin(theta);
        c = Math.cos(theta);
    }

    /**
     * Draws the scene.
     *
     * @param drawable the drawable to render into
     */
    protected abstract void render(GLAutoDrawable drawable);

    /**
     * Returns the context as a string
     *
     * @return the context's string form, or "null" if there is none
     */
    protected String getDrawableContextStr(GLAutoDrawable drawable) {
        // A drawable without a context yields "null" rather than throwing.
        try {
            GLContext simpleSceneContext = drawable.getContext();
            return simpleSceneContext.toString();
        } catch (NullPointerException ex) {
            return "null";
        }
    }

    public void makeCurrent() {
        if (getContext() != null) {
            getContext().makeCurrent();
        }
    }

    public void release() {
        if (getContext() != null) {
            getContext().release();
        }
    }

    public boolean isPrintContext() {
        return printContext;
    }

    public void setPrintContext(boolean printContext) {
        this.printContext = printContext;
    }

    public void addGLContextCreationListener(GLContextCreationListener listener) {
        // Duplicate listeners are ignored, so each is notified once per creation.
        if (!contextCreationListeners.contains(listener)) {
            contextCreationListeners.add(listener);
        }
    }

    public void removeGLContextCreationListener(GLContextCreationListener listener) {
        contextCreationListeners.remove(listener);
    }

    /**
     * The argument is unused; every listener is removed.
     */
    public void clearGLContextCreationListener(GLContextCreationListener listener) {
        contextCreationListeners.clear();
    }

    public void fireGLContextCreationListeners(GLContext context) {
        // Listeners run on the thread that calls this, in order of registration.
        for (GLContextCreationListener listener : contextCreationListeners) {
            listener.onContextCreated(context);
        }
    }

    public static GLCapabilities getDefaultGLCapabilities() {
        GLCapabilities glCapabilities = new GLCapabilities(GLProfile.getDefault());
        // Requests hardware acceleration and double buffering on the default profile.
        glCapabilities.setHardwareAccelerated(true);
        glCapabilities.setDoubleBuffered(true);
        return glCapabilities;
    }

}
