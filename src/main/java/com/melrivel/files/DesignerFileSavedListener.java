/*
 * Reacts to a save by titling the main frame with the file manager's current save file and
 * deleting the autorecovery backups.
 */
package com.melrivel.files;

import com.melrivel.io.backups.Autorecovery;

import java.io.File;

import javax.swing.JFrame;

public class DesignerFileSavedListener implements IFileSavedObserver {
   private final JFrame mainFrame;
   private final DesignerFileManager fileManager;

   public DesignerFileSavedListener(JFrame mainFrame, DesignerFileManager fileManager) {
      this.mainFrame = mainFrame;
      this.fileManager = fileManager;
   }

   @Override
   public void onFileSaved(File file) {
      // The title uses the manager's save file, not the file argument.
      mainFrame.setTitle("Melrivel Designer - " + fileManager.getSaveFile().toString());
      Autorecovery.Instance().deleteBackups();
   }
}
