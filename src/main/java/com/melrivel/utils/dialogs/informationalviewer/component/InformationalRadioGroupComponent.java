/*
 * Builds a named group of mutually exclusive radio buttons as a form row. Buttons are created from
 * names, kept in insertion order and joined to a single ButtonGroup. addTo lays them out in one of
 * two ways. Laid out horizontally, the caption comes first, then one button per column. Laid out
 * vertically, each button gets its own line in a nested panel, with its support text beside it.
 * The caption label is created only by setTextName. setBackGroundColor, refreshTool,
 * setComponentVisible, updateToolFont and getComponent all read that label, so setTextName must
 * run before them.
 */
package com.melrivel.utils.dialogs.informationalviewer.component;

import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public abstract class InformationalRadioGroupComponent implements InformationalComponent {

    protected JLabel textName;
    /**
     * Only buttons added through addButtonSupportInfo have an entry here.
     */
    private Map<JRadioButton, String> buttonToSupportStr = new LinkedHashMap<>();
    /**
     * Insertion order decides display order, and a repeated name replaces the earlier map entry
     * while the first button stays in the group.
     */
    private Map<String, JRadioButton> nameToButton = new LinkedHashMap<>();
    /**
     * The group keeps at most one button selected at a time.
     */
    protected ButtonGroup group;
    private boolean horizontal = true;
    /**
     * The nested panel from the latest vertical addTo; it stays null until then.
     */
    private JPanel vertPanel;

    public InformationalRadioGroupComponent() {
        group = new ButtonGroup();
    }

    public Set<JRadioButton> getButtons() {
        // A new copy is returned, in insertion order, so callers can iterate it while buttons are
        // added.
        return new LinkedHashSet<>(nameToButton.values());
    }

    public final void setTextName(String textName) {
        this.textName = new JLabel(textName + ": ");
        this.textName.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(14));
        this.textName.setAlignmentX(JLabel.RIGHT);
        this.textName.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public JLabel getTextName() {
        return this.textName;
    }

    public final void addButtonSupportInfo(String name, String supportInfo) {
        addButton(name);
        // The lookup finds the button addButton has just created, so the support text attaches to
        // that new button.
        buttonToSupportStr.put(nameToButton.get(name), supportInfo);
    }

    public final void addButton(String name) {
        JRadioButton button = new JRadioButton(name);
        button.setFont(FontFamilies.getDefaultUIFontForCurrentResolution(12));
        group.add(button);
        nameToButton.put(name, button);
    }

    public final JRadioButton getButton(String name) {
        return nameToButton.get(name);
    }

    public String getSelectedButtonName() {
        // With at most one button selected, this returns that button's text, or "" when none is
        // selected.
        return getButtons().stream().filter(button -> button.isSelected()).map(button -> button.getText()).findFirst().orElse("");
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public final void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    public void setBackGroundColor(Color background) {
        textName.setBackground(background);
        getButtons().forEach(button -> button.setBackground(background));
        // The panel only exists after a vertical addTo, so a background set earlier never reaches
        // it.
        if (null != vertPanel) {
            vertPanel.setBackground(background);
        }
    }

    @Override
    public void refreshTool() {
        getButtons().forEach(button -> button.revalidate());
        textName.revalidate();
    }

    @Override
    public JComponent getComponent() {
        // The Tool view gets the caption label, not any of the buttons.
        return textName;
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
        getButtons().forEach(button -> button.setVisible(bln));
        textName.setVisible(bln);
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
    }

    @Override
    public void updateToolFont(Font font) {
        getButtons().forEach(button -> button.setFont(font));
        textName.setFont(font);
    }

    @Override
    public void addTo(JComponent parent, Object layoutOption) {
        // With any other layout or constraints type this does nothing.
        if ((parent.getLayout() instanceof GridBagLayout) && (layoutOption instanceof GridBagConstraints)) {

            GridBagConstraints c = (GridBagConstraints) layoutOption;
            c.gridy++;
             // The caption is placed only when no support text has been given; otherwise the
             // buttons start in the caller's current column.
             if (buttonToSupportStr.isEmpty()) {
            c.anchor = GridBagConstraints.LINE_END;
            parent.add(getTextName(), c);
            c.gridx++;
             }
            // The horizontal layout never shows support text.
            if (horizontal) {
                getButtons().forEach(button -> {
                    button.setHorizontalTextPosition(SwingConstants.RIGHT);
                    c.anchor = GridBagConstraints.LINE_START;
                    parent.add(button, c);
                    // Each button moves one column right; with three buttons after the caption at
                    // column 0, they fill columns 1 to 3.
                    c.gridx++;
                });
            } else {
                // Each vertical addTo replaces the panel field with a new panel.
                vertPanel=new JPanel();
                vertPanel.setLayout(new GridBagLayout());
                GridBagConstraints innerGcb = new GridBagConstraints();
                getButtons().forEach(button -> {
                    // A new GridBagConstraints starts with gridy RELATIVE (-1), so the first
                    // button lands on inner row 0.
                    innerGcb.gridy++;
                    innerGcb.gridx=0;
                    // Putting the text on the left with LINE_END places each radio circle right
                    // next to its support label.
                    button.setHorizontalTextPosition(SwingConstants.LEFT);
                    innerGcb.anchor = GridBagConstraints.LINE_END;
                    vertPanel.add(button, innerGcb);
                    innerGcb.gridx ++;
                    innerGcb.anchor = GridBagConstraints.LINE_START;
                    innerGcb.gridwidth = 3;
                    // A button with no support entry gets a label with null text, which shows
                    // nothing.
                    JLabel supportLabel=new JLabel(buttonToSupportStr.get(button));
                    supportLabel.setFont(button.getFont());
                    vertPanel.add(supportLabel, innerGcb);
                    innerGcb.gridwidth = 1;
                    // gridheight grows by one per button, so the panel's outer span tracks the
                    // button count.
                    c.gridheight++;
                });
                c.gridwidth=4;
                parent.add(vertPanel,c);
                // From gridheight 1 with three buttons, the panel spans 4 rows and gridy moves
                // down 4; the spans are then reset to 1 for the next row.
                c.gridy+=c.gridheight;
                c.gridwidth=1;
                c.gridheight=1;
            }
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
