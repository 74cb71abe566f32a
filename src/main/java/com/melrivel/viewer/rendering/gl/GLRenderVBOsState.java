/*
 * Render pass that, only when a GL instance exists, marks the draw options as RENDER, redoes the
 * camera lights and draws everything through renderGL2.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.viewer.rendering.AbstractRenderer3D;

public class GLRenderVBOsState extends GLRenderState {

    public GLRenderVBOsState(AbstractRenderer3D myRenderer) {
        super(myRenderer);
    }

    @Override
    protected void renderGL() {
        if (hasGLInstance()) {
            gLInstance.getGlDrawOptions().setGlRenderState(GLDrawOptions.GL_RENDER_STATE.RENDER);
            gLInstance.getCamera().redoLights(gLInstance);
            renderGL2();
        }

    }

}
