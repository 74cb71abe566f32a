/*
 * Wraps a DesignerToggleButton as an Editor3DTool component; the button is made either plain or
 * bound to an editor action, and font changes go through it.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer3D.modular.editor.actions.Editor3DAction;

import java.awt.Font;

public class Editor3DToggleButtonTool extends Editor3DTool {
  private final DesignerToggleButton button;

  public Editor3DToggleButtonTool(String toolName, TOOL_TYPE toolType) {
    super(toolName, toolType);
    this.button = new DesignerToggleButton();
  }

  public Editor3DToggleButtonTool(Editor3DAction action, String toolName, TOOL_TYPE toolType) {
    super(toolName, toolType);
    this.button = new DesignerToggleButton(action);
  }

  @Override
  public DesignerToggleButton getComponent() {
    return this.button;
  }

  @Override
  public void updateToolFont(Font font) {
    // refreshTool then revalidates the button so the layout is recomputed for the new font.
    this.button.setFont(font);
    this.refreshTool();
  }
}
