/*
 * Switches the editor's mode manager to pan-only and notifies observers. It only ever sets true,
 * and the editor must be non-null.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

public class PanAction extends Editor3DAction {

  public PanAction(Editor3D editor) {
    super(editor);
    setShortDescription("Move your design on screen");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    getEditor().getModeManager().setPanOnly(true);
    notifyObserver();
  }

}
