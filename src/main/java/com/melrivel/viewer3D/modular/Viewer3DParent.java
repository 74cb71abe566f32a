/*
 * Host contract that receives edited things and supplies a layered pane.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.Thing;

import javax.swing.JLayeredPane;

public interface Viewer3DParent {
  public void onEdited(Thing thing);

  public JLayeredPane getLpane();
}
