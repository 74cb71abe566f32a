/*
 * Declares how a caller sets the editor mode and reaches the Editor3DModeManager.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;

public interface Mode3DManipulator {
  public void setMode(EDITOR_MODES mode);
  public Editor3DModeManager getModeManager();
  
}
