/*
 * Mode action for the MEASURE mode, toggled through Editor3DModeAction, with the ruler icon and
 * the name "Measure3D".
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class MeasureModeAction extends Editor3DModeAction {

  public MeasureModeAction(Editor3D editor) {
    super(editor, EDITOR_MODES.MEASURE);
    initAction();
  }

  private void initAction() {
    setIcon("com/melrivel/icons/ruler.png");
    setName("Measure3D");
    setShortDescription("Shift-click to create measurements");
  }

}
