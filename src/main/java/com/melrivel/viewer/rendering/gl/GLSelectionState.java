/*
 * Performs one picking pass for the pointer. It narrows the selection frustum to the pointer,
 * draws the top thing in select mode into a single scissored pixel of the back buffer, and reads
 * that pixel's colour and depth back. The depth is unprojected into a scene position. The colour
 * and position go to the renderer's GLSelectionManager through checkHover, after the scissor,
 * lighting and buffers are put back for normal drawing. finishState hands the renderer back to the
 * RENDER state.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2ES2;
import com.melrivel.space.GLMath;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer.rendering.AbstractRenderer3D;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.camera.ViewPort;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Color;
import java.nio.FloatBuffer;

public class GLSelectionState extends GLRenderState {

    private final GLSelectionManager gLSelectionManager;

    @Override
    public AbstractRenderer3D.GL_STATE getStateName() {
        return AbstractRenderer3D.GL_STATE.SELECTION;
    }

    public GLSelectionState(Renderer3D renderer){
        super(renderer);
        // The manager is fetched once here, so this state keeps using the manager the renderer had
        // at construction.
        this.gLSelectionManager = renderer.getGLSelectionManager();
    }

    @Override
    public void run() {
        // The pass needs a thing to draw and an editor to report to; without either it does
        // nothing and leaves the buffers untouched.
        if(hasThingToRender() && null != renderer.getRendererParent() && null != renderer.getRendererParent().getEditor3D()){
            ViewPort vp = gLInstance.getCamera().getProperties().getViewPort();
            EventRouter eventRouter = renderer.getRendererParent().getEditor3D().getEventRouter();
            // Touch and mouse positions are both flipped against the viewport height; with a
            // height of 600, a pointer at y 100 becomes 500.
            int[] mousePosition = eventRouter.touchOn().get() ? getTouchPosition(vp, eventRouter) : getMousePosition(vp, eventRouter);
            // Scissor, readback and unprojection take a bottom-left window position: the touch
            // position above, or the instance's mouse position, which getMousePosition flips back
            // to top-left for the frustum.
            int[] windowPosition = eventRouter.touchOn().get() ? mousePosition : gLInstance.getMousePosition();
            GL2 gl = gLInstance.getGL();
            gLInstance.getCamera().getProperties().getFrustum().updateSelectionFrustum(mousePosition, gLInstance);
            // Clearing first means the read pixel holds only what this pass draws, or the clear
            // colour where nothing covers it.
            gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
            gl.glScissor(windowPosition[0], windowPosition[1], 1,1);
            gl.glEnable(GL.GL_SCISSOR_TEST);
            gl.glMatrixMode(GL2.GL_MODELVIEW);
            gl.glLoadIdentity();
            gl.glPushMatrix();
            gl.glDrawBuffer(GL.GL_BACK);
                renderGL();
            gl.glPopMatrix();
            // Heap buffers are used so that array() can expose the values; the four floats hold
            // RGBA, and only RGB builds the colour.
            FloatBuffer pixels = FloatBuffer.allocate(4);
            FloatBuffer depth = FloatBuffer.allocate(1);
            gl.glReadBuffer(GL.GL_BACK);
            gl.glReadPixels(windowPosition[0], windowPosition[1], 1, 1, GL2ES2.GL_RGBA, GL.GL_FLOAT, pixels);
            gl.glReadPixels(windowPosition[0], windowPosition[1], 1, 1, GL2ES2.GL_DEPTH_COMPONENT, GL.GL_FLOAT, depth);
            float color[] = pixels.array();
            // The float constructor of Color throws IllegalArgumentException for any channel
            // outside 0 to 1.
            Color pixelColor = new Color(color[0], color[1], color[2]);
            double z = depth.get();
            double[] calcPosition = GLMath.fromWindowCoords(new double[]{windowPosition[0], windowPosition[1], z}, gl);

            // The scissor is reset to the whole viewport and the buffers are cleared again, so the
            // select-mode drawing never reaches the visible frame.
            gl.glScissor(0, 0, vp.getViewPortWidth(), vp.getViewPortHeight());
            gl.glDisable(GL.GL_SCISSOR_TEST);
            gl.glEnable(GL2.GL_LIGHTING);
            gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

            if(null != renderer.getRendererParent()){
                Editor3D editor3D = renderer.getRendererParent().getEditor3D();
                if(null != editor3D){
                    gLSelectionManager.checkHover(editor3D, pixelColor, calcPosition);
                }
            }
        }
    }

    private int[] getTouchPosition(ViewPort vp, EventRouter eventRouter) {
        int[] mouseY = new int[2];
        mouseY[0] = eventRouter.getLastTouchPosition()[0];
        mouseY[1] = vp.getViewPortHeight() - eventRouter.getLastTouchPosition()[1];
        return mouseY;
    }
    
    private int[] getMousePosition(ViewPort vp, EventRouter eventRouter) {
        int[] mouseY = new int[2];
        mouseY[0] = gLInstance.getMousePosition()[0];
        mouseY[1] = vp.getViewPortHeight() - gLInstance.getMousePosition()[1];        
        return mouseY;
    }

    @Override
    protected void renderGL(){
        // The draw options enter the SELECT render state and the camera's lights are undone before
        // renderGL2 draws the scene for picking.
        gLInstance.getGlDrawOptions().setGlRenderState(GLDrawOptions.GL_RENDER_STATE.SELECT);
        gLInstance.getCamera().undoLights(gLInstance);
        renderGL2();        
    }

    @Override
    public void finishState() {
        renderer.setCurrentGLState(AbstractRenderer3D.GL_STATE.RENDER);
    }
}
