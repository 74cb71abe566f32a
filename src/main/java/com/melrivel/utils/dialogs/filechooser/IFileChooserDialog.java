/*
 * Declares the file chooser methods used when saving. JFileChooser already has methods with these
 * signatures, so a subclass of it can implement this interface, and so can windowless classes that
 * give fixed answers.
 */
package com.melrivel.utils.dialogs.filechooser;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.filechooser.FileFilter;

public interface IFileChooserDialog {
    public void approveSelection();

    public void setFileFilter(FileFilter filter);

    public void setMultiSelectionEnabled(boolean multiSelectionEnabled);

    public int showSaveDialog(Component parent) throws HeadlessException;

    public File getSelectedFile();
    public void setSelectedFile(File currentFile);
}
