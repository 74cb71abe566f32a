package com.melrivel.viewer.tools;

import java.awt.Container;
import java.awt.LayoutManager;
import java.util.List;

/**
 * The {@code ToolGroup} is the dog that's in-charge! It manages the tools.
 * 
 */
public interface ToolGroup<ToolClass extends Tool> extends Tool {
  
  /**
   * Lays the tools of this group into its panel, rebuilding it from scratch.
   */
  public void buildToolGroup();
  public void addTool(ToolClass tool);
  public List<ToolClass> getTools();
  public int getToolCount();
  public String getName();
  public LayoutManager getGroupLayout();
  public void setGroupLayout(LayoutManager layout);
  public void setShowGroupName(boolean showGroupName);
  public void setName(String name);
  public void setToolSpacing(int toolSpacing);
  
  public Container getGroupPanel();
  
  public boolean hasTools();
  
  /**
   * Tools of type {@code FAKE_TOOL} don't count, so a group holding only
   * fake tools or invisible tools has no actual visible tools.
   * 
   * @return true only if a visible tool that isn't a 'fake' tool is there
   */
  public boolean hasActualVisibleTools();
  
  /**
   * Membership test used by the container, so it does not render the same tool twice.
   */
  public boolean hasTool(Tool tool);
  
}
