package com.melrivel.viewer.tools;

import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.gui.CustomButton;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;

/**
 * Handles the sizing of a tool, with a series of simple helper methods to find
 * the buttons and labels of a tool.
 */
public interface ToolSizeHandler {
  
  /**
   * Tells whether this handler can size the given tool.
   */
  public boolean canHandle(Tool tool);
  
  public ToolSizeHandler handle(Tool tool);
  
  /**
   * Collects every CustomButton in the tool's component tree, nested ones included.
   */
  static List<CustomButton> getButtons(Tool tool) {
    return AWTUtils
        .getAllComponents(tool.getComponent())
        .stream()
        .filter(CustomButton.class::isInstance)
        .map(button -> (CustomButton)button)
        .collect(Collectors.toList());
  }
  
  /**
   * Collects every JLabel in the tool's component tree the same way.
   */
  static List<JLabel> getLabels(Tool tool) {
    return AWTUtils
        .getAllComponents(tool.getComponent())
        .stream()
        .filter(JLabel.class::isInstance)
        .map(label -> (JLabel)label)
        .collect(Collectors.toList());
  }
  
  
}
