/*
 * Implements IFileChooserDialog without showing any window and always declines. showSaveDialog
 * returns CANCEL_OPTION, getSelectedFile returns null even after setSelectedFile, and every other
 * method does nothing, so a save flow stops as if the user had cancelled.
 */
package com.melrivel.utils.dialogs.filechooser;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooserRejectDialog implements IFileChooserDialog {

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
        return JFileChooser.CANCEL_OPTION;
    }

    @Override
    public File getSelectedFile() {
        return null;
    }

    @Override
    public void setSelectedFile(File currentFile) {
        //no-op
    }
    
}
