/*
 * Lets the user pick a design file and load it at a revision number typed in by hand.
 * actionPerformed repeats loadEnclosure's save prompt, backup deletion and start-folder choice,
 * then asks for a revision and parses it with parseRev. Only a whole number leads to recording the
 * file and calling loadFileByRev. LoadEnclosureAction also uses loadFileByRev as its loader,
 * passing an empty revision. Unlike loadEnclosure, this path does not close the open design before
 * loading.
 */
package com.melrivel.viewer.actions;

import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.logger.Logger;
import com.melrivel.utils.FileFilters.PDACASDXFFilter;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.status.StatusDialog;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Optional;
import java.util.OptionalInt;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class LoadEnclosureByRevAction extends AbstractAction {
  private DesignerApplication app;

  public LoadEnclosureByRevAction(DesignerApplication app) {
    this.app = app;
    putValue(Action.SHORT_DESCRIPTION, "Open an Enclosure file By Rev (*.pda)");
    putValue(Action.NAME, "Open By Rev");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.ALT_MASK));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (HelperDialogs.promptSaveDlg(app.getParentAwtWindow(), app.getThingToRender())) {
      IFileManager fileManager = Guicer.make(IFileManager.class);
      if (fileManager != null) {
        Autorecovery.Instance().deleteBackups();
        File saveFile = fileManager.getSaveFile();
        JFileChooser fc;
        if (saveFile == null || saveFile.getName().equals("")) {
          if (Config.Instance().isRememberFilePath() && (Config.Instance().getLastFilePath() != null)) {
            fc = new JFileChooser(Config.Instance().getLastFilePath());
          } else {
            fc = new JFileChooser();
          }
        } else {
          fc = new JFileChooser(saveFile);
        }

        // Only PDACASDXFFilter is set here, while LoadEnclosureAction also offers PDCFilter.
        fc.setFileFilter(new PDACASDXFFilter());

        int returnVal = fc.showOpenDialog(app.getParentAwtWindow());
        // rev stays empty when the chooser is cancelled, so the loading block below is skipped.
        OptionalInt rev = OptionalInt.empty();
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          // JOptionPane returns null when this prompt is cancelled, and parseRev maps null to
          // empty.
          String revNum = JOptionPane.showInputDialog(app.getParentAwtWindow(), "Input Rev Number");
          rev = parseRev(revNum);
        }
        if (rev.isPresent()) {
          // The save file and last path are updated only once a valid revision was given.
          fileManager.setSaveFile(fc.getSelectedFile());
          Logger.getInstance().addEntry("silly", "loading file " + fileManager.getSaveFile().getPath());
          Config.Instance().setLastFilePath(fileManager.getSaveFile().getParent());

          // A cancelled prompt or text that is not a whole number such as "2a" loads nothing.
          loadFileByRev(app.getEditor3D(), rev);
          fileManager.setNeedsSaving(false);
        }

        // The view is reset even when the chooser was cancelled; the unsaved flag is cleared only
        // for a loaded file.
        app.getEditor3D().resetView(true);
      }
    }
  }

  /**
   * Turns the typed text into a revision. Null or non-numeric text gives empty. For example "12"
   * gives 12 and "-3" gives -3, because parseInt accepts a sign. " 12" gives empty, because
   * parseInt does not trim spaces.
   */
  private static OptionalInt parseRev(String revNum) {
    if (revNum == null) {
      return OptionalInt.empty();
    }
    try {
      return OptionalInt.of(Integer.parseInt(revNum));
    } catch (NumberFormatException ex) {
      return OptionalInt.empty();
    }
  }

  /**
   * Sets up a status dialog on the editor's window and passes its collector to loadFile together
   * with the given revision; the third argument is always empty. The editor is used only for its
   * parent window, and nothing happens if Guicer makes no file manager.
   */
  public static void loadFileByRev(Editor3D editor, OptionalInt rev) {
    IFileManager fileManager = Guicer.make(IFileManager.class);
    if (fileManager != null) {
      StatusDialog statusDialog = new StatusDialog(editor.getParentAwtWindow());
      statusDialog.setup();
      fileManager.loadFile(rev, Optional.of(statusDialog.getCollector()), Optional.empty());
    }
  }
}
