/*
 * Mode action for the MOVE mode, with the move icon and mouse-button hints. Its
 * addActionablComponent override only forwards to the superclass.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class MoveModeAction extends Editor3DModeAction {

  public MoveModeAction(Editor3D editor) {
    super(editor, EDITOR_MODES.MOVE);
    initAction();
  }

  private void initAction() {
    setIcon("com/melrivel/icons/move.png");
    setName("Move");
    setShortDescription("Right-click to move, left-click to rotate");
  }

  @Override
  public void addActionablComponent(ActionableComponent comp) {
    super.addActionablComponent(comp);
  }

}
