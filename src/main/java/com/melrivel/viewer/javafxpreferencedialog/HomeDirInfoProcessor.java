package com.melrivel.viewer.javafxpreferencedialog;

import com.melrivel.files.LoggerFiles;
import com.melrivel.guice.Guicer;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.utils.dirs.IHomeDirectory;

import java.io.File;
import java.io.IOException;

import javafx.scene.control.TextField;

import org.apache.commons.io.FileUtils;

/**
 * Applies a home directory change chosen in the settings page, moving the old data directory to
 * the new one.
 */
public class HomeDirInfoProcessor {
    public void homeDirAcceptInfo(TextField homeDirTextField) {
        //Get the home directory interface
        IHomeDirectory directory = Guicer.make(IHomeDirectory.class);

        //If the selected path differs from the old (current) absolute path, change the home directory
        File newHomeDir = new File(homeDirTextField.getText());
        File oldHomeDir = new File(directory.getHomeDirectory().getAbsolutePath());
        // Compares File paths as given; a different spelling of the same directory (for example a
        // relative path) counts as a change.
        if(!newHomeDir.equals(oldHomeDir)) {
            Logger.getInstance().addEntry("minor","user changed home directory to " + newHomeDir.getAbsolutePath());
            chngHomeDir(directory, newHomeDir);
        }

    }
    /**
     * Changes the home directory of the program to the specified value. Only if there is write permissions
     * @param directory The directory controller
     * @param newHomeDir The new home directory
     */
    private void chngHomeDir(IHomeDirectory directory, File newHomeDir) {
        //If you have write permissions
        if(newHomeDir.canWrite()) {
            //The old data dir is
            File oldDataDir = new File(DataDirs.getDataDir());
            //Set the new directory
            directory.setHomeDirectory(newHomeDir.getAbsolutePath());
            //The new data dir is
            File newDataDir = new File(DataDirs.getDataDir());

            //Shutdown the logger so you can copy/ delete the files
            Logger.getInstance().shutdown();

            // The data directory is copied first and deleted only after the copy succeeds. If the
            // copy fails, the old files stay and the backups are not reset, but the new home
            // directory is kept.
            try {
                //Copy the old files to the new directory
                FileUtils.copyDirectory(oldDataDir,newDataDir);
                //Destroy the old files
                FileUtils.deleteDirectory(oldDataDir);

                //Reset the autorecovery backups
                Autorecovery.Instance().resetBackups();
            } catch (IOException ex) {
                //If something fails, log the problem
                Logger.getInstance().addEntry("error", "failed to move old home directory: \n" + ex.getMessage());
            }

            //Reloads and restarts the manager and logger after the file path is specified
            PartsManager.Instance().reload();
            // start logger files in case logger files were reloaded
            LoggerFiles.startupLoggers(Logger.getInstance());
        } else {
            //If you do not have write permissions, log it
            Logger.getInstance().addEntry("minor","user tried to change home directory to a directory without write permission: " + newHomeDir.getAbsolutePath());
        }

    }
}
