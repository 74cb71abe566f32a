/*
 * Mode action for the CHANGE_FACE_TO_FRONT mode, toggled through Editor3DModeAction; it sets only
 * the rotate-camera icon, the name "ChangeToFront" and a tooltip.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class ChangeFaceToFrontModeAction extends Editor3DModeAction {

  public ChangeFaceToFrontModeAction(Editor3D editor) {
    super(editor, EDITOR_MODES.CHANGE_FACE_TO_FRONT);
    initAction();
  }

  private void initAction() {
    setIcon("com/melrivel/icons/rotate_camera.png");
    setName("ChangeToFront");
    setShortDescription("Rotate selected face to front and makes this face the front face");
  }

}
