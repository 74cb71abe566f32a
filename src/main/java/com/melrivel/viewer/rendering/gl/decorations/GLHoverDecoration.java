/*
 * Draws a single Thing3D as a hover indicator. For the length of one render it applies a colour
 * override and a draw state chosen by the thing's type, renders through a lazily created
 * OpenGLGraphicsComponent, and then restores both. makeDecorationVBOs only disposes that
 * component, so the next render builds it again from the thing as it then is. getActualSolid
 * exposes the thing so a decorator can queue its buffers for destruction.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.components.OpenGLGraphicsComponent;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Color;
import java.util.Optional;

public class GLHoverDecoration extends GLDecoration {
  
    /**
     * May be null; render then returns at once and getActualSolid gives an empty Optional.
     */
    private final Thing3D thing;
    private OpenGLGraphicsComponent hoverGraphics;

    public GLHoverDecoration(Thing3D thing3D) {
        this.thing = thing3D;

    }

    @Override
    void renderDecoration(GLInstance glInstance, boolean selectionRender) {

        if (null == thing) {
            return;
        }
        
        // State and colour are switched before the component is created or rendered, so its
        // buffers are built with the hover look.
        GLDrawOptions.GL_DRAW_STATE oldState = setDrawState(glInstance.getGlDrawOptions());
        Optional<Color> oldColor = setDecorationColor();

        // Created on the first render after construction or after dispose, so buffers exist only
        // for a decoration that is drawn.
        if (null == hoverGraphics) {
            hoverGraphics = new OpenGLGraphicsComponent(thing);
        }
        hoverGraphics.render(glInstance);
        // The previous override is put back, or cleared again when there was none.
        thing.getColorComponent().setColorOverride(oldColor.orElse(null));
        glInstance.getGlDrawOptions().setGLDrawState(oldState);
    }

    @Override
    void makeDecorationVBOs(GLInstance glInstance) {
        dispose(glInstance);
    }


    @Override
    public void dispose(GLInstance glInstance) {
        if (null != hoverGraphics) {
            hoverGraphics.dispose(glInstance);
            hoverGraphics = null;
        }
    }

    private Optional<Color> setDecorationColor() {
        Color oldColor = thing.getColorComponent().getColorOverride();
        // The first matching type wins: PathFace is green, PathBend magenta, Segment3D red, and
        // anything else blue. The previous override is returned wrapped in an Optional, which is
        // empty when none was set.
        if (thing instanceof PathFace) {
            thing.getColorComponent().setColorOverride(Color.green);
        } else if (thing instanceof PathBend) {
            thing.getColorComponent().setColorOverride(Color.MAGENTA);
        } else if (thing instanceof Segment3D) {
            thing.getColorComponent().setColorOverride(Color.RED);
        } else {
            thing.getColorComponent().setColorOverride(Color.blue);
        }
        return Optional.ofNullable(oldColor);
    }

    public Optional<Thing3D> getActualSolid() {
        return Optional.ofNullable(thing);
    }

    private GLDrawOptions.GL_DRAW_STATE setDrawState(GLDrawOptions glDrawOptions) {
        GLDrawOptions.GL_DRAW_STATE oldState = glDrawOptions.getGLDrawState();
        // A SnapPt3D is drawn filled and every other thing as a visible-lines wireframe. The prior
        // state is returned so render can restore it.
        if (thing instanceof SnapPt3D) {
            glDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);
        } else {
            glDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME);
        }
        return oldState;
    }
  
}
