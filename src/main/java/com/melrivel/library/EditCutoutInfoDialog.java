/*
 * Builds a modal dialog for editing a file tree node's name, manufacturer, part number,
 * description and link. The constructor loads the current values into text fields and adds a
 * listener that disables Okay and shows a red notice while the name is empty. showNewDlg then lays
 * out the grid, attaches the button handlers and blocks until the dialog closes. Okay copies every
 * field back into the node, marks it altered and asks it to write itself; Cancel and the close box
 * discard the edits.
 */
package com.melrivel.library;

import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditCutoutInfoDialog {

    private final JDialog dlg;
    private final JPanel pane;
    private final JPanel buttonPanel;
    private final JLabel nameLabel;
    private final JLabel noEmptyLabel;
    private final JLabel manufacturerLabel;
    private final JLabel partNumberLabel;
    private final JLabel descriptionLabel;
    private final JLabel linkURLLabel;
    private final JTextField nameField;
    private final JTextField manufacturerField;
    private final JTextField partNumberField;
    private final JTextField descriptionField;
    private final JTextField linkURLField;
    private final JButton okBtn;
    private final JButton cancelBtn;
    /**
     * The node is edited in place, and nothing is written to it until Okay is pressed.
     */
    private final FileTreeNode ftn;

    public EditCutoutInfoDialog(FileTreeNode newFtn) {

        this.ftn = newFtn;
        dlg = new JDialog();
        dlg.setTitle("Edit Info");
        dlg.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        // add extra as necessary if size changes
        dlg.setPreferredSize(new Dimension(350, 250));
        // With the preferred size fixed, pack() below sizes the dialog to 350x250 whatever its
        // contents, and the minimum stops the user from shrinking it further.
        dlg.setMinimumSize(new Dimension(350, 250));

        pane = new JPanel();
        pane.setLayout(new GridBagLayout());

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // %-14s pads each caption with trailing spaces to 14 characters, so "Name: " (6
        // characters) gets 8 more and every caption has the same character count.
        nameLabel = new JLabel(String.format("%-14s", "Name: "));
        noEmptyLabel = new JLabel("Name cannot be empty.");
        noEmptyLabel.setForeground(Color.red);
        // nameChanged runs only on edits, so a node whose name is already empty shows neither this
        // notice nor a disabled Okay until the field is changed.
        noEmptyLabel.setVisible(false);

        manufacturerLabel = new JLabel(String.format("%-14s", "Manufacturer: "));
        partNumberLabel = new JLabel(String.format("%-14s", "Part Number: "));
        descriptionLabel = new JLabel(String.format("%-14s", "Description: "));
        linkURLLabel = new JLabel(String.format("%-14s", "Link: "));

        nameField = new JTextField(ftn.getName());
        // Every insert, removal or attribute change in the name field re-runs nameChanged, which
        // keeps Okay's enabled state in step with the text.
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                nameChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                nameChanged();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                nameChanged();
            }
        });

        manufacturerField = new JTextField(ftn.getManufacturer());
        partNumberField = new JTextField(ftn.getPartnumber());
        descriptionField = new JTextField(ftn.getDescription());
        linkURLField = new JTextField(ftn.getManufacturerPartUrl());
        okBtn = new JButton("Okay");
        cancelBtn = new JButton("Cancel");

    }

    /**
     * Only an exactly empty string counts; a name made only of spaces still enables Okay.
     */
    public void nameChanged() {
        if (nameField.getText().equals("")) {
            okBtn.setEnabled(false);
            noEmptyLabel.setVisible(true);
        } else {
            okBtn.setEnabled(true);
            noEmptyLabel.setVisible(false);
        }
    }

    public void showNewDlg() {
        GridBagConstraints c;

        // create the layout
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 5, 0);
        c.anchor = GridBagConstraints.WEST;
        pane.add(nameLabel, c);

        // Row 1 of column 0 is left blank because the empty-name notice sits in row 1 of column 1,
        // under the name field.
        c.gridy++;

        c.gridy++;
        pane.add(manufacturerLabel, c);
        c.gridy++;
        pane.add(partNumberLabel, c);
        c.gridy++;
        pane.add(descriptionLabel, c);
        c.gridy++;
        pane.add(linkURLLabel, c);

        // Only the column-1 fields stretch horizontally, since the captions were added before fill
        // was set.
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridx = 1;
        c.gridy = 0;
        pane.add(nameField, c);
        c.gridy++;
        pane.add(noEmptyLabel, c);
        c.gridy++;
        pane.add(manufacturerField, c);
        c.gridy++;
        pane.add(partNumberField, c);
        c.gridy++;
        pane.add(descriptionField, c);
        c.gridy++;
        pane.add(linkURLField, c);

        buttonPanel.add(okBtn);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(cancelBtn);

        // gridx is still 1, so the button panel lands in column 1, row 6, under the link field.
        c.gridy++;
        pane.add(buttonPanel, c);

        Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        pane.setBorder(padding);

        // add listeners
        okBtn.addActionListener(evt -> {

            // The name goes into both the name and the display name; the other fields are stored
            // exactly as typed, blanks included.
            ftn.setName(nameField.getText());
            ftn.setDisplayName(nameField.getText());
            ftn.setManufacturer(manufacturerField.getText());
            ftn.setPartnumber(partNumberField.getText());
            ftn.setDescription(descriptionField.getText());
            ftn.setManufacturerPartUrl(linkURLField.getText());
            
			
            // The node is marked altered first, so writeItemIfAltered writes it even when no text
            // was changed.
            ftn.setAltered(true);
            ftn.writeItemIfAltered();
            
            dlg.dispose();
            
        });

        // Cancel only disposes the dialog, because the node has not been touched yet.
        cancelBtn.addActionListener(evt -> {
            dlg.dispose();
        });

        dlg.getContentPane().add(pane, BorderLayout.CENTER);
        dlg.pack();

        // display dialog and dispose on close
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        DialogHelper.centerJDialog(dlg);
        // setVisible on the APPLICATION_MODAL dialog blocks here until Okay, Cancel or the close
        // box disposes it.
        dlg.setVisible(true);

    }

}
