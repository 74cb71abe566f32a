/*
 * Pairs a right-aligned name label with a JTextField sized by column count and implements the
 * informational component contract for both. addTo lays label and field out on a new GridBagLayout
 * row, and the visibility, font and revalidate calls act on both widgets. Validation always
 * succeeds here; subclasses such as CompanyComponent override it.
 */
package com.melrivel.utils.dialogs.informationalviewer.component;

import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

abstract public class InformationalTextField implements InformationalComponent {

  protected JTextField textField;
  protected JLabel textName;

  public InformationalTextField(String name, int textFieldColumns) {
    textName = new JLabel(name + ":");
    textName.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
    textName.setAlignmentX(JLabel.RIGHT);
    textName.setHorizontalAlignment(JLabel.RIGHT);
    
    // textFieldColumns sets the preferred width in character columns, not a length limit; any
    // amount of text can still be typed.
    textField = new JTextField(textFieldColumns);
    textField.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
  }
  
  public JTextField getTextField() {
    return textField;
  }
  
  public JLabel getTextName() {
    return textName;
  }

  @Override 
  public void setBackGroundColor(Color background) {
    // Only the label's background is set; the text field keeps its own.
    textName.setBackground(background);
  }

  @Override 
  public void refreshTool() {
    textField.revalidate();
    textName.revalidate();
  }

  @Override 
  public JComponent getComponent() {
    return textField;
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
    textField.setVisible(visible);
    textName.setVisible(visible);
  }

  @Override 
  public void updateTool(DesignerActionEvent evt) {
  }

  @Override 
  public void updateToolFont(Font font) {
    textField.setFont(font);
    textName.setFont(font);
  }
  
    @Override
    public void addTo(JComponent parent, Object layoutOption) {
      // Advances gridy to a new row, puts the label in the current column anchored to the line
      // end, and puts the field one column right anchored to the line start. It then resets gridx
      // to 0 for the next row.
      if (parent.getLayout() instanceof GridBagLayout && layoutOption instanceof GridBagConstraints) {
        GridBagConstraints c = (GridBagConstraints) layoutOption;
        
        c.gridy++;
        c.anchor = GridBagConstraints.LINE_END;
        parent.add(this.getTextName(), c);
        
        c.gridx++;
        c.anchor = GridBagConstraints.LINE_START;
        parent.add(this.getTextField(), c);
        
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
