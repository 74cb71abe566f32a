package com.melrivel.viewer.tools;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Wrapper for Box.createHorizontalStrut and Box.createVerticalStrut; allows other
 * tools to just call the .getComponent() method.
 */
public class ToolSpacer implements Tool {

  private final JComponent spacer;
  
  /**
   * You may want to look or the reasoning behind parentTool in the {@link ToolSeparator}.
   */
  private Tool parentTool;

  /**
   *
   * @param space height or width depending on orientation
   * @param orientation javax.swing.JSeparator top level constants
   * @param tool the parent tool whose visibility the spacer mimics
   */
  public ToolSpacer(final int space, final int orientation, Tool tool) {
    this.parentTool = tool;
    
    // Orientation means the line the separator would draw: a vertical divider gets a horizontal
    // strut, which adds width; anything else gets a vertical strut, which adds height.
    if(orientation != JSeparator.HORIZONTAL) {
      spacer = (JComponent) Box.createHorizontalStrut(space);
    } else {
      spacer = (JComponent) Box.createVerticalStrut(space);
    }
  }

  //
  //Tool Implementation
  //

  @Override
  public void refreshTool() {
    spacer.revalidate();
  }

  @Override
  public JComponent getComponent() {
    return spacer;
  }
  
  @Override
  public Tool.TOOL_TYPE getToolType() {
    return Tool.TOOL_TYPE.TOOL;
  }

  @Override
  public boolean isToolVisible(ActionEvent evt) {
    // Mirrors ToolSeparator: hidden unless a parent tool is given and is visible, so the gap goes
    // away when its tool does.
    return null != parentTool && parentTool.isToolVisible(evt);
  }

  @Override
  public void setComponentVisible(boolean visible) {
    spacer.setVisible(visible);
  }

  @Override
  public void updateTool(ActionEvent evt) {
    refreshTool();
    setComponentVisible(isToolVisible(evt));
  }
  
  @Override
  public void updateToolFont(Font font) {
    refreshTool();
  }
}
