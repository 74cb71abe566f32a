/*
 * Abstract base for profile segments that keeps picking, selection and hover state in plain
 * boolean fields, set through the Selectable3D setters. Every segment reports itself selectable
 * and hoverable, asks for selection decoration and returns the fixed priority 100.
 */
package com.melrivel.things.profiles;

import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;

public abstract class Segment3D extends Thing3D implements Selectable3D {

  /**
   * All three flags start false, so a new segment is not pickable, selected or hovered until the
   * matching setter is called. Nothing here ties the flags together, so a segment can be selected
   * without being pickable.
   */
  private boolean pickable, selected, hovered;

  @Override
  public boolean shouldHaveSelectionDecoration() {
    return true;
  }

  @Override
  public boolean isPickable() {
    return pickable;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public boolean isHovered() {
    return hovered;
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
  public GLBoundaryShape get3DBounds(GLInstance glInstance) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public int getPriority() {
    return 100;
  }

  @Override
  public boolean draw3D(GLInstance glInstance, boolean selectionRender) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public boolean delete(GLInstance glInstance) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
