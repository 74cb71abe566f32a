/*
 * Placeholder Viewer3DParent: it ignores edits and returns a new, empty layered pane on every
 * call.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.Thing;

import javax.swing.JLayeredPane;

public class FakeViewer3DParent implements Viewer3DParent {

  @Override
  public void onEdited(Thing thing) {
  }

  @Override
  public JLayeredPane getLpane() {
    return new JLayeredPane();
  }

}
