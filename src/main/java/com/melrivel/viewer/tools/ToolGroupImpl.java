package com.melrivel.viewer.tools;

import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The {@code ToolGroup} is the dog that's in-charge! It manages the tools. It
 * may need refactored for more custom behavior, but the dichotomy between
 * libraries and customization is techincal debt. 
 */
public class ToolGroupImpl<ToolClass extends Tool> implements ToolGroup<ToolClass> {

  /**
   * Created anew on each build that shows the name; null until then.
   */
  private JLabel groupNameLabel;
  private String groupName;
  private final JPanel mainPanel;
  private final JPanel groupPanel;  
  
  private final List<ToolClass> tools = new ArrayList<>();
  
  private LayoutManager groupLayout;
  
  private boolean showGroupName;
  private int toolSpacing;
  
  public ToolGroupImpl() {
    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    groupPanel = new JPanel();
    groupPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    groupPanel.setOpaque(false);
    // Uses a horizontal box layout by default; setGroupLayout only takes effect at the next
    // buildToolGroup.
    groupLayout = new BoxLayout(groupPanel, BoxLayout.X_AXIS);
    
    showGroupName = true;
    toolSpacing = 0;
  }

  /**
   * 
   * @param groupName the name of the group, shown as its label
   */
  public ToolGroupImpl(String groupName) {
    this();
    this.groupName = groupName;
  }//ToolGroup

  @Override
  public void buildToolGroup() {
    // Clearing first lets buildToolGroup run again without adding components twice.
    clearToolGroup();
    if(hasActualVisibleTools()) {
      resetToolGroupLayout();
      if(showGroupName) {
        // A null name is shown as the text "null".
        groupNameLabel = new JLabel(" " + groupName + ": ");
        groupNameLabel.setFont(FontFamilies.getBoldDefaultUIFont());
        groupNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        groupNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mainPanel.add(groupNameLabel);
      }
      mainPanel.add(groupPanel);
      for(int i = 0; i < tools.size(); i++) {
        Tool tool = tools.get(i);
        tool.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
        groupPanel.add(tool.getComponent());

        //no separator after the last tool
        if(i != tools.size() - 1) {
          // Spacing is placed between tools only, so n tools get n-1 separator panels.
          groupPanel.add(AWTUtils.createSepartorPanel(toolSpacing, 0.0f));
        }
      }
    }
  }

  private void resetToolGroupLayout() {
    // Replaces the initial BorderLayout; the label and the tools are stacked from top to bottom.
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    groupPanel.setLayout(groupLayout);
  }
  
  private void clearToolGroup() {
    mainPanel.removeAll();
    groupPanel.removeAll();
  }
  
  @Override
  public void addTool(ToolClass tool) {
    if(null != tool && !tools.contains(tool)) {
      tools.add(tool);
    }
  }
  
  @Override
  public List<ToolClass> getTools() {
    return tools;
  }
  
  @Override
  public String getName() {
    return groupName;
  }

  @Override
  public LayoutManager getGroupLayout() {
    // Returns the layout the panel has now, which can differ from one set through setGroupLayout
    // until the next build.
    return groupPanel.getLayout();
  }
  
  @Override
  public void refreshTool() {
    mainPanel.revalidate();
  }
  
  @Override
  public JComponent getComponent() {
    return mainPanel;
  }

  @Override
  public JPanel getGroupPanel() {
    return groupPanel;
  }

  
  @Override
  public void setGroupLayout(LayoutManager layout) {
    this.groupLayout = layout;
  }
    
  
  @Override
  public void setShowGroupName(boolean showGroupName) {
    this.showGroupName = showGroupName;
  }
  
  @Override
  public void setName(String groupName) {
    this.groupName = groupName;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public int getToolSpacing() {
    return this.toolSpacing;
  }

  @Override
  public void setToolSpacing(int toolSpacing) {
    this.toolSpacing = toolSpacing;
  }
  
  
  
  ////
  //Object
  ////

  
  @Override
  public int hashCode() {
    int hash = 3;
    // Only the name counts, in line with equals: groups with the same name are equal whatever
    // tools they hold.
    hash = 43 * hash + Objects.hashCode(this.groupName);
    return hash;
  }

  /**
   * Doesn't distinguish between list of different tools in the same group. This is
   * because its assumed that one groupd is a single instance, but in the case of a 
   * tool group with another tool group later this will prevent some subtle bugs.
   * @param obj
   * @return 
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final ToolGroupImpl other = (ToolGroupImpl) obj;
    if (!Objects.equals(this.groupName, other.groupName)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "ToolGroup{" + "groupName=" + groupName + '}';
  }
  

  
  ////
  //Tool Impl
  ////
  @Override
  public Tool.TOOL_TYPE getToolType() {
    return Tool.TOOL_TYPE.GROUP;
  }

  /**
   * Tool groups rely on one or more tools not be visible. This method cascades
   * upward and determines whether or not this ToolGroup is visible. If the tools 
   * in this ToolGroup have the same parent tool, visibility could be cascaded 
   * down from the parent tool. 
   * 
   * @param evt
   * @return 
   */
  @Override
  public boolean isToolVisible(ActionEvent evt) {
    return hasActualVisibleTools();
  }//isToolVisible

  @Override
  public void setComponentVisible(boolean visible) {
    mainPanel.setVisible(visible);
  }

  @Override
  public void updateTool(ActionEvent evt) {
    tools.forEach(tool -> tool.updateTool(evt));
  }
  
  @Override
  public boolean hasTools() {
    return !tools.isEmpty();
  }

  @Override
  public boolean hasActualVisibleTools() {
    // Calls getComponent on every tool, so a tool with a null component throws here.
    return tools
        .stream()
        .filter(tool -> tool.getComponent().isVisible())
        .filter(tool -> !tool.getToolType().equals(Tool.TOOL_TYPE.FAKE_TOOL))
        .count() > 0;
  }
  
  @Override
  public int getToolCount() {
    return tools.size();
  }

  
  @Override
  public void updateToolFont(Font font) {
    tools.forEach(tool -> tool.updateToolFont(font));
    if(null != groupNameLabel) {
      // The label gets a larger bold font made from the given font.
      groupNameLabel.setFont(FontFamilies.getLargeBoldFont(font));
    }
    mainPanel.setFont(font);
    refreshTool();
  }
  
  @Override
  public boolean hasTool(Tool tool) {
    return tools.contains(tool);
  }
  
}
