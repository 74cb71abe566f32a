/*
 * Flat pattern canvas that remembers the face reported when the root thing is set and keeps
 * returning it; if that face is null, it falls back to the parent's lookup.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

public class PickABaseFaceCanvas extends FlatpatternCanvas {
  private ThickFace baseFace = null;

  @Override public ThickFace getFace() {
    if ( baseFace != null ) {
      return baseFace;
    }
    return super.getFace();
  }

  @Override
  public void setEditorRootThing(EditorRootThing newRootThing) {
    super.setEditorRootThing(newRootThing);
    // super.getFace() is called so the lookup skips this class's override, which would otherwise
    // return the previous root's cached face.
    baseFace = super.getFace();
  }

}
