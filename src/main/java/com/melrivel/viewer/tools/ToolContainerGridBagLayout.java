package com.melrivel.viewer.tools;

import com.melrivel.config.Config;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Places tools cell by cell with one shared GridBagConstraints object and moves a cursor forward
 * after every add.
 */
public class ToolContainerGridBagLayout {

  private GridBagLayout layout;  
  protected GridBagConstraints constraints;
  protected boolean useFiller = true;
  protected boolean useSpacer = true;
  protected boolean useWeights = false;
  
  //
  //Layout Properties Chunk
  //***********************
  private int fill = GridBagConstraints.HORIZONTAL;
  
  private int lastXPos;
  private int lastYPos;
  
  /**
   * With the defaults, MAX_VALUE columns and 1 row, every item goes left to right in one row.
   */
  protected int maxNumberColumns;//Configurable - Row Col Agnostic (Default to virtually no restriction.)
  protected int maxNumberRows;//Configurable
  
  
  
  
  public ToolContainerGridBagLayout() {
    layout = new GridBagLayout();
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    maxNumberColumns = Integer.MAX_VALUE;
    maxNumberRows = 1;
  }
  
  //
  //Rendering Methods Chunk
  //************************
  
  /**
   * Resets the grid position, the weights and the fill to their defaults.
   */
  void resetLayout() {
    // Resets the grid cursor and the last position, so the first tool has no previous cell to
    // compare with.
    constraints.gridx = 0;
    constraints.gridy = 0;
    
    lastXPos = 0;
    lastYPos = 0;
    if(useWeights) {
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
    } else {
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
    }
    constraints.fill = fill;// default
  }//resetLayout
  
  
  /**
   * Add a filler component, usually after adding all the tools, so 
   * one needs to call this method after adding all the tools.
   * 
   * @param mainPanel to add the component
   */
  void addFiller(JComponent mainPanel) {
    // The glue is given weight 1 in both directions and fills BOTH, so it takes up all the spare
    // space.
    if(useFiller) {
      //Add a filler that takes up the remaining space after all the components
      GridBagConstraints gbcFiller = new GridBagConstraints();   
      gbcFiller.weightx = 1.0;
      gbcFiller.weighty = 1.0;
      gbcFiller.fill = GridBagConstraints.BOTH;
      // Sits at the cursor's next free cell, right after the last item.
      gbcFiller.gridx = constraints.gridx;
      gbcFiller.gridy = constraints.gridy;
      mainPanel.add(Box.createGlue(), gbcFiller);
      updatePosition();
    }
  }//addFiller
  
  
  /**
   * Advances the gridx and gridy indexes to the next cell.
   */
  void updatePosition() {
    lastXPos = constraints.gridx;
    lastYPos = constraints.gridy;
    
    // Moves to the next column; at the last column it goes back to column 0 of the next row. For
    // example, with 3 columns, cell 2,0 is followed by 0,1.
    if (constraints.gridx < (maxNumberColumns-1)) {
      constraints.gridx++;
    } else {
      constraints.gridx = 0;

      //if we're at the bottom right of the component, start the cycle over
      if (constraints.gridy < (maxNumberRows-1)) {
        constraints.gridy++;
      } else {
        // After the last row the cursor wraps to 0,0, so later items share cells with earlier
        // ones.
        constraints.gridy = 0;
      }
    }
  }//updatePosition
  
  
  /**
   * Helper method to determine if a vertical separator is needed.
   * @return 
   */
  boolean needsVerticalSeparator() {
    // True when the last add stayed in the same row and moved across a column, so items sit side
    // by side and need a vertical divider.
    return lastXPos != constraints.gridx;
  }//needsVerticalSeparator
  
  
  /**
   * Helper method to determine if a horizontal separator is needed.
   * @return
   */
  boolean needsHorizontalSeparator() {
    return lastYPos != constraints.gridy;
  }//needsHorizontalSeparator
            
  
  /**
   * Defaults the grid bag constraints so that they can be used by the rest of the
   * tool panel.
   */
  void setDefaultWeightsAndFill() {
    // With weights off, the zero weights set by the spacer or separator stay in place.
    if(useWeights) {
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
    }
    constraints.fill = fill;
  }//setDefaultWeightsAndFill
  
  /**
   * Creates a new {@code ToolSpacer}.
   * @param tool the parent tool to which this tool does its visibility mimic.
   * @param groupSpacing twice the size of the created spacer
   */
  ToolSpacer createSpacer(Tool tool, int groupSpacing) {

    int orientation = JSeparator.HORIZONTAL;//defaults to horizontal

    //the logic below selects the correct orientation
    if(lastXPos != constraints.gridx) {
      orientation = JSeparator.VERTICAL;
    } else if(lastYPos != constraints.gridy) {
      orientation = JSeparator.HORIZONTAL;
    }

    // Each spacer is half the group spacing; a spacer sits on each side of a separator, so
    // together they add up to the full spacing. For example, 15/2 = 7 pixels each, 14 in all.
    return new ToolSpacer(groupSpacing/2, orientation, tool);
  }//createSpacer
          
  
  
  
  /**
   * Add the spacer component: This routine always adds the strut, there is no code to check
   * if it is suppose to be added.
   * 
   * @param mainPanel the tool container
   * @param spacer the spacer to add
   */
  void addSpacer(JComponent mainPanel, Tool spacer) {
    // Spacers and separators keep their preferred size and take no spare space.
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0f;
    constraints.weighty = 0.0f; 
    
    addToolToComponent(mainPanel, spacer);
    setDefaultWeightsAndFill();
  }//addSpacer
          
  
  /**
   * Create the separators component (creates the separator and does all the logic)
   * @param tool the parent tool whose visibility the separator mimics
   */
  ToolSeparator createSeparator(Tool tool) {

    int orientation = JSeparator.HORIZONTAL;
    Color backGroundColor = Color.GRAY;
    Color foreGroundColor = Color.WHITE;
    
    // A vertical separator keeps the default gray and white colours; a horizontal one uses the
    // configured background colour for both.
    if(needsVerticalSeparator()) {
      orientation = JSeparator.VERTICAL;
      backGroundColor = Color.GRAY;
      foreGroundColor = Color.WHITE;
    } else if(needsHorizontalSeparator()) {
      orientation = JSeparator.HORIZONTAL;
      
      backGroundColor = Config.Instance().getBackgroundColor();
      foreGroundColor = Config.Instance().getBackgroundColor();
    }
    
    ToolSeparator separator = new ToolSeparator(orientation, tool);
    separator.getComponent().setBackground(backGroundColor);
    separator.getComponent().setForeground(foreGroundColor);
    
    return separator;
    
  }//createSeparator
          
  /**
   * Add the separator component without fill and weights.
   * @param mainPanel the tool container
   * @param separator the separator to add
   */
  void addSeparator(JComponent mainPanel, Tool separator) {
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0f;
    constraints.weighty = 0.0f;
    addToolToComponent(mainPanel, separator);
    setDefaultWeightsAndFill();
  }//addSeparator
  
  
  /**
   * Method to render the tool to the container.
   * @param component the tool container 
   * @param tool the tool to render
   */
  void addToolToComponent(JComponent component, Tool tool) {
    JComponent toolComponent = tool.getComponent();
    if(null != toolComponent) { 
      component.add(toolComponent, constraints);
    }
    // The cursor moves on even when the component is null, which leaves an empty cell.
    updatePosition();
  }
  
  
  
  public GridBagLayout getLayout() {
    return layout;
  }

  public int getMaxNumberColumns() {
    return maxNumberColumns;
  }

  public void setMaxNumberColumns(int maxNumberColumns) {
    this.maxNumberColumns = maxNumberColumns;
  }

  public int getMaxNumberRows() {
    return maxNumberRows;
  }

  public void setMaxNumberRows(int maxNumberRows) {
    this.maxNumberRows = maxNumberRows;
  }

  public int getFill() {
    return fill;
  }

  public void setFill(int fill) {
    this.fill = fill;
  }

  public boolean isUseWeights() {
    return useWeights;
  }

  public void setUseWeights(boolean useWeights) {
    this.useWeights = useWeights;
  }

  public boolean isUseFiller() {
    return useFiller;
  }

  public void setUseFiller(boolean useFiller) {
    this.useFiller = useFiller;
  }

  public boolean isUseSpacer() {
    return useSpacer;
  }

  public void setUseSpacer(boolean useSpacer) {
    this.useSpacer = useSpacer;
  }

  public GridBagConstraints getConstraints() {
    return constraints;
  }

  
}
