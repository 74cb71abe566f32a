package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink;

import com.melrivel.space.Countersink;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog for picking a countersink. The return value is null if you don't click ok and should be checked when
 * this is called
 *
 */
public class CountersinkDialog extends JDialog {

    /**
     * Stays null unless OK is pressed, so closing the dialog any other way yields null.
     */
    private Countersink returnValue;

    public void setReturnValue(Countersink returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * The constructor builds the dialog and shows it modally, so it blocks until the dialog is
     * hidden.
     */
    public CountersinkDialog(CountersinkPanelTool parent) {

        setTitle("Select Thread");

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BorderLayout());
        labelPanel.add(new JLabel("Thread Size"), BorderLayout.WEST);

        panel.add(labelPanel);

        // Choices are the shared countersink list; the selection is cast back to Countersink on
        // OK.
        JComboBox cb = new JComboBox(Countersink.countersinks.toArray());

        setModal(true);
        CountersinkDialog c = this;

        panel.add(cb);

        // Add a new button and add an action listener to return the value
        JButton okayButton = new JButton("OK");
        okayButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                c.setReturnValue((Countersink) cb.getSelectedItem());
                c.setVisible(false);
            }
        });
        panel.add(okayButton);

        this.setContentPane(panel);
        this.pack();
        this.setLocationRelativeTo(parent.getComponent());

        // Must be the last step, because a modal setVisible(true) blocks until OK hides the
        // dialog.
        this.setVisible(true);

    }

    /**
     * Returns a copy so callers cannot modify the shared countersink entry.
     */
    public Countersink getReturnValue() {
        if (returnValue != null) {
            return returnValue.copy();
        }
        return null;
    }
}
