/*
 * Render pass that marks the draw options as RENDER, redoes the camera lights and then draws
 * everything through renderGL2.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.viewer.rendering.AbstractRenderer3D;

public class GLRenderDisplayListsState extends GLRenderState {

    public GLRenderDisplayListsState(AbstractRenderer3D myRenderer) {
        super(myRenderer);
    }

    @Override
    protected void renderGL() {
        gLInstance.getGlDrawOptions().setGlRenderState(GLDrawOptions.GL_RENDER_STATE.RENDER);
        gLInstance.getCamera().redoLights(gLInstance);
        renderGL2();

    }
}
