/*
 * Outlines the screen bounds of a screen-selectable thing as a cyan rectangle, passing 6 as the
 * width argument. It holds no GL buffers, so building VBOs and disposing do nothing.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.jogamp.opengl.GL2;
import com.melrivel.things.ScreenSelectable3D;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class GLScreenThingSelectionDecoration extends GLDecoration
{

    private final ScreenSelectable3D actualSelection;

    public GLScreenThingSelectionDecoration(final ScreenSelectable3D selection)
    {
        this.actualSelection = selection;
    }

    @Override
    void renderDecoration(final GLInstance glInstance, final boolean selectionRender)
    {

        final Rectangle2D rect = this.actualSelection.getScreenBounds();

        // A thing with no screen bounds yet is skipped.
        if (null != rect)
        {
            final GL2 gl = glInstance.getGL();

            // The current matrix is saved and loaded with identity so renderRectToScreen starts
            // from an identity matrix; the caller's matrix is restored afterwards.
            gl.glPushMatrix();
            gl.glLoadIdentity();

            GLRenderFactory.renderRectToScreen(glInstance, rect, 6f, Color.cyan, true);

            gl.glPopMatrix();
        }

    }

    @Override
    void makeDecorationVBOs(final GLInstance glInstance)
    {

    }

    @Override
    public void dispose(final GLInstance glInstance) {

    }

}
