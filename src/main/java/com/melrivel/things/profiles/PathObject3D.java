/*
 * Base class for 3D objects built from 2D paths. It keeps pickable, selected and hovered flags and
 * exposes them through Selectable3D. Subclasses supply two vertex lists: getVertices returns x, y,
 * z points, and getVertexs returns the same points padded to six values.
 */
package com.melrivel.things.profiles;

import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;

import java.util.List;

public abstract class PathObject3D extends Thing3D implements Selectable3D{
    
    /**
     * All three flags start false and change only through their setters.
     */
    private boolean pickable;
    private boolean selected;
    private boolean hovered;
    
    @Override
    public String getSelectableID() {
        // The selectable ID is simply the Thing3D ID, so selection tracks the same identity as the
        // rest of the model.
        return this.getID();
    }

    @Override
    public boolean isPickable() {
        return this.pickable;
    }

    @Override
    public boolean isSelectable() {
        // Selection and hovering are always allowed, but picking depends on the pickable flag.
        return true;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public boolean isHovered() {
        return this.hovered;
    }

    @Override
    public boolean isHoverable() {
        return true;
    }

    @Override
    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    @Override
    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public GLBoundaryShape get3DBounds(GLInstance gLInstance) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getPriority() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean draw3D(GLInstance gLInstance, boolean selectionRender) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean delete(GLInstance gLInstance) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public abstract List<double[]> getVertices();
    public abstract List<double[]> getVertexs();
}
