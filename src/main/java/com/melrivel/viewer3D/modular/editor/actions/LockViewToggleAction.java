/*
 * Inverts the editor camera's rotation lock on each press and notifies observers. Needs a non-null
 * editor with a camera.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

public class LockViewToggleAction extends Editor3DAction {

  public LockViewToggleAction(Editor3D editor) {
    super(editor);
    setShortDescription("Toggle whether to lock/unlock the current viewing angle");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    getEditor().getCamera().setRotationLocked(!getEditor().getCamera().isRotationLocked());
    notifyObserver();
  }

}
