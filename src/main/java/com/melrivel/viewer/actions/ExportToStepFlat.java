/*
 * Exports the editor's root 3D object to a STEP file using the flat connection type, after the
 * user picks a location in a file chooser. Control runs from the chooser, through an optional
 * save-as fallback, to StepWriter. Write errors are recorded in the status dialog's collector, and
 * the full stack trace goes to the logger.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.StepWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.FileFilters.StepFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.status.FileStatusDialog;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import javax.swing.JFileChooser;

public class ExportToStepFlat extends ExportAssemblyToFileType {

  public ExportToStepFlat(DesignerApplication app) {
    // Passes the file type, a description and a display title to the superclass.
    super(app, "step", "Exports the current assembly to a STEP file but flattened", "Export Flat Assembly to STEP");
  }

  @Override
  protected void exportFile(File file, DesignerApplication app, FileStatusDialog fileStatusDialog, IsExportable exportable) throws IOException {
    JFileChooser fc = DialogHelper.getFileChooser(file);
    fc.setFileFilter(new StepFilter());

    int result = fc.showSaveDialog(app.getParentAwtWindow());
    if (result == JFileChooser.APPROVE_OPTION) {
      File saveFile = fc.getSelectedFile();
      // If approval yields no selected file, the file manager's save-as dialog supplies the target
      // instead.
      if (saveFile == null) {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        fileManager.saveFileAs(app.getParentAwtWindow(), app.getThingToRender());
        saveFile = fileManager.getSaveFile();
      }
      String directory = saveFile.getParentFile().getAbsolutePath();
      String baseFileName = StringHelpers.getNameNoExtension(saveFile);
      try {
        // Here the root object itself is written, with Connectable.CONNECTION_TYPE.FLAT. Nothing
        // happens when the editor has no root.
        app.getEditor3D().getThing3DToRender()
            .ifPresent(root -> StepWriter
                .write(root, directory + "/" + baseFileName + ".step", Connectable.CONNECTION_TYPE.FLAT, Optional.of(fileStatusDialog.getCollector())));
      } catch (Exception ex) {
        // The user-facing error names only the base file name, while the logger entry keeps the
        // full stack trace.
        fileStatusDialog.getCollector().addError("Failed To Make STEP From " + baseFileName);
        Logger.getInstance().addEntry("error", Throwables.getStackTraceAsString(ex));
      }
    }
  }
}
