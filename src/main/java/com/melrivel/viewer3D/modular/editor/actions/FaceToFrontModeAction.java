/*
 * Mode action for the FACE_TO_FRONT mode, toggled through Editor3DModeAction, with the
 * rotate-camera icon and the name "ToFront".
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class FaceToFrontModeAction extends Editor3DModeAction {

  public FaceToFrontModeAction(Editor3D editor) {
    super(editor, EDITOR_MODES.FACE_TO_FRONT);
    initAction();
  }

  private void initAction() {
    setIcon("com/melrivel/icons/rotate_camera.png");
    setName("ToFront");
    setShortDescription("Select a face for front view");
  }

}
