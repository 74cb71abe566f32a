/*
 * Draws a solid again in a single colour as a fill decoration. It temporarily swaps the solid's
 * colour override and renders through a lazily created OpenGL graphics component. The component is
 * dropped whenever decoration VBOs are rebuilt or the decoration is disposed, and it is recreated
 * on the next render. Equality and hashing depend only on the wrapped solid, so two decorations on
 * the same solid count as equal whatever their colours.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.components.OpenGLGraphicsComponent;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Color;

public class GLSolidFillDecoration extends GLDecoration {
    private final Solid actualSolid;
    private OpenGLGraphicsComponent selectionGraphics;
    private Color color;
    
    public GLSolidFillDecoration(Solid selection) {
        this.actualSolid = selection;
        
        // Defaults to pure blue until setColor is called.
        color = new Color(0f, 0f, 1f);
    }
    
    public void setColor(Color color) {
        this.color = color;
    }
    
    @Override
    void renderDecoration(GLInstance gLInstance, boolean selectionRender) {
        if(null != actualSolid) {
            // Saves the existing override and restores it after the draw, so the solid's own
            // colouring is unchanged for other renders.
            Color colorOverride = actualSolid.getColorComponent().getColorOverride();
            actualSolid.getColorComponent().setColorOverride(color);
            
            // Created on the first render after construction or disposal, which is why
            // makeDecorationVBOs only has to dispose the old one.
            if(null == selectionGraphics) {
                selectionGraphics = new OpenGLGraphicsComponent(actualSolid);
            }

            selectionGraphics.render(gLInstance);
            
            actualSolid.getColorComponent().setColorOverride(colorOverride);
        }
    }

    @Override
    void makeDecorationVBOs(GLInstance glInstance) {
        // Dispose the old
        dispose(glInstance);
    }

    @Override
    public void dispose(GLInstance glInstance) {
        if(null != selectionGraphics) {
            selectionGraphics.dispose(glInstance);
            selectionGraphics = null;
        }
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 79 * hash + (this.actualSolid != null ? this.actualSolid.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GLSolidFillDecoration other = (GLSolidFillDecoration) obj;
        if (this.actualSolid != other.actualSolid && (this.actualSolid == null || !this.actualSolid.equals(other.actualSolid))) {
            return false;
        }
        
        return true;
    }

    Thing3D getActualSolid() {
        return actualSolid;
    }
    
}
