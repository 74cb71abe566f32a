package com.melrivel.viewer.tools;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Based on a provided Orientation, returns either a vertical or
 * horizontal JSeparator.
 */
public class ToolSeparator implements Tool {

  /**
   * Holds the JComponent.
   */
  private final JSeparator separator;
  
  
  /**
   * By specifying a parent tool, the separator mimics the visibility of that
   * tool: it is only visible while the parent tool is visible. Without a parent
   * tool the separator is never visible.
   */
  private Tool parentTool; 

  /**
   * Built without a parent tool, so isToolVisible always returns false for this separator.
   */
  public ToolSeparator(final int orientation) {
    separator = new JSeparator(orientation);
  }

  /**
   * 
   * @param orientation
   * @param tool instance of a tool as non-involved implementation of a parent tool.
   */
  public ToolSeparator(final int orientation, final Tool tool) {
    this(orientation);
    this.parentTool = tool;
  }
  
  
  
  
  //
  //Tool Implementation
  //

  @Override
  public void refreshTool() {
    separator.revalidate();
  }

  @Override
  public JComponent getComponent() {
    return separator;
  }
  
  @Override
  public Tool.TOOL_TYPE getToolType() {
    return Tool.TOOL_TYPE.TOOL;
  }

  @Override
  public boolean isToolVisible(ActionEvent evt) {
    // Visible only while the parent tool is visible; with no parent tool it is always hidden.
    return null != parentTool && parentTool.isToolVisible(evt);
  }

  @Override
  public void setComponentVisible(boolean visible) {
    separator.setVisible(visible);
  }

  @Override
  public void updateTool(ActionEvent evt) {
    refreshTool();
    // Visibility follows the parent tool on each update, so the separator hides along with the
    // tool it follows.
    setComponentVisible(isToolVisible(evt));
  }
  
  @Override
  public void updateToolFont(Font font) {
    refreshTool();
  }

}//class ToolSeparator
