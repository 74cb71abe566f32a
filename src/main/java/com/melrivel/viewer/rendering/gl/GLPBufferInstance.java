/*
 * Renders off-screen, using a single-buffered offscreen auto drawable that requests hardware
 * acceleration and is built on the Swing event thread at construction time. Creation, GL setup,
 * teardown and disposal all run synchronously on that thread through AWTUtils.runOnEDTSync. If the
 * platform cannot create pbuffers, only a debug log entry is written and no drawable is built.
 * There is no pointer, so the mouse position is always [0, 0].
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.melrivel.logger.Logger;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer.rendering.camera.Camera;

public class GLPBufferInstance extends GLInstance {


    public GLPBufferInstance(Camera camera, int width, int height) {
        super(camera);
        createOffscreenRenderer(width, height);
        
    }

    /**
     * Sizes the buffer from the camera's viewport.
     */
    public GLPBufferInstance(Camera camera) {
        super(camera);
        createOffscreenRenderer(camera.getProperties().getViewPort().getViewPortWidth(), camera.getProperties().getViewPort().getViewPortHeight());
    }



    @Override
    public void initDefaultDrawable() {
        // Throws, because the drawable comes only from createOffscreenRenderer.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void createOffscreenRenderer(final int width, final int height) {
        AWTUtils.runOnEDTSync(() -> {
            GLDrawableFactory factory = GLDrawableFactory.getFactory(GLProfile.getDefault());
            if (factory.canCreateGLPbuffer(factory.getDefaultDevice(), GLProfile.getDefault())) {
                capabilities.setDoubleBuffered(false);
                capabilities.setHardwareAccelerated(true);
                capabilities.setOnscreen(false);
                drawable = factory.createOffscreenAutoDrawable(factory.getDefaultDevice(), capabilities, null, width, height);
                // The drawable is displayed once before initGL, which then makes its context
                // current and runs the shared GL setup.
                drawable.display();
                initGL(drawable.getGL().getGL2());
            } else {
                Logger.getInstance().addEntry("debug", "cannot create PBuffers");
            }
        });
    }

    /**
     * Makes the drawable's context current, creating one if it has none. A GLException is logged
     * and the base setup still runs; with no drawable, only the base setup runs.
     */
    @Override
    public void initGL(GL2 gl) {
        AWTUtils.runOnEDTSync(() -> {
            if (drawable != null) {
                try {
                    GLContext context = drawable.getContext();
                    if (context == null) {
                        context = drawable.createContext(null);
                    }
                    context.makeCurrent();
                } catch (GLException ex) {
                    Logger.getInstance().addEntry("error", "Cannot make context current");
                    Logger.getInstance().addEntry("error", ex.getMessage());
                }
            }
            GLPBufferInstance.super.initGL(gl);
        });
    }

    @Override
    public GLAutoDrawable getGLDrawable() {
        return drawable;
    }

    @Override
    protected void destroyGLDrawable() {
        // The context is released if it is current, then destroyed, and only then is the drawable
        // itself destroyed.
        AWTUtils.runOnEDTSync(() -> {
            if (drawable != null) {
                if (drawable.getContext() != null) {
                    GLContext context = drawable.getContext();
                    if (null != context) {
                        if (context.isCurrent()) {
                            context.release();
                        }
                        context.destroy();
                    }
                }
                getGLDrawable().destroy();
            }
        });



    }

    @Override
    public void recalcMousePosition() {
        mousePosition = new int[2];
    }

    @Override
    public void dispose(final boolean destroyVBO) {
        AWTUtils.runOnEDTSync(() -> {
            GLPBufferInstance.super.dispose(destroyVBO);
        });
    }
    
}
