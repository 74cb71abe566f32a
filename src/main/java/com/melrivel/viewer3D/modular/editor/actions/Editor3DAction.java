/*
 * Base class for actions tied to one Editor3D, which is fixed at construction and reached through
 * getEditor. Most subclasses check it for null before use.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.IEditor3D;

public abstract class Editor3DAction extends DesignerAction {
  
  private final Editor3D editor;
  
  public Editor3DAction(Editor3D editor) {
    this.editor = editor;
  }
  
  /**
   * Takes the editor by its interface; Editor3D is its one implementation.
   */
  public Editor3DAction(IEditor3D editor, String actionID) {
    super(actionID);
    // The cast throws ClassCastException for any IEditor3D that is not an Editor3D.
    this.editor = (Editor3D) editor;
  }
  
  public Editor3D getEditor() {
    return editor;
  }
  
}
