/*
 * Text field with a Browse button for choosing the home directory. On accept, a changed and
 * writable directory becomes the new home, the old data directory is copied to the new one and
 * deleted, and the parts library and loggers are restarted. The button sits next to the field only
 * when the parent uses GridBagLayout.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.files.LoggerFiles;
import com.melrivel.guice.Guicer;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalTextField;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.utils.dirs.IHomeDirectory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import org.apache.commons.io.FileUtils;

class HomeDirComponent extends InformationalTextField {

    private JButton homeDirBtn;

    public HomeDirComponent() {
        super("Home Directory", 20);
        textField.setText(Guicer.make(IHomeDirectory.class).getHomeDirectory().getAbsolutePath());
        homeDirBtn = new JButton("Browse");
        homeDirBtn.addActionListener(e -> {
            // The chooser opens at whatever the field holds; 0 is JFileChooser.APPROVE_OPTION, so
            // cancelling leaves the field unchanged.
            JFileChooser dirChooser = new JFileChooser(new File(textField.getText()));
            dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (0 == dirChooser.showOpenDialog(null)) {
                textField.setText(dirChooser.getSelectedFile().getAbsoluteFile().toString());
            }
        });
    }

    @Override
    public boolean isInfoValid() {
        // Any text passes here; an unwritable directory is only logged in acceptInfo.
        return true;
    }

    @Override
    public String getInValidInfoResponse() {
        return "Cannot happen";
    }

    @Override
    public void acceptInfo() {
        IHomeDirectory directory = Guicer.make(IHomeDirectory.class);
        File newHomeDir = new File(textField.getText());
        File oldHomeDir = new File(directory.getHomeDirectory().getAbsolutePath());
        if (!newHomeDir.equals(oldHomeDir)) {
            Logger.getInstance().addEntry("minor", "user changed home directory to " + newHomeDir.getAbsolutePath());
            if (newHomeDir.canWrite()) {
                // The old data directory must be resolved before setHomeDirectory, because
                // getDataDir is read again afterwards to get the new one.
                File oldDataDir = new File(DataDirs.getDataDir());
                directory.setHomeDirectory(newHomeDir.getAbsolutePath());
                File newDataDir = new File(DataDirs.getDataDir());
                // Loggers are stopped before the data is moved and restarted by startupLoggers at
                // the end, whether or not the copy succeeded.
                Logger.getInstance().shutdown();
                try {
                    FileUtils.copyDirectory(oldDataDir, newDataDir);
                    FileUtils.deleteDirectory(oldDataDir);
                    Autorecovery.Instance().resetBackups();
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("error", "failed to move old home directory");
                    Logger.getInstance().addEntry("error", ex.getMessage());
                }
                // The parts library is reloaded after the move even when the copy failed.
                PartsManager.Instance().reload();
                LoggerFiles.startupLoggers(Logger.getInstance());
            } else {
                Logger.getInstance().addEntry("minor", "user tried to change home directory to a directory without write permission: "
                        + newHomeDir.getAbsolutePath());
            }
        }
    }

    @Override
    public void addTo(JComponent parent, Object layoutOption) {
        super.addTo(parent, layoutOption);
        if (parent.getLayout() instanceof GridBagLayout && layoutOption instanceof GridBagConstraints) {
            GridBagConstraints c = (GridBagConstraints) layoutOption;
            // Puts the button in column 2 of the same row, then restores gridx to 0 so the
            // caller's constraints start the next row at the first column.
            c.gridx = 2;
            c.anchor = GridBagConstraints.LINE_END;
            parent.add(homeDirBtn, c);
            c.gridx = 0;
        }
    }
}
