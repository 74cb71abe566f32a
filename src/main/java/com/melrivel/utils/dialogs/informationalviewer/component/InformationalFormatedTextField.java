/*
 * Builds one labeled formatted-text row for a GridBag form: a right-aligned caption label and a
 * JFormattedTextField. The column count sets the field's width. The row gives the same fixed Tool
 * answers as the other form rows: always valid, always visible, type TOOL, no event handling.
 * Concrete subclasses must supply acceptInfo, and any formatter or value handling. addTo moves the
 * caller's constraints object down one row and places the label and field side by side.
 */
package com.melrivel.utils.dialogs.informationalviewer.component;

import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class InformationalFormatedTextField implements InformationalComponent {

    protected JFormattedTextField textField;
    protected JLabel textName;

    public InformationalFormatedTextField(String name, int textFieldColumns) {
        textName = new JLabel(name + ":");
        textName.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
        textName.setAlignmentX(JLabel.RIGHT);
        textName.setHorizontalAlignment(SwingConstants.RIGHT);
        textField = new JFormattedTextField();
        // Columns set the field's preferred width; they do not limit how much text it accepts.
        textField.setColumns(textFieldColumns);
        textField.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
    }

    public JFormattedTextField getTextField() {
        return this.textField;
    }

    public JLabel getTextName() {
        return textName;
    }

    @Override
    public void setBackGroundColor(Color background) {
        // Only the label takes the background; the field keeps its own.
        textName.setBackground(background);
    }

    @Override
    public void refreshTool() {
        textField.revalidate();
        textName.revalidate();
    }

    @Override
    public JComponent getComponent() {
        // The Tool view gets the text field, not the label.
        return textField;
    }

    @Override
    public TOOL_TYPE getToolType() {
        return Tool.TOOL_TYPE.TOOL;
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        return true;
    }

    @Override
    public void setComponentVisible(boolean bln) {
        textField.setVisible(bln);
        textName.setVisible(bln);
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
        // With any other layout or constraints type this does nothing.
        if ((parent.getLayout() instanceof GridBagLayout) && (layoutOption instanceof GridBagConstraints)) {
            GridBagConstraints c = (GridBagConstraints) layoutOption;
            // Starting from gridx 0 and gridy 0, the label lands at (0,1) and the field at (1,1).
            c.gridy++;
            c.anchor = GridBagConstraints.LINE_END;
            parent.add(getTextName(), c);
            c.gridx++;
            c.anchor = GridBagConstraints.LINE_START;
            parent.add(getTextField(), c);
            // Leaving gridy on this row and gridx at 0 lets the next addTo start a fresh row.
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
