package com.melrivel.viewer.tools;

import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JPanel;

/**
 * The {@code ToolContainer} renders a series of tools using a grid bag layout. Each 
 * tool is added to the container's panel and any combination of the following is also added:
 * <ul>
 * <li>optional filler panel at the end of the tool series</li>
 * <li>optional separators between the tools and tool groups</li>
 * <li>optional struts via a {@link ToolSpacer} around each separator position.</li>
 * </ul>
 * The {@link Tool#getComponent() Tool.getComponent()} method is used to add the 
 * {@code Tool} to the tool container.
 * 
 * @param <ToolClass> All the {@code Tools} in the container must be of the same
 * class or a sub-class preferably an interface.
 * @param <ActionEventType> All tools require an instance of evt. This one is for the parent container
 * and all sub-tools.
 */
public class ToolContainer<ToolClass extends Tool, ActionEventType extends ActionEvent> implements Tool<ActionEventType> {
  
  /**
   * The tools for this container. 
   */
  protected final List<ToolClass> tools = new ArrayList<>();
  
  /**
   * Groups are kept apart from the tools; a group's own tools are also held in the tool list, and
   * that is how postAddValidation skips rendering them twice.
   */
  protected final List<ToolGroup> toolGroups = new ArrayList<>();
  
  /**
   * The separators and spacers added to the grid bag based view. 
   */
  protected final List<Tool> separators = new ArrayList<>();
  
  /**
   * The width and height of the non-visual space between the components. This might
   * be better placed in the layout managers.
   */
  protected int groupSpacing = 15;
  
  /**
   * The tool container with gridbag layout.
   */
  private final JPanel mainPanel = new JPanel();
  
  
  /**
   * Flag indicating whether or not separators are added between the tools and
   * tool groups.
   */
  protected boolean useGroupSeparation = true;
  
  /**
   * Resizing manager used with refresh method. Defaults to {@code DefaultToolSizingManager}.
   */
  private final ToolSizingManager sizeManager = new DefaultToolSizingManager();
  
  /**
   * Holds the grid position and the row and column limits; the column and row accessors of this
   * container read and write it directly.
   */
  protected ToolContainerGridBagLayout layout;
  
  
  /**
   * Constructs an empty {@code ToolContainer}.
   */
  public ToolContainer() {
    initializeLayout();
  }
  
  /**
   * Null entries are pruned on every call, so counts and lookups never see a null tool.
   */
  protected List<ToolClass> getTools() {
    tools.removeIf(Objects::isNull);
    return tools;
  }

  /**
   * Initialize layout with grid bag layout.
   */
  private void initializeLayout() {
    layout = new ToolContainerGridBagLayout();
    mainPanel.setLayout(layout.getLayout());//setting layout is generic, but the updates are not! Yuk!
  }
  
  public int getMaxNumberColumns() {
    return layout.maxNumberColumns;
  }

  public void setMaxNumberColumns(int maxNumberColumns) {
    layout.maxNumberColumns = maxNumberColumns;
  }

  public int getMaxNumberRows() {
    return layout.maxNumberRows;
  }

  public void setMaxNumberRows(int maxNumberRows) {
    layout.maxNumberRows = maxNumberRows;
  }
  
  

  /**
   * Rebuilds the whole view from the model: first clears the panel and separators, then lays every
   * group and tool out again.
   */
  public void revalidate() {
    invalidate();
    postAddValidation();
  }
  
  /**
   * Removes all tools, resets view, but leaves model intact.
   */
  public void invalidate() {
    // Only the view is cleared; tools and groups stay, so postAddValidation can render them again.
    mainPanel.removeAll();
    separators.clear();
    layout.resetLayout();
  }
  
  
  /**
   * Removes all tools form the model.
   */
  public void removeAll() {
    mainPanel.removeAll();
    separators.clear();
    toolGroups.clear();
    tools.clear();
    layout.resetLayout();
  }
  
  
  /**
   * Call after adding tools. This renders and/or restores previous tool settings.
   * So this is the bridge between the model/business/entity tools and the view. A
   * key requirement is that all updated to tools are carried over between views.
   */
  public void postAddValidation() {
    
    // The grid cursor has to start at cell 0,0, or the tools would be placed after whatever the
    // last render left behind.
    layout.resetLayout();
    
    //There has to be some code reuse opportunity here: At least a way to do this in a ranked/referable pattern
    toolGroups.forEach(toolGroup -> {
      // Groups holding no visible tool other than FAKE_TOOL take no cell and get no spacer or
      // separator.
      if(toolGroup.hasActualVisibleTools()) {
        toolGroup.buildToolGroup();
        sizeManager.update(toolGroup);
        addToolToComponent(toolGroup);
        // Passes the group list, so no separator is added after the last group.
        addSpaceSeparator(toolGroups, toolGroup);
      }
    });
    
    //tools that belong to a group were already rendered with their group
    getTools()
        .stream()
        .filter(Objects::nonNull)
        .filter(tool -> toolGroups.stream().noneMatch(group -> group.hasTool(tool)))
        .forEach((tool) -> {
          addToolToComponent(tool);
          // Passes the whole tool list, grouped tools included, so a separator is left out only
          // when this tool is last in that list.
          addSpaceSeparator(getTools(), tool);
        });
    
    // The filler goes last and takes up the remaining space, which keeps the tools packed at the
    // start.
    layout.addFiller(mainPanel);
    
    //in case model changes are not fired:
    sizeManager.update(getTools());
  }
  
  
  
  /**
   * Adds the tool's component to the container's panel at the next layout position.
   * @param tool 
   */
  private void addToolToComponent(Tool tool) {
    layout.addToolToComponent(mainPanel, tool);
  }

  /**
   * Add the spacers and, based on the useGroupSeparation flag, the trailing separator.
   * @param tools the list the tool belongs to; no separator follows its last entry.
   * @param tool the tool after which the separator will be added.
   */
  private void addSpaceSeparator(List<? extends Tool> tools, Tool tool) {    
    //always add a strut to neighboring components
    addSpacer(tool);    
    // The separator is added only when the tool is not the last entry; a tool missing from the
    // list gives -1 and so does get one.
    if (useGroupSeparation && tools.size()-1 > tools.indexOf(tool)) {
      addSeparator(tool);
    }    
    //always add a strut to neighboring components
    addSpacer(tool);
  }

  /**
  * Adds a separator after the given tool. The separator mimics the visibility
  * of the tool it is created for.
  * @param tool
  */
  protected void addSeparator(Tool tool) {
    ToolSeparator separator = layout.createSeparator(tool);
    separators.add(separator);
    layout.addSeparator(mainPanel, separator);
  }
  
  /**
   * Adds a spacer after the given tool, unless the layout doesn't use spacers.
   * @param tool 
   */
  protected void addSpacer(Tool tool) {
    // With spacers off, the grid cursor does not move, so the separator follows the tool directly.
    if(!layout.useSpacer) {
      return;
    }
    ToolSpacer spacer = layout.createSpacer(tool, groupSpacing);
    separators.add(spacer);
    layout.addSpacer(mainPanel, spacer);
  }
  
  /**
   * Add a tool of ToolType to the tool container.
   * @param tool to be rendered by the tool container
   */
  public boolean addTool(ToolClass tool) {
    // Duplicates and nulls are rejected, and false tells the caller nothing was added.
    if(null != tool && !getTools().contains(tool)) {
      // Left alignment is set only here; tools taken in through a group keep their own alignment.
      tool.getComponent().setAlignmentX(0.0f);
      getTools().add(tool);
      return true;
    }
    return false;
  }
  
  /**
   * Use case: 'standard' tool is added in the containers definition, but it is added
   * to a tool group as well. 
   * @param tool
   * @return 
   */
  private boolean addToolQuietly(ToolClass tool) {
    if(null != tool && !getTools().contains(tool)) {
      getTools().add(tool);
      return true;
    }
    return false;
  }
  
  /**
   * Returns the first match in insertion order, or null when none matches.
   */
  public ToolClass getTool(Tool.TOOL_TYPE toolType) {
    for(ToolClass tool : getTools()) {
      if(tool.getToolType() == toolType) {
        return tool;
      }
    }
    return null;
  }
  
  /**
   * Matches subclasses as well, so the first tool assignable to the class wins; null when none
   * matches.
   */
  public <T> T getTool(Class<T> clazz) {
    for(ToolClass tool : getTools()) {
      if(clazz.isAssignableFrom(tool.getClass())) {
        return (T)tool;
      }
    }
    return null;
  }
  
  public boolean hasTool(Tool.TOOL_TYPE toolType) {
    return getTools().stream().anyMatch((tool) -> (tool.getToolType() == toolType));
  }
  
  public boolean hasTools() {
    return !getTools().isEmpty();
  }
  
  public int getToolCount() {
    return getTools().size();
  }
  
  public void updateTools(ActionEventType evt) {
    getTools().stream().forEach((tool) -> tool.updateTool(evt));
    separators.stream().forEach((tool) -> tool.updateTool(evt));
    toolGroups.stream().forEach(group -> group.updateTool(evt));
  }
  
  public void checkToolVisibilities(ActionEventType evt) {
    getTools().stream().forEach((tool) -> tool.setComponentVisible(tool.isToolVisible(evt)));
    separators.stream().forEach(tool -> tool.setComponentVisible(tool.isToolVisible(evt)));
    toolGroups.stream().forEach(group -> group.setComponentVisible(group.isToolVisible(evt)));
  }
  
  public List<Editor3DModeToggleTool> getModeTools() {
    return getTools()
        .stream()
        .filter(tool -> tool instanceof Editor3DModeToggleTool)
        .map(tool -> (Editor3DModeToggleTool)tool)
        .collect(Collectors.toList());
  }
  
  
  /**
   * This will either create a new group with the given name if it doesn't exist,
   * if it does it will add this tool to the tool.
   * @param groupName
   * @param tool 
   */
  public void addToolToToolGroup(String groupName, Editor3DTool tool) {
    Optional<ToolGroup> oToolGroup = getToolGroup(groupName);
    ToolGroup toolGroup;
    if(oToolGroup.isPresent()) {
      toolGroup = oToolGroup.get();
    } else {
      // A new group is only stored by the addToolGroup call below; an existing group is refused
      // there because it is already held.
      toolGroup = new ToolGroupImpl<>(groupName);
    }
    toolGroup.addTool(tool);
    if(!addToolGroup(toolGroup)) {
      addToolQuietly((ToolClass) tool);
    }
  }
  
  
  /**
   * Tools already in the container are moved to the end of the tool list, so their order follows
   * the latest group added.
   */
  public boolean addToolGroup(ToolGroup<ToolClass> toolGroup) {
    if(null != toolGroup && !toolGroups.contains(toolGroup)) {
      //have to also add the tools in this group to the container
      toolGroup.getTools().forEach(tool -> {
        if(!addToolQuietly(tool)) {
          if(getTools().remove(tool)) {
            getTools().add(tool);
          }          
        }
      });
      toolGroups.add(toolGroup);
      // Adds the group's component to the panel at once, ahead of any postAddValidation.
      addToolToComponent(toolGroup);
      return true;
    }
    return false;
  }
  
  public Optional<ToolGroup> getToolGroup(String groupName) {
    // Group names are compared with equals, so a group whose name is null throws here.
    return toolGroups.stream().filter(group -> group.getName().equals(groupName)).findFirst();
  }
  
  public  int getToolGroupCount() {
    return toolGroups.size();
  }
  
  public void add(Component comp) {
    mainPanel.add(comp);
  }
  
  @Override
  public void refreshTool() {
    // Groups are sized separately, since they are not in the tool list.
    sizeManager.update(getTools());
    sizeManager.update(toolGroups);
    getTools().forEach(tool -> tool.refreshTool());
    mainPanel.invalidate();
    mainPanel.revalidate();
  }
  
  @Override
  public JPanel getComponent() {
    return mainPanel;
  }  

  /**
   * Always true. Sub-classes could override, but then subsequent check logic might need to be changed.
   * Client of this library should look into creating a 'row' of tools to fit their needs to provide the
   * logic for the state.
   * @param evt
   * @return 
   */
  @Override
  public boolean isToolVisible(ActionEventType evt) {
    // Always visible, so checkToolVisibilities can only hide the container through an override.
    return true;
  }

  @Override
  public void setComponentVisible(boolean visible) {
    mainPanel.setVisible(visible);
  }

  @Override
  public void updateTool(ActionEventType evt) {
    updateTools(evt);
  }

  /**
   * TODO: Determine if this is needed, may be better to provide a feature where
   * the container is a Tool in every sense of the word: A Container is a type of 
   * {@code Tool}.
   * @return 
   */
  @Override
  public Tool.TOOL_TYPE getToolType() {
    return Tool.TOOL_TYPE.CONTAINER;
  }

  public int getGroupSpacing() {
    return this.groupSpacing;
  }

  public void setGroupSpacing(int groupSpacing) {
    this.groupSpacing = groupSpacing;
  }

  public boolean isUseGroupSeparation() {
    return this.useGroupSeparation;
  }

  public void setUseGroupSeparation(boolean useGroupSeparation) {
    this.useGroupSeparation = useGroupSeparation;
  }
  
  
  @Override
  public void updateToolFont(Font font) {
    toolGroups.forEach(group -> group.updateToolFont(font));
    getTools().forEach(tool -> tool.updateToolFont(font));
  }
  
  public ToolContainerGridBagLayout getLayout() {
    return layout;
  }
  
}
