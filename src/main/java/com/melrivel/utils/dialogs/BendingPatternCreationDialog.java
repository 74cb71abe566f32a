/*
 * Collects the settings for creating bending patterns. A modal dialog lets the user choose between
 * a POS3000 folder model with large or small tooling and a simple K-factor model, and tick which
 * parts to export, each with a thickness. The radio listener tracks the chosen model type and
 * turns the K-factor field on or off. onOk turns that choice into a MetalBendModel and hides the
 * dialog, while onCancel only hides it. Callers call showModal, which blocks, then read
 * getMetalBendModel and getThicknessesForParts; the return code is 0 after an accepted OK and 2
 * otherwise.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.POS3000.POS3000BendingTool;
import com.melrivel.logger.Logger;
import com.melrivel.things.MetalBendModel;
import com.melrivel.things.POS3000BendModel;
import com.melrivel.things.Part;
import com.melrivel.things.SimpleKFactorBendModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class BendingPatternCreationDialog extends JDialog implements ActionListener {

    /**
     * Which model onOk will build. It is kept in step with the model radio buttons by
     * actionPerformed.
     */
    private enum METAL_BEND_MODEL_TYPE {POS3000, KFACTOR}

    private METAL_BEND_MODEL_TYPE metalBendModelType;
    /**
     * Null until onOk succeeds. It is never reset afterwards, so after a later cancel it still
     * holds the earlier model.
     */
    private MetalBendModel metalBendModel;
    private final JTextField kfactorTxt;
    /**
     * 0 after an accepted OK, 2 after cancel or when the window is closed without a button.
     */
    private int returnType;

    private JRadioButton defaulToolingBtn;
    private JRadioButton smallToolingBtn;

    /**
     * One entry per part row, so each checkbox is paired with the thickness field in the same row.
     */
    private Map<PartExportCheckbox, PartExportThicknessField> partSelectionToThicknesses = new HashMap<>();


    /**
     * Built from the current widget state each time it is called, so it must be read after the
     * dialog closes. The HashMap gives no particular order.
     */
    public Map<Part, Double> getThicknessesForParts() {
        Map<Part, Double> thicknessesForParts = new HashMap<>();
        for(Map.Entry<PartExportCheckbox, PartExportThicknessField> entry : partSelectionToThicknesses.entrySet()) {
            if(entry.getKey().isSelected()) {
                // Text that is not a number throws NumberFormatException here, which is passed to
                // the caller rather than caught.
                Double value = Double.parseDouble(entry.getValue().getText());
                if(value > 0 ) {
                     // A thickness of 1.5 on a ticked row is stored for its part. A checkbox with
                     // no part to export adds nothing, and if two rows give the same part, the
                     // later entry overwrites the earlier one.
                     entry.getKey().getPartToExport().ifPresent(part -> thicknessesForParts.put(part, value));
                } else {
                    // For example, "0" or "-2" is logged and that part is left out of the result.
                    Logger.getInstance().addEntry("silly", "user entered a non-positive thickness");
                }
            }
        }
        return thicknessesForParts;
    }

    public BendingPatternCreationDialog(Window owner, List<Part> partsToCreate) {
        super(owner);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JRadioButton POS3000Btn = new JRadioButton("Schroeder Folder");
        POS3000Btn.setActionCommand("POS3000");
        POS3000Btn.addActionListener(this);

        JRadioButton kfacBtn = new JRadioButton("Simple KFactor");
        kfacBtn.setActionCommand("kfactor");
        kfacBtn.setSelected(true);
        // setSelected does not fire action events, so the type field has to be set here by hand.
        // It matches the POS3000 button, which is selected below and ends up as the group's
        // choice.
        this.metalBendModelType = METAL_BEND_MODEL_TYPE.POS3000;
        kfacBtn.addActionListener(this);

        ButtonGroup group = new ButtonGroup();
        group.add(POS3000Btn);
        group.add(kfacBtn);

        POS3000Btn.setSelected(true);
        panel.add(POS3000Btn);
        panel.add(kfacBtn);

        JPanel inputPanel = new JPanel(new FlowLayout());
        inputPanel.add(new JLabel("KFactor:"));
        kfactorTxt = new JTextField("0.5");
        kfactorTxt.setColumns(10);
        // Starts disabled because POS3000 is the initial model; choosing the K-factor button
        // enables it.
        kfactorTxt.setEnabled(false);
        inputPanel.add(kfactorTxt);

        ButtonGroup folderToolingGroup = new ButtonGroup();
        defaulToolingBtn = new JRadioButton("Default Tooling");
        defaulToolingBtn.setActionCommand("defaultTool");
        // The tooling buttons share this listener, but their commands reach the logging branch of
        // actionPerformed. Which tooling was chosen is read from the button state in onOk.
        defaulToolingBtn.addActionListener(this);
        smallToolingBtn = new JRadioButton("Small Tooling");
        smallToolingBtn.setActionCommand("smallTool");
        smallToolingBtn.addActionListener(this);
        folderToolingGroup.add(defaulToolingBtn);
        folderToolingGroup.add(smallToolingBtn);
        defaulToolingBtn.setSelected(true);
        inputPanel.add(defaulToolingBtn);
        inputPanel.add(smallToolingBtn);
        panel.add(inputPanel);

        JPanel thicknessPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        thicknessPanel.add(new JLabel("Export"), c);
        c.gridx++;
        thicknessPanel.add(new JLabel("Part"), c);
        c.gridx++;
        thicknessPanel.add(new JLabel("Thickness"), c);

        for(Part part : partsToCreate) {
            c.gridy++;
            c.gridx = 0;
            PartExportCheckbox checkbox = new PartExportCheckbox(part);
            thicknessPanel.add(checkbox, c);
            c.gridx++;
            thicknessPanel.add(new JLabel(part.getDisplayName()), c);
            c.gridx++;
            // Each field is prefilled with the thickness of the part's metal.
            PartExportThicknessField field = new PartExportThicknessField(part, part.getMetal().getThickness(), 20);
            thicknessPanel.add(field, c);
            partSelectionToThicknesses.put(checkbox, field);
        }
        panel.add(thicknessPanel);

        JPanel buttonPanel = new JPanel(new FlowLayout());
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        panel.add(buttonPanel);

        // Stays null until OK builds a model, so a caller that reads it after a cancel gets null
        // on first use.
        this.metalBendModel = null;

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        // Application-modal, so setVisible(true) in showModal blocks until onOk or onCancel hides
        // the dialog.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        pack();
    }

    public void onOk() {
        // With a K-factor of "0.4" the model is built and the dialog hides. With "abc" an error
        // box appears, the dialog stays open, and returnType and metalBendModel stay unchanged.
        if(metalBendModelType == METAL_BEND_MODEL_TYPE.KFACTOR) {
            try {
                this.metalBendModel = new SimpleKFactorBendModel(Double.parseDouble(kfactorTxt.getText()));
                this.returnType = 0;
                this.setVisible(false);
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("debug", "tried to enter a non-numeric kfactor");
                Logger.getInstance().addEntry("debug", ex.getMessage());
                JOptionPane.showMessageDialog(this.rootPane, "K Factor must be a floating point number", "data entry error", JOptionPane.ERROR_MESSAGE);
                this.kfactorTxt.requestFocusInWindow();
            }
        } else if (metalBendModelType == METAL_BEND_MODEL_TYPE.POS3000) {
            // Default tooling is mapped to the LARGE tool height and small tooling to SMALL.
            POS3000BendingTool.TOOL_HEIGHT_Z folderTool = defaulToolingBtn.isSelected() ? POS3000BendingTool.TOOL_HEIGHT_Z.LARGE : POS3000BendingTool.TOOL_HEIGHT_Z.SMALL;
            this.metalBendModel = new POS3000BendModel(folderTool);
            this.returnType = 0;
            this.setVisible(false);
        } else {
            Logger.getInstance().addEntry("error", "missing option!!! programmers error");
        }
    }

    public void onCancel() {
        // Only hides the dialog, so metalBendModel keeps any earlier value.
        this.returnType = 2;
        this.setVisible(false);
    }

    /**
     * Blocks because the dialog is application-modal; the return value is whatever onOk or
     * onCancel set before hiding, or 2 if the window is closed without either.
     */
    public int showModal() {
        this.returnType = 2;
        this.setVisible(true);
        return this.returnType;
    }

    public MetalBendModel getMetalBendModel() {
        return this.metalBendModel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the two model buttons are handled; each one sets the model type and turns the
        // K-factor field on or off to match.
        if (e.getActionCommand().equals("POS3000")) {
            this.kfactorTxt.setEnabled(false);
            this.metalBendModelType = METAL_BEND_MODEL_TYPE.POS3000;
        } else if (e.getActionCommand().equals("kfactor")) {
            this.kfactorTxt.setEnabled(true);
            this.metalBendModelType = METAL_BEND_MODEL_TYPE.KFACTOR;
        } else {
            Logger.getInstance().addEntry("error", "unknown action " + e.getActionCommand());
        }
    }
}
