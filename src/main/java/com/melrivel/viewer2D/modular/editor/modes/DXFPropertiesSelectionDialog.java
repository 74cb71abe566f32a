package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.io.dxf.DXFImportReturnObject;
import com.melrivel.things.Units;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks, before a DXF file becomes a component, which of its layers to use, the unit the file was
 * drawn in and the thickness (in inches) to extrude it by. Every layer starts checked; Cancel
 * leaves no layer selected.
 */
public class DXFPropertiesSelectionDialog {

    /**
     * Insertion order keeps the check boxes, and the list from getSelectedLayers, in the order the
     * layer map gave its keys.
     */
    private final Map<String, JCheckBox> layerBoxes = new LinkedHashMap<>();
    private final JComboBox<Units.UNITS> unitBox = new JComboBox<>(Units.UNITS.values());
    /**
     * The default of zero is also what getThickness returns for text that is not a number.
     */
    private final JTextField thicknessTxt = new JTextField("0.0", 8);
    private boolean accepted;

    public DXFPropertiesSelectionDialog(DXFImportReturnObject dxfObject) {
        for (String layer : dxfObject.getThing2DsToLayer().keySet()) {
            layerBoxes.put(layer, new JCheckBox(layer, true));
        }
        // The configured display unit is only the preselected choice; the user may pick another.
        unitBox.setSelectedItem(Config.Instance().getDisplayUnits());
    }

    /**
     * Shows the dialog modally over the owner (which may be null) and returns once it is closed.
     */
    public void show(Window owner) {
        // APPLICATION_MODAL makes setVisible block until dispose, so getters called after show see
        // the final choices.
        final JDialog dialog = new JDialog(owner, "DXF Import", Dialog.ModalityType.APPLICATION_MODAL);
        // Zero rows with one column gives one row per layer plus the label.
        JPanel layers = new JPanel(new GridLayout(0, 1));
        layers.add(new JLabel("Layers:"));
        layerBoxes.values().forEach(layers::add);
        JPanel props = new JPanel(new GridLayout(0, 2, 5, 5));
        props.add(new JLabel("Units:"));
        props.add(unitBox);
        props.add(new JLabel("Thickness (in):"));
        props.add(thicknessTxt);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // Only OK sets accepted. Closing with the window's close button leaves it false, the
            // same as Cancel.
            accepted = true;
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(layers, BorderLayout.NORTH);
        dialog.getContentPane().add(props, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    public List<String> getSelectedLayers() {
        List<String> selected = new ArrayList<>();
        // Without OK the result is empty, even if boxes are still checked.
        if (accepted) {
            layerBoxes.forEach((layer, box) -> {
                if (box.isSelected()) {
                    selected.add(layer);
                }
            });
        }
        return selected;
    }

    /**
     * The unit is returned whether the dialog was accepted or cancelled.
     */
    public Units.UNITS getUnit() {
        return (Units.UNITS) unitBox.getSelectedItem();
    }

    /**
     * A text that is not a number counts as no thickness.
     */
    public double getThickness() {
        try {
            // Trimming lets surrounding spaces pass, so " 0.25 " gives 0.25. The value is read
            // whether or not OK was pressed.
            return Double.parseDouble(thicknessTxt.getText().trim());
        } catch (NumberFormatException ex) {
            return 0.0;
        }
    }
}
