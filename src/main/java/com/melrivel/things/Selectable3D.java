/*
 * Contract for 3D objects that the viewer can hover over, pick, select, draw and delete through a
 * GLInstance. It adds bounds, draw priority, a visibility list and a display name on top of the
 * distinct ID required by Selectable.
 */
package com.melrivel.things;

import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;
import com.melrivel.viewer.utils.visibility.VisibilityList;

/**
 * This should be implemented by every 3D thing.
 */
public interface Selectable3D extends Selectable, UnCloneable, Cloneable {

    public boolean isPickable();

    public boolean isSelectable();

    public boolean isSelected();

    public boolean isHovered();

    public boolean isHoverable();

    public void setHovered(boolean hover);

    public void setPickable(boolean pickable);

    public void setSelected(boolean selected);
    
    public GLBoundaryShape get3DBounds(GLInstance glInstance);

    public int getPriority();

    public boolean draw3D(GLInstance glInstance, boolean forceOn);

    public boolean delete(GLInstance glInstance);

    public void setVisibilityToList(VisibilityList visibilityList);

    public VisibilityList getVisibilityList();

    public String getDisplayName();
}
