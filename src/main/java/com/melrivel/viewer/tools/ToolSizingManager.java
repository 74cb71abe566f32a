package com.melrivel.viewer.tools;

import java.util.List;

/**
 * Helper class to resize buttons on tool panels.
 */
public interface ToolSizingManager {
  
  
  
  public List<ToolSizeHandler> getHandlers();
  
  public ToolSizingManager addHandler(ToolSizeHandler handler);
  
  /**
   * Both update methods return the manager, so calls can be chained.
   */
  public ToolSizingManager update(List<? extends Tool> tools);
  
  public ToolSizingManager update(Tool tool);
  
}
