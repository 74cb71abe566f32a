package com.melrivel.utils.dialogs.filechooser;

import javax.swing.JFileChooser;

/**
 *
 * A JFileChooser exposed through the {@link IFileChooserDialog} interface
 *
 */
public class FileChooserDialogImpl extends JFileChooser implements IFileChooserDialog {

}
