/*
 * Implements IFileChooserDialog without showing any window. showSaveDialog always reports
 * APPROVE_OPTION, and getSelectedFile returns the file last passed to setSelectedFile, or null if
 * it was never called. Every other method does nothing, so a save flow goes ahead without user
 * input.
 */
package com.melrivel.utils.dialogs.filechooser;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooserApprovedDialog implements IFileChooserDialog {
    private File selectedFile;

    @Override
    public void approveSelection() {
        //no-op
    }

    @Override
    public void setFileFilter(FileFilter filter) {
        //no-op
    }

    @Override
    public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        //no-op
    }

    @Override
    public int showSaveDialog(Component parent) throws HeadlessException {
        return JFileChooser.APPROVE_OPTION;
    }

    @Override
    public File getSelectedFile() {
        return selectedFile;
    }

    @Override
    public void setSelectedFile(File currentFile) {
        selectedFile = currentFile;
    }
    
}
