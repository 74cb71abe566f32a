/*
 * Pairs a right-aligned name label with a horizontal percentage slider and implements the
 * informational component contract for both. The constructor styles the widgets, addTo places them
 * on a new GridBagLayout row, and the visibility, font, background and revalidate methods act on
 * both together. Validation always succeeds here.
 */
package com.melrivel.utils.dialogs.informationalviewer.component;

import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;

abstract public class InformationalSlider implements InformationalComponent {

  protected JLabel textName;
  protected JSlider slider; 
  
  public InformationalSlider(String name) {
   // The defaults put the 100% label at value 100 and a major tick every 10, which gives eleven
   // ticks across JSlider's default range of 0 to 100.
   this(name, 100, 10);
  }
  
  public InformationalSlider(String name, int tickCount, int tickSpacing) {
    
    textName = new JLabel(name + ":");
    textName.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
    textName.setAlignmentX(JLabel.RIGHT);
    textName.setHorizontalAlignment(JLabel.RIGHT);
    
    slider = new JSlider();
    slider.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(12));
    slider.setForeground(Color.decode("#285272"));
    slider.setMajorTickSpacing(tickSpacing);
    slider.setOrientation(JSlider.HORIZONTAL);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);  
    
    Hashtable<Integer, JLabel> table = new Hashtable<Integer, JLabel>();
    JLabel label0 = new JLabel("0%");
    JLabel label100 = new JLabel("100%");
    label0.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(10));
    label0.setForeground(Color.decode("#285272"));
    label100.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(10));
    label100.setForeground(Color.decode("#285272"));
    table.put(0, label0);
    // The 100% label sits at value tickCount, so it marks the right end only when tickCount equals
    // the slider maximum. That maximum stays at JSlider's default of 100 unless a subclass changes
    // it.
    table.put(tickCount, label100);
    // With a custom label table, setPaintLabels shows only these two labels instead of a number at
    // each major tick.
    slider.setLabelTable(table);
  
  }
  
  public JLabel getTextName() {
    return textName;
  }
  
  public JSlider getSlider() {
    return slider;
  }

  @Override 
  public void setBackGroundColor(Color background) {
    textName.setBackground(background);
    slider.setBackground(background);
  }

  @Override 
  public void refreshTool() {
    slider.revalidate();
    textName.revalidate();
  }

  @Override 
  public JComponent getComponent() {
    return slider;
  }

  @Override 
  public Tool.TOOL_TYPE getToolType() {
    return Tool.TOOL_TYPE.TOOL;
  }

  @Override 
  public boolean isToolVisible(DesignerActionEvent evt) {
    return true;
  }

  @Override 
  public void setComponentVisible(boolean visible) {
    slider.setVisible(visible);
    textName.setVisible(visible);
  }

  @Override 
  public void updateTool(DesignerActionEvent evt) {
  }

  @Override 
  public void updateToolFont(Font font) {
    slider.setFont(font);
    textName.setFont(font);
  }

  @Override
  public void addTo(JComponent parent, Object layoutOption) {
    // The shared constraints are changed in place, and any other layout or option adds nothing.
    // Example: entering with gridx 0 and gridy 2 puts the label at (0,3) and the slider at (1,3),
    // spanning three columns.
    if (parent.getLayout() instanceof GridBagLayout && layoutOption instanceof GridBagConstraints) {
      GridBagConstraints c = (GridBagConstraints) layoutOption;

      c.gridy++;
      c.anchor = GridBagConstraints.LINE_END;
      parent.add(this.getTextName(), c);

      c.gridx++;
      c.gridwidth = 3;
      c.anchor = GridBagConstraints.LINE_START;
      parent.add(this.getSlider(), c);

      // Resetting here lets the next component start in column 0 with width 1; without it, later
      // rows would shift right and span three columns.
      c.gridx = 0;
      c.gridwidth = 1;
    }
  }

  @Override
  public boolean isInfoValid() {
    return true;
  }

  @Override
  public String getInValidInfoResponse() {
    return "";
  }

}
