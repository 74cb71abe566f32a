/*
 * Mode action for the UNBENT_VIEW_CREATION mode, labelled "Dimensioned View" with the bend angle
 * icon; toggling runs through Editor3DModeAction.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class DimensionedViewCreationEditor3DModeAction extends Editor3DModeAction {
  
  public DimensionedViewCreationEditor3DModeAction(Editor3D editor) {
    super(editor, EDITOR_MODES.UNBENT_VIEW_CREATION);
    initAction();
  }
  
  private void initAction() {
    setIcon("com/melrivel/icons/icon-bendangle.png");
    setName("Dimensioned View");
    setShortDescription("Create Dimensioned Views");
  }
  
  
}
