/*
 * Mode action for the CALLOUT_SKETCH mode, toggled through the inherited Editor3DModeAction logic;
 * it only sets its icon, name and tooltip.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class CalloutSketchModeAction extends Editor3DModeAction {
  
  public CalloutSketchModeAction(Editor3D editor) {
    super(editor, EDITOR_MODES.CALLOUT_SKETCH);
    initAction();
  }
  
  private void initAction() {
    setIcon("com/melrivel/icons/interactivecalloutimage.png");
    setName("Callout");
    setShortDescription("Place a note");
  }
    

}
