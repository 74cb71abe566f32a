/*
 * A modal dialog that lets the user change a Thing2D's name and part number when they clash with
 * existing library entries. The constructor only captures the thing, the parent library item and
 * the widgets; showNewDlg must then be called to lay them out, run the first duplicate check and
 * block until the dialog closes. Name clashes are looked up among the given library item's
 * children, and part-number clashes in the personal category of the parts tree. Ok writes the
 * fields into the thing, Re-Check repeats the lookups and saves only when nothing clashes and the
 * name is not empty, and Cancel or closing the window sets the cancelled flag.
 */
package com.melrivel.library;

import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class DuplicateFixDialog extends JDialog {

    /**
     * Becomes true on Cancel or when the window is closed; Ok does not touch it, so it stays false
     * after Ok.
     */
    private boolean cancelled;
    private Container parent;
    private Thing2D thing;
    private JPanel pane, namePane, pnPane, btnPane;
    private JTextField nameTxt, pnTxt;
    private JButton okBtn, cancelBtn, checkBtn;
    private String nameWarning = "This name is already in use and will overwrite if not changed.";
    private String pnWarning = "This is a duplicate part number.";
    private String emptyNameWarning = "Name cannot be empty.";
    /**
     * nameWarningLabel also switches its text between nameWarning and emptyNameWarning, depending
     * on whether the name field is empty.
     */
    JLabel nameWarningLabel, pnWarningLabel; // these need to exist so I can set them to visible or not later
    /**
     * The library item whose children are searched for name clashes; part numbers are checked
     * against the whole personal category instead.
     */
    private LibraryItem parentLibItem;

    public DuplicateFixDialog(Thing2D ThingToEdit, LibraryItem libItem, Container newParent) {
        cancelled = false;
        parent = newParent;
        thing = ThingToEdit;
        pane = new JPanel();
        namePane = new JPanel(new GridBagLayout());
        pnPane = new JPanel(new GridBagLayout());
        btnPane = new JPanel(new GridBagLayout());

        // Both fields start with the thing's current values, so pressing Ok without edits writes
        // the same name back and the same part number wrapped as a FixedPartnumber.
        nameTxt = new JTextField(thing.getName());
        pnTxt = new JTextField(thing.getPartnumber());
        okBtn = new JButton("Ok");
        cancelBtn = new JButton("Cancel");
        checkBtn = new JButton("Re-Check");

        nameWarningLabel = new JLabel(nameWarning);
        pnWarningLabel = new JLabel(pnWarning);

        parentLibItem = libItem;
    }

    public void showNewDlg() {
        GridBagConstraints c;

        setTitle("Duplicates");

        // APPLICATION_MODAL makes the final setVisible(true) block until the dialog is disposed,
        // so isCancelled reflects the user's choice once showNewDlg returns.
        setModalityType(ModalityType.APPLICATION_MODAL);
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        // LISTENER
        okBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okBtnPressed();
            }
        });

        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelBtnPressed();
            }
        });

        checkBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkBtnPressed();
            }
        });

        // closing the window counts as cancel
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                // This only sets the flag; the window itself is disposed through DISPOSE_ON_CLOSE,
                // which is set further down.
                setCancelled(true);
            }
        });

        // NAME
        nameWarningLabel.setForeground(Color.red);

        // Each row pane is a two-column grid: the caption sits in column 0 without fill, the text
        // field in column 1 stretches with weightx 1, and the warning label goes under the field
        // in row 1, reusing the same constraints.
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        namePane.add(new JLabel("Name"), c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 1;
        c.gridy = 0;
        namePane.add(nameTxt, c);

        c.gridx = 1;
        c.gridy = 1;
        namePane.add(nameWarningLabel, c);

        pane.add(namePane);

        // PN
        pnWarningLabel.setForeground(Color.red);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        pnPane.add(new JLabel("Part Number"), c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 1;
        c.gridy = 0;
        pnPane.add(pnTxt, c);

        c.gridx = 1;
        c.gridy = 1;
        pnPane.add(pnWarningLabel, c);

        pane.add(pnPane);

        // BUTTONS
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        // A 5-pixel left inset separates the three buttons, which sit in columns 0 to 2 of a
        // single row.
        c.insets = new Insets(0, 5, 0, 0);
        btnPane.add(okBtn, c);

        c.gridx = 1;
        c.gridy = 0;
        c.insets = new Insets(0, 5, 0, 0);
        btnPane.add(cancelBtn, c);

        c.gridx = 2;
        c.gridy = 0;
        c.insets = new Insets(0, 5, 0, 0);
        btnPane.add(checkBtn, c);

        pane.add(btnPane);

        pane.setBorder(new EmptyBorder(10, 10, 10, 10));

        // check for dups and hide the warnings if there are no dups
        // FOLDER TO LOOK, NAME TO COMPARE AGAINST
        FileTreeNode duplicateNameItem = parentLibItem.findChildByName(thing.getName());
        // Part numbers are searched across the whole personal category, not just under
        // parentLibItem.
        FileTreeNode duplicatePnItem = PartsManager.Instance().getTreeRoot().getPersonalCategory().findChildByPartnumber(thing.getPartnumber());

        // Both warnings are visible from construction and are hidden here only when their lookup
        // finds no match.
        if (duplicateNameItem == null) {
            nameWarningLabel.setVisible(false);
        }
        if (duplicatePnItem == null) {
            pnWarningLabel.setVisible(false);
        }

        // An empty name only swaps the text; visibility still comes from the lookup above, so the
        // empty-name text shows only if that lookup found a match.
        if (nameTxt.getText().equals("")) {
            nameWarningLabel.setText(emptyNameWarning);
        }

        getContentPane().add(pane, BorderLayout.CENTER);
        pack();

        // display dialog and dispose on close
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Centering has to happen before setVisible, because the modal setVisible call does not
        // return until the dialog closes.
        DialogHelper.centerJDialog(this);
        setVisible(true);
    }

    /**
     * Copies the field text into the thing: the name becomes both its name and its display name,
     * and the part number is wrapped in a FixedPartnumber.
     */
    private void okBtnPressed() {
        thing.setName(nameTxt.getText());
        thing.setDisplayName(nameTxt.getText());
        thing.setPartnumber(new FixedPartnumber(pnTxt.getText()));
        dispose();
    }

    private void cancelBtnPressed() {
        setCancelled(true);
        dispose();
    }

    private void checkBtnPressed() {
        // The lookups use the edited text rather than the thing's current values, so a new name or
        // part number is tested before anything is saved.
        FileTreeNode duplicateNameItem = parentLibItem.findChildByName(nameTxt.getText());
        FileTreeNode duplicatePnItem = PartsManager.Instance().getTreeRoot().getPersonalCategory().findChildByPartnumber(pnTxt.getText());

        // no errors, save fields
        if (duplicateNameItem == null && duplicatePnItem == null && !nameTxt.getText().equals("")) {
            okBtnPressed();
        } // except if name is empty, obviously
        if (duplicateNameItem == null) {
            nameWarningLabel.setVisible(false);
        } else {
            nameWarningLabel.setVisible(true);
        }
        if (duplicatePnItem == null) {
            pnWarningLabel.setVisible(false);
        } else {
            pnWarningLabel.setVisible(true);
        }
        // This check runs last so that an empty name forces the warning visible with the
        // empty-name text, whatever the lookup found. Example: name "" with no match hides the
        // label at 267 and shows it again here with emptyNameWarning.
        if (nameTxt.getText().equals("")) {
            nameWarningLabel.setVisible(true);
            nameWarningLabel.setText(emptyNameWarning);
        } else {
            nameWarningLabel.setText(nameWarning);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

}
