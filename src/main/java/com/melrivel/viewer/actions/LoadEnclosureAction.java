/*
 * Lets the user pick a design file and loads it into the editor with no specific revision.
 * loadEnclosure first runs the save prompt, then deletes autorecovery backups and builds a file
 * chooser. On approval it closes the open design and records the chosen file in the file manager
 * and in Config. It then calls LoadEnclosureByRevAction.loadFileByRev with an empty revision.
 * Being static, loadEnclosure needs only an Editor3D, not an instance of this action.
 */
package com.melrivel.viewer.actions;

import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.logger.Logger;
import com.melrivel.utils.FileFilters.PDACASDXFFilter;
import com.melrivel.utils.FileFilters.PDCFilter;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.OptionalInt;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

public class LoadEnclosureAction extends DesignerAction {
  private DesignerApplication app;

  public LoadEnclosureAction(DesignerApplication app) {
    this.app = app;

    putValue(Action.SHORT_DESCRIPTION, "Open an Enclosure file (*.pda)");
    putValue(Action.NAME, "Open");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.ALT_MASK));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    loadEnclosure(app.getEditor3D());
  }

  public static void loadEnclosure(Editor3D editor) throws HeadlessException {
    // When the save prompt returns false, nothing further runs, including the backup deletion.
    if (HelperDialogs.promptSaveDlg(editor.getParentAwtWindow(), editor.getThingToRender())) {
      IFileManager fileManager = Guicer.make(IFileManager.class);
      if (fileManager != null) {
        // The backups are deleted before the chooser opens, so they are gone even if the user then
        // cancels.
        Autorecovery.Instance().deleteBackups();

        File saveFile = fileManager.getSaveFile();
        JFileChooser fc;
        // Choosing the start folder: a save file with a non-empty name is used first. Otherwise
        // the remembered last path is used, if remembering is on and a path is stored. Otherwise
        // the chooser opens at its default.
        if (saveFile == null || saveFile.getName().equals("")) {
          if (Config.Instance().isRememberFilePath() && (Config.Instance().getLastFilePath() != null)) {
            fc = new JFileChooser(Config.Instance().getLastFilePath());
          } else {
            fc = new JFileChooser();
          }
        } else {
          fc = new JFileChooser(saveFile);
        }

        fc.addChoosableFileFilter(new PDCFilter());
        // PDCFilter is added as an extra choice, while PDACASDXFFilter is the filter selected when
        // the chooser opens.
        fc.setFileFilter(new PDACASDXFFilter());

        int returnVal = fc.showOpenDialog(editor.getParentAwtWindow());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          // The open design is closed only after approval, so cancelling the chooser leaves it
          // loaded.
          CloseEnclosureAction.closeEnclosure(editor);

          fileManager.setSaveFile(fc.getSelectedFile());
          Logger.getInstance().addEntry("silly", "loading file " + fileManager.getSaveFile().getPath());
          // getParent gives the folder that holds the chosen file, which the next chooser starts
          // in when remembering paths is on.
          Config.Instance().setLastFilePath(fileManager.getSaveFile().getParent());

          // loadFileByRev passes no file to loadFile, so the chosen file can reach it only through
          // the save file set above. That is why setSaveFile must run first.
          LoadEnclosureByRevAction.loadFileByRev(editor, OptionalInt.empty());
          fileManager.setNeedsSaving(false);
        }
        // The view is reset even on cancel; the unsaved flag is cleared only for a loaded file.
        editor.resetView(true);
      }
    }
  }
}
