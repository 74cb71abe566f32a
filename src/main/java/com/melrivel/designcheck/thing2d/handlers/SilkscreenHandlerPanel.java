/*
 * Builds a Swing panel of toggle buttons offering fixes for a silkscreen graphic, then applies the
 * chosen ones to it. The with methods set the target and which rows to show, and build creates
 * only those rows and their buttons. After the user has chosen, applyUserOptions reads the button
 * states and changes the silkscreen's containing face, its metal colour parameters or its colours
 * through dialogs. Buttons stay null for rows that were not built, and every apply step checks for
 * that, so calling applyUserOptions before build changes nothing.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.ParameterHelperPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class SilkscreenHandlerPanel {

    //PROPERTIES
    private boolean switchToDigitalPrint;
    /**
     * Each flag decides whether build adds the matching row. All start false, so a panel with none
     * set is empty.
     */
    private boolean convertToStockOrLeaveNonStock;
    private boolean switchGrainedPowdercoatLeaveAlone;
    private boolean switchToDigitaPrintAndPowderCoat;

    //GUI ELEMENTS
    private WeakObserver<Thing2D> silkscreen;
    /**
     * The groups make the colour choices, and separately the finish choices, mutually exclusive.
     * They stay null until their row is built.
     */
    private ButtonGroup colorsButtonGroup;
    private JToggleButton convertToStockColorsButton;
    private JToggleButton leaveColorsAloneButton;
    private JToggleButton switchToDigitalPrintButton;
    private JToggleButton switchToDigitalPrintAndPowderCoatButton;
    private ButtonGroup finishButtonGroup;
    private JToggleButton switchPowderCoatButton;
    private JToggleButton switchGrainedButton;
    private JToggleButton switchLeaveFinishAloneButton;

    public SilkscreenHandlerPanel withSilkscreen(Thing2D silkscreen) {
        // Every apply step reaches the silkscreen only through this observer's ifPresent.
        this.silkscreen = new WeakObserver<>(silkscreen);
        return this;
    }

    public SilkscreenHandlerPanel withSwitchToDigitalPrint(boolean switchToDigitalPrint) {
        this.switchToDigitalPrint = switchToDigitalPrint;
        return this;
    }

    public SilkscreenHandlerPanel withConvertToStockOrLeaveNonStock(boolean convertToStockOrLeaveNonStock) {
        this.convertToStockOrLeaveNonStock = convertToStockOrLeaveNonStock;
        return this;
    }

    public SilkscreenHandlerPanel withSwitchGrainedPowdercoatLeaveAlone(boolean switchGrainedPowdercoatLeaveAlone) {
        this.switchGrainedPowdercoatLeaveAlone = switchGrainedPowdercoatLeaveAlone;
        return this;
    }

    public SilkscreenHandlerPanel withSwitchToDigitaPrintAndPowderCoat(boolean switchToDigitaPrintAndPowderCoat) {
        this.switchToDigitaPrintAndPowderCoat = switchToDigitaPrintAndPowderCoat;
        return this;
    }

    public JPanel build() {
        JPanel content = new JPanel();
        content.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        // GridBagConstraints starts gridy at RELATIVE (-1), so the first enabled row lands on
        // gridy 0 and each further enabled row goes one below. With only the first and last flags
        // set, the rows are 0 and 1.
        if (switchToDigitalPrint) {
            c.gridy++;
            addSwitchDigitalPrintButton(content, c);
        }
        if(switchToDigitaPrintAndPowderCoat) {
            c.gridy++;
            addSwitchDigitalPrintAndPowderCoatButton(content,c);
        }
        if (convertToStockOrLeaveNonStock) {
            c.gridy++;
            addConvertToStockOrLeaveNonStockButtons(content, c);
        }
        if (switchGrainedPowdercoatLeaveAlone) {
            c.gridy++;
            addSwitchGrainedPowdercoatLeaveAloneButtons(content, c);
        }
        return content;
    }

    public void applyUserOptions() {
        // Finish changes run first, then digital printing, then the stock colour dialog. Each step
        // acts only if its button exists and is selected, and both the powder coat option and the
        // combined option can open the powder coat dialog.
        switchGrained();
        switchPowdercoat();
        switchToDigitalPrint();
        switchToDigitalPrintAndPowderCoat();
        convertToStockColors();
    }

    private void addSwitchDigitalPrintButton(JPanel content, GridBagConstraints c) {
        // Six columns matches the 3+3 and 2+2+2 rows below. gridx is left unchanged, relying on
        // build adding this row before the rows that set gridx.
        c.gridwidth = 6;
        switchToDigitalPrintButton = new JToggleButton("Switch To Digital Print");
        switchToDigitalPrintButton.addActionListener(event -> {
            if (switchToDigitalPrintButton.isSelected()) {
                // Choosing digital print clears both groups, and the group buttons in turn
                // deselect it, so clicks keep digital print apart from the colour and finish
                // choices.
                unselectOtherButtons();
            }
        });
        content.add(switchToDigitalPrintButton, c);
    }

    private void unselectOtherButtons() {
        // The null checks cover panels built without the colour or finish rows.
        if (null != colorsButtonGroup) {
            colorsButtonGroup.clearSelection();
        }
        if (null != finishButtonGroup) {
            finishButtonGroup.clearSelection();
        }
    }

    private void addSwitchDigitalPrintAndPowderCoatButton(JPanel content, GridBagConstraints c) {
        // This button has no listener, so selecting it leaves the other choices as they are.
        c.gridwidth = 6;
        switchToDigitalPrintAndPowderCoatButton = new JToggleButton("Switch To Digital Print And Powder Coat");
        content.add(switchToDigitalPrintAndPowderCoatButton, c);
    }

    private void addConvertToStockOrLeaveNonStockButtons(JPanel content, GridBagConstraints c) {
        c.gridwidth = 3;
        c.gridx = 0;
        convertToStockColorsButton = new JToggleButton("Convert to stock colors");
        convertToStockColorsButton.addActionListener(event -> {
            // The null check covers panels built without the digital print row.
            if (convertToStockColorsButton.isSelected() && switchToDigitalPrintButton != null) {
                switchToDigitalPrintButton.setSelected(false);
            }
        });
        content.add(convertToStockColorsButton, c);

        c.gridx = 3;
        leaveColorsAloneButton = new JToggleButton("Leave non stock.");
        leaveColorsAloneButton.addActionListener(event -> {
            if (leaveColorsAloneButton.isSelected() && switchToDigitalPrintButton != null) {
                switchToDigitalPrintButton.setSelected(false);
            }
        });
        content.add(leaveColorsAloneButton, c);

        // The group is filled once both buttons exist. At most one of the two can then be
        // selected, and neither is selected at first.
        colorsButtonGroup = new ButtonGroup();
        colorsButtonGroup.add(convertToStockColorsButton);
        colorsButtonGroup.add(leaveColorsAloneButton);
    }


    private void addSwitchGrainedPowdercoatLeaveAloneButtons(JPanel content, GridBagConstraints c) {
        // Three buttons two columns wide, at columns 0, 2 and 4, fill the six-column width.
        c.gridx = 0;
        c.gridwidth = 2;
        switchGrainedButton = new JToggleButton("Switch to grained finish");
        switchGrainedButton.addActionListener(event -> {
            if (switchGrainedButton.isSelected() && switchToDigitalPrintButton != null) {
                switchToDigitalPrintButton.setSelected(false);
            }
        });
        content.add(switchGrainedButton, c);

        c.gridx = 2;
        switchPowderCoatButton = new JToggleButton("Switch powder coat");
        switchPowderCoatButton.addActionListener(event -> {
            if (switchPowderCoatButton.isSelected() && switchToDigitalPrintButton != null) {
                switchToDigitalPrintButton.setSelected(false);
            }
        });
        content.add(switchPowderCoatButton, c);

        c.gridx = 4;
        switchLeaveFinishAloneButton = new JToggleButton("Leave finish alone");
        switchLeaveFinishAloneButton.addActionListener(event -> {
            if (switchLeaveFinishAloneButton.isSelected() && switchToDigitalPrintButton != null) {
                switchToDigitalPrintButton.setSelected(false);
            }
        });
        content.add(switchLeaveFinishAloneButton, c);

        // Only one finish choice is allowed at a time. applyUserOptions acts on grained or powder
        // coat, while leave finish alone only blocks the other two.
        finishButtonGroup = new ButtonGroup();
        finishButtonGroup.add(switchGrainedButton);
        finishButtonGroup.add(switchPowderCoatButton);
        finishButtonGroup.add(switchLeaveFinishAloneButton);
    }

    private void convertToStockColors() {
        // Opens the graphic colour dialog for the silkscreen, its containing face and whether it
        // is on the bottom. The dialog is parented on the window holding the button.
        if (null != convertToStockColorsButton && convertToStockColorsButton.isSelected()) {
            silkscreen.ifPresent(s -> HelperDialogs.graphicColorDialog(SwingUtilities.getWindowAncestor(convertToStockColorsButton), s, s.getContainingFace(), s.isOnBottom()));
        }
    }

    private void switchToDigitalPrint() {
        if (null != switchToDigitalPrintButton && switchToDigitalPrintButton.isSelected()) {
            onSwitchToDigitalPrint();
        }
    }

    private void onSwitchToDigitalPrint() {
        // Turns on direct printing for the side of the containing face given by isOnBottom. Both
        // digital print options share this step.
        silkscreen.ifPresent(s -> s.getContainingFace().setDirectPrinting(s.isOnBottom(), true));
    }

    private void switchToDigitalPrintAndPowderCoat() {
        if(null != switchToDigitalPrintAndPowderCoatButton && switchToDigitalPrintAndPowderCoatButton.isSelected()) {
            // Direct printing is set before the powder coat dialog opens.
            onSwitchToDigitalPrint();
            onSwitchPowdercoat();
        }
    }

    private void switchGrained() {
        if (null != switchGrainedButton && switchGrainedButton.isSelected()) {
            onSwitchGrained();
        }
    }

    private void onSwitchGrained() {
        silkscreen.ifPresent(s -> {
            // Sets every metal colour parameter of the containing face to the formula Grained
            // Finish. It then has the top assembly's parser, if there is a top assembly, check its
            // listeners.
            ThingInterrogator.getMetalColorParameters(s.getContainingFace()).forEach(mC -> mC.setFormula("Grained Finish"));
            s.getTopAssembly().map(Thing::getParser).ifPresent(Parser::checkListeners);
        });
    }

    private void switchPowdercoat() {
        if (null != switchPowderCoatButton && switchPowderCoatButton.isSelected()) {
            onSwitchPowdercoat();
        }
    }

    private void onSwitchPowdercoat() {
        silkscreen.ifPresent(s -> {
            List<Parameter> colorParameters = ThingInterrogator.getMetalColorParameters(s.getContainingFace());
            ParameterHelperPanel colorPanel = new ParameterHelperPanel(new JPanel(), colorParameters);
            // The dialog shows the face's metal colour parameters through ParameterHelperPanel.
            // The parser's listeners are checked after it closes, whatever the answer.
            JOptionPane.showConfirmDialog(switchPowderCoatButton, colorPanel.getPanel(), "Switch Powder Coat", JOptionPane.YES_NO_OPTION);
            s.getTopAssembly().map(Thing::getParser).ifPresent(Parser::checkListeners);
        });
    }

    public static void main(String[] args) {
        // Shows a panel with the digital print row and the finish row and no silkscreen. Choices
        // made here are not applied, since applyUserOptions is not called.
        JPanel panel = new SilkscreenHandlerPanel()
                .withSwitchToDigitalPrint(true)
                .withSwitchGrainedPowdercoatLeaveAlone(true)
                .build();
        JOptionPane.showConfirmDialog(null, panel);
    }

}
