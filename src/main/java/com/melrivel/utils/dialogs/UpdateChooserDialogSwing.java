/*
 * Reads a designer file's part number and revision, finds that part in the library, and builds a
 * three-row panel comparing the file's revision with the template's. The constructor does all
 * parsing and lookup, and its fallbacks set the flags that getChoice reads later. If either number
 * is missing or the part is not in the library, showPanel ends false and getChoice returns true
 * without asking.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.io.SimplePDParser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.things.Assembly;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UpdateChooserDialogSwing extends JDialog {

    private final Component parentComponent;
    private JPanel panel = null;
    /**
     * Cleared by either fallback or by a library miss; getChoice asks the user only while it stays
     * true.
     */
    private boolean showPanel = true;
    private boolean hasFileRevisionNumber = true;
    
    public UpdateChooserDialogSwing(File pdFile, Component owner) {
        Path filePath = pdFile.toPath();
        final SimplePDParser parser = new SimplePDParser(filePath);
        parentComponent = owner;
        
        // The fallback runs only when no part number is found, so the warning appears just then
        // and the placeholder string is what gets looked up.
        final String partNumber = parser.findPartnumber()
                                        .orElseGet(() -> noPartNumberFound(owner));
        
        // A missing revision gives 0 and clears both flags, but no message is shown here.
        final int rev = parser.findRevisionNumber()
                              .orElseGet(() -> noRevisionNumberFound(owner));
        
        final FileTreeItem fileTreeItem = (FileTreeItem)PartsManager.Instance().getItemByPartNum(partNumber);

        //fileTreeItem can be null if the designer file has a part number not in the library.
        if (fileTreeItem != null) {
            Assembly assembly = (Assembly)fileTreeItem.getItemCopy(null);
            Integer rn = assembly.getRevisionManager().getRevision();
            panel = makePanel(partNumber, rev, rn);
            // The revision warning is raised here rather than in its fallback, so it appears only
            // when the part exists in the library.
            if (!hasFileRevisionNumber) {
                JOptionPane.showMessageDialog(owner, "Could not find the revision number in this designer file!");
            }
        } else {
            showPanel = false;
            //no message needed
        }
    }    
    
    /**
     * Two-column grid with labels in column 0 and values in column 1; rows 0 to 2 hold name, file
     * revision and template revision.
     */
    private JPanel makePanel(String partNumber, int fileRev, int libraryRev) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        JLabel templateNameLabel = new JLabel("Template Name: ");
        JLabel templateNameValue = new JLabel(partNumber);
        JLabel revisionInFileLabel = new JLabel("Revision in File: ");
        JLabel revisionInFileValue = new JLabel(Integer.toString(fileRev));
        JLabel revisionInTemplateLabel = new JLabel("Revision in Template: ");
        JLabel revisionInTemplateValue = new JLabel(Integer.toString(libraryRev));
        // Each cell is left-aligned and gets 20 pixels extra width and 10 extra height.
        c.anchor = GridBagConstraints.LINE_START;
        c.ipadx = 20;
        c.ipady = 10;
        //first row
        c.gridx = 0;
        c.gridy = 0;
        panel.add(templateNameLabel, c);
        c.gridx = 1;
        c.gridy = 0;
        panel.add(templateNameValue, c);
        //second row
        c.gridx = 0;
        c.gridy = 1;
        panel.add(revisionInFileLabel, c);
        c.gridx = 1;
        c.gridy = 1;
        panel.add(revisionInFileValue, c);
        //third row
        c.gridx = 0;
        c.gridy = 2;
        panel.add(revisionInTemplateLabel, c);
        c.gridx = 1;
        c.gridy = 2;
        panel.add(revisionInTemplateValue, c);
        return panel;
    }

    private String noPartNumberFound(Component owner) {
        JOptionPane.showMessageDialog(owner, "Could not find the part number in this designer file!");
        showPanel = false;
        return "::: No Part Number Found :::";
    }

    private int noRevisionNumberFound(Component owner) {
        showPanel = false;
        hasFileRevisionNumber = false;
        // This 0 is never displayed, because showPanel is now false.
        return 0;
    }
    
    /**
     * pack sizes the dialog to its contents, and application modality makes setVisible block until
     * it is hidden.
     */
    public void showModal() {
        pack();
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setVisible(true);
    }
    
    /**
     * showConfirmDialog returns 0 for yes, 1 for no and -1 for closed, so a closed window (-1)
     * still returns true.
     */
    public boolean getChoice() {
        if (showPanel) {
            int choice = JOptionPane.showConfirmDialog(
                parentComponent,
                panel,
                "Do you want to upgrade the designer file?",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            //The return value is YES, NO, or CLOSED
            //false only if NO is selected
            return choice != 1;
        }
        //keep going if nothing to show
        return true;
    }
}
