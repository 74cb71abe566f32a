/*
 * Builds one labeled row for a GridBag form: a right-aligned caption label next to a button. The
 * Tool and InformationalComponent calls get fixed answers here: the row is always valid and
 * visible, its type is TOOL, and it ignores designer events. Concrete subclasses must still supply
 * acceptInfo and whatever the button does. addTo places the row by changing the caller's
 * constraints object.
 */
package com.melrivel.utils.dialogs.informationalviewer.component;

import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class InformationalButton implements InformationalComponent {

    protected JLabel textName;
    protected JButton button;

    public InformationalButton(String name) {
        // The colon is added here, so callers pass the bare caption; a name of Size shows as
        // "Size:".
        textName = new JLabel(name + ":");
        textName.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
        textName.setAlignmentX(JLabel.RIGHT);
        textName.setHorizontalAlignment(SwingConstants.RIGHT);
        button = new JButton();
        button.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(12));
    }

    public JLabel getTextName() {
        return textName;
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public void setBackGroundColor(Color background) {
        // Only the label takes the background; the button keeps its own.
        textName.setBackground(background);
    }

    @Override
    public void refreshTool() {
        button.revalidate();
        textName.revalidate();
    }

    @Override
    public JComponent getComponent() {
        // The Tool view gets the button, not the label.
        return button;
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
        button.setVisible(bln);
        textName.setVisible(bln);
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
    }

    @Override
    public void updateToolFont(Font font) {
        button.setFont(font);
        textName.setFont(font);
    }

    @Override
    public void addTo(JComponent parent, Object layoutOption) {
        // With any other layout or constraints type this does nothing, and neither component is
        // added.
        if ((parent.getLayout() instanceof GridBagLayout) && (layoutOption instanceof GridBagConstraints)) {
            GridBagConstraints c = (GridBagConstraints) layoutOption;
            // The caller's constraints object is changed in place and reused across rows. Starting
            // from gridx 0 and gridy 0, the label lands at (0,1) and the button at (1,1).
            c.gridy++;
            c.anchor = GridBagConstraints.LINE_END;
            parent.add(getTextName(), c);
            c.gridx++;
            c.anchor = GridBagConstraints.LINE_START;
            parent.add(getButton(), c);
            // Resetting gridx leaves c at column 0 on this row, so the next addTo only has to
            // advance gridy.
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
