/*
 * Asks which kind of edit to make and returns the choice as one of the int constants below.
 * showNewDlg adds either Edit Cutout or Edit Subassembly, depending on its flag, followed by Edit
 * Info and Cancel. Each button stores its constant in result and disposes the modal dialog, and
 * showNewDlg returns result once setVisible stops blocking.
 */
package com.melrivel.library;

import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class EditInfoOrCutoutDialog {

    /**
     * Return codes of showNewDlg; they are package-private so that callers in this package can
     * compare against them.
     */
    static final int EDIT_CUTOUT_OPTION = 0;
    static final int EDIT_SUBASSEMBLY_OPTION = 1;
    static final int EDIT_INFO_OPTION = 2;
    static final int CANCEL_OPTION = 3;

    private final JDialog dlg;
    private final JPanel pane;
    private final JPanel buttonPanel;
    private final JButton editCutoutBtn;
    private final JButton editSubassemblyBtn;
    private final JButton editInfoBtn;
    private final JButton cancelBtn;
    private final JLabel promptLabel;
    private final String prompt = "What would you like to edit?";
    /**
     * Starts as CANCEL_OPTION, so closing the window without pressing a button returns cancel.
     */
    private int result;

    public EditInfoOrCutoutDialog() {
        dlg = new JDialog();
        dlg.setTitle("Edit");
        dlg.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        pane = new JPanel(new GridBagLayout());

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        editCutoutBtn = new JButton("Edit Cutout");
        editSubassemblyBtn = new JButton("Edit Subassembly");
        editInfoBtn = new JButton("Edit Info");
        cancelBtn = new JButton("Cancel");

        promptLabel = new JLabel(prompt);

        result = CANCEL_OPTION;
    }

    public int showNewDlg(boolean isSubassembly) {
        GridBagConstraints c;
        // create the layout
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        pane.add(promptLabel, c);

        // Only one of the cutout and subassembly buttons is added and given a listener; the other
        // is never shown.
        if (!isSubassembly) {
            editCutoutBtn.addActionListener(evt -> {
                result = EDIT_CUTOUT_OPTION;

                dlg.dispose();
            });
            buttonPanel.add(editCutoutBtn);
            buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        }
        else {
            editSubassemblyBtn.addActionListener(evt -> {
                result = EDIT_SUBASSEMBLY_OPTION;

                dlg.dispose();
            });
            buttonPanel.add(editSubassemblyBtn);
            buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        }
        

        editInfoBtn.addActionListener(evt -> {
            result = EDIT_INFO_OPTION;

            dlg.dispose();

        });
        buttonPanel.add(editInfoBtn);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));

        cancelBtn.addActionListener(evt -> {
            result = CANCEL_OPTION;

            dlg.dispose();
        });
        buttonPanel.add(cancelBtn);

        // The button row goes in row 1, under the prompt, in the same column.
        c.gridx = 0;
        c.gridy = 1;
        pane.add(buttonPanel, c);

        Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        pane.setBorder(padding);

        dlg.getContentPane().add(pane, BorderLayout.CENTER);
        dlg.pack();

        // display dialog and dispose on close
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        DialogHelper.centerJDialog(dlg);
        dlg.setVisible(true);

        // Reached only after the modal dialog is disposed; each handler sets result before calling
        // dispose, so this returns the pressed button's constant or CANCEL_OPTION.
        return result;
    }

}
