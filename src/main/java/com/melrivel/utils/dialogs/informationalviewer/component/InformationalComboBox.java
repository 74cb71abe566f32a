/*
 * Builds one labeled drop-down row for a GridBag form: a right-aligned caption label and a combo
 * box. The requested column count becomes a string of that many X characters, used as the
 * prototype value to fix the box's width. The row gives the same fixed Tool answers as the other
 * form rows, and concrete subclasses must supply acceptInfo and fill the box. addTo moves the
 * caller's shared constraints object to a new row before placing both parts.
 */
package com.melrivel.utils.dialogs.informationalviewer.component;

import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class InformationalComboBox implements InformationalComponent {

    protected JLabel textName;
    /**
     * This is a raw JComboBox, so items of any type can be added and nothing is checked at compile
     * time.
     */
    protected JComboBox comboBox;

    public InformationalComboBox(String name, int columns) {
        textName = new JLabel(name + ":");
        textName.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
        textName.setAlignmentX(JLabel.RIGHT);
        textName.setHorizontalAlignment(SwingConstants.RIGHT);
        comboBox = new JComboBox();
        // The box uses size 14 like the caption, while the button and checkbox rows use 12.
        comboBox.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
        // JComboBox has no setColumns; a prototype value of the wanted width sizes it instead
        String protoString = "";
        // A count of 5 builds "XXXXX"; a count of zero or less skips the loop.
        for (int i = 0; i < columns; i++) {
            protoString = protoString + "X";
        }
        comboBox.setPrototypeDisplayValue(protoString);
    }

    public JLabel getTextName() {
        return textName;
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    @Override
    public void setBackGroundColor(Color background) {
        textName.setBackground(background);
        // Both the label and the box take the background.
        comboBox.setBackground(background);
    }

    @Override
    public void refreshTool() {
        comboBox.revalidate();
        textName.revalidate();
    }

    @Override
    public JComponent getComponent() {
        // The Tool view gets the combo box, not the label.
        return comboBox;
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
        comboBox.setVisible(bln);
        textName.setVisible(bln);
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
    }

    @Override
    public void updateToolFont(Font font) {
        comboBox.setFont(font);
        textName.setFont(font);
    }

    @Override
    public void addTo(JComponent parent, Object layoutOption) {
        // With any other layout or constraints type this does nothing.
        if ((parent.getLayout() instanceof GridBagLayout) && (layoutOption instanceof GridBagConstraints)) {
            GridBagConstraints c = (GridBagConstraints) layoutOption;
            // Starting from gridx 0 and gridy 0, the label lands at (0,1) and the box at (1,1).
            c.gridy++;
            c.anchor = GridBagConstraints.LINE_END;
            parent.add(getTextName(), c);
            c.gridx++;
            c.anchor = GridBagConstraints.LINE_START;
            parent.add(getComboBox(), c);
            // gridx goes back to 0 and gridy stays on this row, ready for the next row's
            // increment.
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
