/*
 * Renders the 3D scene into a GL drawable and registers itself on that drawable as an event
 * listener, using shared state from its renderer base. init sets up GL defaults, VBO support,
 * lighting and the clear color. Each display call first releases pending GL objects and textures,
 * then clears the buffers and applies the camera. It then runs the current GL state and draws
 * decorations and annotations while the vertex, normal and color client arrays are enabled. The
 * clear color comes from an override color when one was given, and otherwise from Config.
 */
package com.melrivel.viewer.rendering;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.decorations.GLHighLightDecorator;

import java.awt.Color;

public class OffScreenRenderer3D extends AbstractRenderer3D {

    /**
     * Clear color override; null means the Config background color is used.
     */
    private Color backgroundOveride;

    @Override
    public void setCurrentGLState(GL_STATE newGLState) {
        // Acts only when the requested state differs from the current state's name; any unhandled
        // value is only logged.
        if (currentGLState.getStateName() != newGLState) {
            switch (newGLState) {
                case RENDER:
                    setRenderGLState();
                    break;
                case SELECTION:
                    setRenderGLState();
                    break;
                default:
                    Logger.getInstance().addEntry("debug", "forgot a case!");
            }
        }
    }

    public OffScreenRenderer3D(RendererParent rendererParent) {
        super(rendererParent);
        gLDecorations.setDecorations(new GLHighLightDecorator());
    }

    public OffScreenRenderer3D(RendererParent rendererParent, Color backgroundColor) {
        super(rendererParent);
        this.backgroundOveride = backgroundColor;
        gLDecorations.setDecorations(new GLHighLightDecorator());
    }

    @Override
    public void setGLInstance(GLInstance gLInstance) {
        // The VBO state gets the instance first, so both refer to the same one; a null instance is
        // stored but no listener is added, so no init or display callbacks arrive.
        vboRenderGLState.setGLInstance(gLInstance);
        this.gLInstance = gLInstance;
        if (null != this.gLInstance) {
            this.gLInstance.getGLDrawable().addGLEventListener(this);
        }
    }

    public void init(GLAutoDrawable drawable) {
        GL2 gl = drawable.getGL().getGL2();
        gLInstance.initGL(gl);

        Logger.getInstance().addEntry("debug", "GL2 Init Ver: " + gl.getClass().getName());

        if (hasGLInstance()) {
            gLInstance.clearGLGraphics(isVBOSupported());
            gLInstance.setGLDrawable(drawable);
        }

        initVBOSupported(gl);

        Logger.getInstance().addEntry("silly", "VBO Support: " + Boolean.toString(getGLDrawOptions().isVBOSupported()));

        setRenderedBackGroundColor(gl);
        gl.glShadeModel(GL2.GL_SMOOTH); // Enable Smooth Shading
        gl.glEnable(GL.GL_DEPTH_TEST); // Enables Depth Testing
        gl.glDepthFunc(GL.GL_LEQUAL); // The Type Of Depth Test To Do
        // blending off
        gl.glDisable(GL.GL_BLEND);
        GLRenderFactory.initLighting(gl);
    }

    private void setRenderedBackGroundColor(GL2 gl) {
        float[] colors = new float[4];
        if (null != backgroundOveride) {
            backgroundOveride.getColorComponents(colors);
        } else {
            Config.Instance().getBackgroundColor().getColorComponents(colors);
        }
        // Alpha is always cleared to 0, whatever alpha the color has; only the first three
        // components are used.
        gl.glClearColor(colors[0], colors[1], colors[2], 0f);
    }

    public synchronized void display(GLAutoDrawable drawable) {
        gLInstance.destroyGLObjects();
        gLInstance.destroyTextures();
        gLInstance.recalcMousePosition();
        gLInstance.clearRenderedSolidCache();

        updateGLState();
        final GL2 gl = gLInstance.getGL();

        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

        // The glClear above used the previous clear color, so this call affects the next frame's
        // clear.
        setRenderedBackGroundColor(gl);

        gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL2.GL_COLOR_ARRAY);

        if (hasGLInstance()) {
            gLInstance.applyCameraToGL();
        }

        currentGLState.run();

        if (isVBOSupported()) {
            gLDecorations.useDecorators(gLInstance, currentGLState.isSelectionRender());
        }
        GLRenderFactory.renderAnnotation3Ds(gLInstance, currentGLState.isSelectionRender());

        gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL2.GL_COLOR_ARRAY);

        currentGLState.finishState();
    }


}
