/*
 * Exports the face being edited to an EPS file chosen in a Swing save dialog. actionPerformed
 * picks the target and asks before replacing an existing file; onExport then forces an .eps
 * extension, asks again if that renamed file exists, and passes the containing face to EPSWriter
 * while a wait cursor shows.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.io.eps.EPSWriter;
import com.melrivel.io.eps.EPSWriterOptions;
import com.melrivel.logger.Logger;
import com.melrivel.utils.FileFilters.EPSFilter;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class EditorExportEPSAction extends EditorAction {
  
  public EditorExportEPSAction(IEditor2D editor) {
    super(editor, true, "");
  }

  @Override
  public void actionPerformed(DesignerActionEvent ae) {
    JFileChooser chooser;
    // The dialog opens in the last remembered folder only when remembering is enabled and a path
    // is stored.
    if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null)
      chooser = new JFileChooser(Config.Instance().getLastFilePath());
    else
      chooser = new JFileChooser();

    chooser.setFileFilter(new EPSFilter());

    if (chooser.showSaveDialog(editor.getParentAWTWindow()) == JFileChooser.APPROVE_OPTION) {
      String filePath = chooser.getSelectedFile().getPath();
      File file = new File(filePath);

      // A file that does not exist yet is written without asking.
      boolean okToWrite = !file.exists();

      if (!okToWrite) {
        if (userAcceptsOverwrite(filePath))
          okToWrite = true;
      }

      if (okToWrite) {
        onExport(file);
        notifyObserver();
      }
    }
  }

  private boolean userAcceptsOverwrite(String filePath) {
    // Only the Yes button returns 0; No or closing the dialog counts as refusal.
    return 0 == JOptionPane.showConfirmDialog(editor.getParentAWTWindow(),
        "File " + filePath + " exists. Overwrite?", "Overwrite Question", JOptionPane.YES_NO_OPTION);
  }

  private void onExport(File file) {
    // Any other editor type, or nothing to draw, exports nothing.
    if (editor instanceof FaceEditor && editor.getThing2DToDraw() != null) {
      editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      String fileName = file.getName();
      String chosenName = fileName;
      // For example "face" becomes "face.eps", "face.png" becomes "face.eps", and "face.EPS" is
      // kept unchanged.
      if (fileName.contains(".") == false) {
        fileName += ".eps";
        file = new File(file.getParentFile(), fileName);
      } else if (fileName.substring(fileName.lastIndexOf('.')).equalsIgnoreCase(".eps") == false) {
        fileName = fileName.substring(0, fileName.lastIndexOf('.')) + ".eps";
        file = new File(file.getParentFile(), fileName);
      }
      // The overwrite question is repeated only for a renamed file, since actionPerformed already
      // checked the chosen name.
      if (!fileName.equals(chosenName) && file.exists() && !userAcceptsOverwrite(file.getPath())) {
        editor.setCursor(Cursor.getDefaultCursor());
        return;
      }

      try {
        EPSWriterOptions options = new EPSWriterOptions();
        options.thing = editor.getEditorRootThing().getThing2DToDraw().getContainingFace();
        options.saveFilePath = file.getPath();

        EPSWriter writer = new EPSWriter();
        writer.write(options);
      } catch (IOException ex) {
        Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
        Logger.getInstance().addEntry("debug", ex.getMessage());
      }
      editor.setCursor(Cursor.getDefaultCursor());
    }
  }

}
