/*
 * Builds one labeled checkbox row for a GridBag form: a right-aligned caption label and a
 * checkbox. The checkbox sits on either side of the label, set by a flag. The row gives the same
 * fixed Tool answers as the other form rows, and concrete subclasses must supply acceptInfo. addTo
 * reads the side flag when it runs and writes into the caller's shared constraints object, so the
 * flag has to be set before the row is added.
 */
package com.melrivel.utils.dialogs.informationalviewer.component;

import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class InformationalCheckBox implements InformationalComponent {

    protected JLabel textName;
    protected JCheckBox checkBox;
    /**
     * Defaults to false, which puts the label first and the checkbox after it.
     */
    private boolean checkBoxToLeft;

    public InformationalCheckBox(String name) {
        textName = new JLabel(name + ":");
        textName.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
        textName.setAlignmentX(JLabel.RIGHT);
        textName.setHorizontalAlignment(SwingConstants.RIGHT);
        checkBox = new JCheckBox();
        checkBox.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(12));
        // The checkbox gets a fixed foreground color, unlike the other row types.
        checkBox.setForeground(Color.decode("#285272"));
    }

    public JLabel getTextName() {
        return textName;
    }

    /**
     * This replaces the whole caption, so no colon is added here, unlike in the constructor.
     */
    public void setText(String text) {
        textName.setText(text);
    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    public void setBackGroundColor(Color background) {
        textName.setBackground(background);
        // Both parts take the background here, while the button row colors only its label.
        checkBox.setBackground(background);
    }

    @Override
    public void refreshTool() {
        checkBox.revalidate();
        textName.revalidate();
    }

    @Override
    public JComponent getComponent() {
        // The Tool view gets the checkbox, not the label.
        return checkBox;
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
        checkBox.setVisible(bln);
        textName.setVisible(bln);
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
    }

    @Override
    public void updateToolFont(Font font) {
        checkBox.setFont(font);
        textName.setFont(font);
    }

    @Override
    public void addTo(JComponent parent, Object layoutOption) {
        // With any other layout or constraints type this does nothing.
        if ((parent.getLayout() instanceof GridBagLayout) && (layoutOption instanceof GridBagConstraints)) {
            // The two branches differ only in order: here the checkbox takes the first column with
            // LINE_END and the label the next column with LINE_START.
            if (checkBoxToLeft) {
                GridBagConstraints c = (GridBagConstraints) layoutOption;
                c.gridy++;
                c.anchor = GridBagConstraints.LINE_END;
                parent.add(getCheckBox(), c);
                c.gridx++;
                c.anchor = GridBagConstraints.LINE_START;
                parent.add(getTextName(), c);
                // Resetting gridx while leaving gridy on this row lets the next row's addTo start
                // at column 0.
                c.gridx = 0;
            } else {
                GridBagConstraints c = (GridBagConstraints) layoutOption;
                c.gridy++;
                c.anchor = GridBagConstraints.LINE_END;
                parent.add(getTextName(), c);
                c.gridx++;
                c.anchor = GridBagConstraints.LINE_START;
                parent.add(getCheckBox(), c);
                c.gridx = 0;
            }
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

    public boolean isCheckBoxOnLeft() {
        return checkBoxToLeft;
    }

    /**
     * This only matters before addTo; components already added stay where they are.
     */
    public void setCheckOnLeft(boolean checkOnLeft) {
        this.checkBoxToLeft = checkOnLeft;
    }

}
