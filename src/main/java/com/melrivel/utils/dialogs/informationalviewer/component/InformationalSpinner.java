/*
 * Pairs a right-aligned name label with a JSpinner and implements the informational component
 * contract for both. The spinner starts with JSpinner's default model, and subclasses set their
 * own model and supply acceptInfo. addTo lays label and spinner out on a new GridBagLayout row,
 * and the visibility, font, background and revalidate methods act on both.
 */
package com.melrivel.utils.dialogs.informationalviewer.component;

import com.melrivel.guice.Guicer;
import com.melrivel.units.user.ConfigBasedUserUnitConverter;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;

abstract public class InformationalSpinner implements InformationalComponent {

  protected JLabel textName;
  protected JSpinner spinner; 
  
  /**
   * This is resolved through Guicer as each instance is created, before the constructor body runs.
   */
  protected ConfigBasedUserUnitConverter userUnitConverter = Guicer.make(ConfigBasedUserUnitConverter.class);

  public InformationalSpinner(String name, int columns) {
    textName = new JLabel(name + ": ");
    textName.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
    textName.setAlignmentX(JLabel.RIGHT);
    textName.setHorizontalAlignment(JLabel.RIGHT);
    spinner = new JSpinner();
    // Subclasses replace this default model with setModel, as DecimalPlacesComponent does.
    spinner.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
}

  public JLabel getTextName() {
    return textName;
  }
  
  public JSpinner getSpinner() {
    return spinner;
  }

  @Override 
  public void setBackGroundColor(Color background) {
    textName.setBackground(background);
    spinner.setBackground(background);
  }

  @Override 
  public void refreshTool() {
    spinner.revalidate();
    textName.revalidate();
  }

  @Override 
  public JComponent getComponent() {
    return spinner;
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
    spinner.setVisible(visible);
    textName.setVisible(visible);
  }

  @Override 
  public void updateTool(DesignerActionEvent evt) {
  }

  @Override 
  public void updateToolFont(Font font) {
    spinner.setFont(font);
    textName.setFont(font);
  }

  @Override
  public void addTo(JComponent parent, Object layoutOption) {
    // Changes the shared constraints in place: it moves to the next row, puts the label in the
    // current column and the spinner one column to the right, then resets gridx to 0. gridwidth is
    // left as the caller set it, so with width 1 the spinner takes a single cell.
    if (parent.getLayout() instanceof GridBagLayout && layoutOption instanceof GridBagConstraints) {
      GridBagConstraints c = (GridBagConstraints) layoutOption;
      
      c.gridy++;
      c.anchor = GridBagConstraints.LINE_END;
      parent.add(this.getTextName(), c);
      
      c.gridx++;
      c.anchor = GridBagConstraints.LINE_START;
      parent.add(this.getSpinner(), c);
      
      c.gridx = 0;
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
