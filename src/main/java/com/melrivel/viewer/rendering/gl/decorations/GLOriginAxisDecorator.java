/*
 * Draws one origin-axis decoration over the scene on normal render passes, and skips selection
 * passes and instances with no top thing to render. getOriginAxisDecoration creates the decoration
 * lazily and builds its VBOs on first creation, so it is ready whether rendering or
 * makeDecorationsVBOs reaches it first. Both rendering and VBO building switch the shared
 * GLDrawOptions to FILL and put the previous draw state back afterwards. addDecorationDestroy
 * releases the decoration, and the next access rebuilds it.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.jogamp.opengl.GL2;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

public class GLOriginAxisDecorator extends GLDecorator2 {

    /**
     * Null until first use and again after addDecorationDestroy; the getter recreates it on
     * demand.
     */
    private GLOriginAxisDecoration originAxisDecoration = null;

    /**
     * Responsible for drawing the origin axis
     *
     * @param glInstance
     */
    @Override
    void renderDecorations(GLInstance glInstance, final boolean selectionRender) {

        if (!selectionRender && glInstance.getTopThingToRender().isPresent()) {

            final GL2 gl = glInstance.getGL();
            final GLDrawOptions drawOptions = glInstance.getGlDrawOptions();

            final GLDrawOptions.GL_DRAW_STATE oldDrawState = drawOptions.getGLDrawState();

            drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);

            gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

            // Frustum boundary checking is turned off only for the axis draw, and the caller's
            // setting is put back straight after, so other decorations see it unchanged.
            final boolean oldFustCheckFlag = drawOptions.doFrustumBoundaryChecking;
            drawOptions.doFrustumBoundaryChecking = false;

            this.getOriginAxisDecoration(glInstance).renderDecoration(glInstance, selectionRender);

            drawOptions.doFrustumBoundaryChecking = oldFustCheckFlag;

            drawOptions.setGLDrawState(oldDrawState);
        }

    }

    /**
     * make VBOs for rendering if needed
     *
     * @param glInstance
     */
    @Override
    void makeDecorationsVBOs(GLInstance glInstance) {
        // The flag is cleared before building, so VBOs are rebuilt once each time the flag is set
        // rather than on every frame.
        if (this.isMakeDecorations()) {

            this.setMakeDecorations(false);
            final GLDrawOptions drawOptions = glInstance.getGlDrawOptions();
            // The draw state is set to FILL here and is put back after building.
            final GLDrawOptions.GL_DRAW_STATE oldDrawState = drawOptions.getGLDrawState();
            drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);

            this.getOriginAxisDecoration(glInstance).makeDecorationVBOs(glInstance);

            drawOptions.setGLDrawState(oldDrawState);

        }

    }

    private GLOriginAxisDecoration getOriginAxisDecoration(final GLInstance glInstance) {
        if (null == originAxisDecoration) {
            originAxisDecoration = new GLOriginAxisDecoration();
            originAxisDecoration.makeDecorationVBOs(glInstance);
        }
        return originAxisDecoration;
    }

    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS;
    }

    @Override
    public void addDecorationDestroy(final Thing3D thing3DToRender, final GLInstance glInstance) {
        if (null != originAxisDecoration) { //release OGL resources
            originAxisDecoration.dispose(glInstance);
        }

        originAxisDecoration = null;

    }

}
