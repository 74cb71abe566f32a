/*
 * Highlights one selected Thing3D by drawing it again through its own OpenGLGraphicsComponent with
 * a temporary colour override, which is blue unless setColor changes it. Snap points are drawn
 * filled and every other thing as a visible-lines wireframe. Both the thing's override colour and
 * the shared draw state are put back after each render. Equality and hash depend only on the
 * wrapped thing, so a contains check treats two decorations of the same thing as one.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.components.OpenGLGraphicsComponent;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Color;

public class GLSelectionDecoration extends GLDecoration
{

    private final Thing3D thing;
    /**
     * Created lazily on first render and set back to null by dispose, so makeDecorationVBOs forces
     * a fresh component on the next render.
     */
    private OpenGLGraphicsComponent selectionGraphics;
    private Color color;

    public GLSelectionDecoration(final Thing3D selection)
    {
        this.thing = selection;
        this.color = new Color(0f,0f,1f);
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    @Override
    void renderDecoration(final GLInstance glInstance, final boolean selectionRender)
    {

        if (null != thing)
        {
            final GLDrawOptions.GL_DRAW_STATE oldDrawState = this.setDrawState(glInstance.getGlDrawOptions());

            // The previous override is restored after drawing, so the highlight colour stays on
            // the thing only while it is being drawn.
            Color old = thing.getColorComponent().getColorOverride();

            thing.getColorComponent().setColorOverride(color);

            if (null == selectionGraphics)
            {
                selectionGraphics = new OpenGLGraphicsComponent(thing);
            }

            selectionGraphics.render(glInstance);

            thing.getColorComponent().setColorOverride(old);

            glInstance.getGlDrawOptions().setGLDrawState(oldDrawState);
        }

    }

    /**
     * Returns the draw state in force before the change so renderDecoration can restore it.
     */
    private GLDrawOptions.GL_DRAW_STATE setDrawState(final GLDrawOptions drawOptions)
    {
        final GLDrawOptions.GL_DRAW_STATE oldDrawState = drawOptions.getGLDrawState();

        if (thing instanceof SnapPt3D)
        {
            drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);
        }
        else
        {
            drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME);
        }

        return oldDrawState;
    }

    @Override
    void makeDecorationVBOs(final GLInstance glInstance)
    {
        this.dispose(glInstance);
    }

    @Override
    public void dispose(final GLInstance glInstance) {
        if (null != selectionGraphics) {
            selectionGraphics.dispose(glInstance);
            selectionGraphics = null;
        }
    }

    @Override
    public int hashCode()
    {
        // For a thing with hash h the result is 79 * 5 + h = 395 + h, or 395 for a null thing.
        int hash = 5;
        hash = 79 * hash + (this.thing != null ? this.thing.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (this.getClass() != obj.getClass())
        {
            return false;
        }
        final GLSelectionDecoration other = (GLSelectionDecoration) obj;
        if (this.thing != other.thing && (this.thing == null || !this.thing.equals(other.thing)))
        {
            return false;
        }
        return true;
    }

    Thing3D getActualThing()
    {
        return this.thing;
    }

}
