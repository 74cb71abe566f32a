/*
 * Base for 3D editor tools: it holds a name, a type and a visibility strategy, and routes update,
 * refresh and visibility calls to whatever component a subclass supplies through getComponent. All
 * three update paths only revalidate that component. Visibility is left to the strategy, which
 * starts as CheckModeVisibilityStrategy and can be swapped.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolVisibilityStrategy;
import com.melrivel.viewer3D.modular.context.tools.visibility.CheckModeVisibilityStrategy;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.util.Objects;

public abstract class Editor3DTool implements Tool<DesignerActionEvent> {
  private ToolVisibilityStrategy visibilityStrategy;
  private String toolName;
  private TOOL_TYPE toolType;

  private Editor3DTool() {
    this.toolName = "Default";
  }

  public Editor3DTool(String toolName, TOOL_TYPE toolType) {
    this.toolName = toolName;
    this.toolType = toolType;
    // Default strategy; call setVisibilityStrategy to change when the tool is shown.
    this.visibilityStrategy = new CheckModeVisibilityStrategy();
  }

  @Override
  public void updateTool(DesignerActionEvent evt) {
    this.getComponent().revalidate();
  }

  public void updateToolNewMode(ModeChangeActionEvent evt) {
    this.getComponent().revalidate();
  }

  @Override
  public boolean isToolVisible(DesignerActionEvent evt) {
    return this.visibilityStrategy.isToolVisible(evt, this);
  }

  @Override
  public void setComponentVisible(boolean visible) {
    this.getComponent().setVisible(visible);
  }

  public String getToolName() {
    return toolName;
  }

  public void setToolName(String toolName) {
    this.toolName = toolName;
  }

  @Override
  public TOOL_TYPE getToolType() {
    return toolType;
  }

  public void setToolType(TOOL_TYPE toolType) {
    this.toolType = toolType;
  }

  @Override
  public void refreshTool() {
    this.getComponent().revalidate();
  }

  public void setVisibilityStrategy(ToolVisibilityStrategy visibilityStrategy) {
    this.visibilityStrategy = visibilityStrategy;
  }

  @Override
  public int hashCode() {
    // Hash and equality use only name and type, never the component or strategy; with both null
    // the hash is 83*(83*7) = 48223. Changing either through its setter changes the hash, so a
    // tool must not be mutated while held in a hash-based set or map.
    int hash = 7;
    hash = 83 * hash + Objects.hashCode(this.toolName);
    hash = 83 * hash + Objects.hashCode(this.toolType);
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class match, so a subclass instance never equals a base or sibling instance even with
    // the same name and type.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final Editor3DTool other = (Editor3DTool) obj;
    if (!Objects.equals(this.toolName, other.toolName)) {
      return false;
    }
    if (this.toolType != other.toolType) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "Editor3DTool{"
           + "toolName=" + toolName
           + ", toolType=" + toolType
           + '}';
  }
}
