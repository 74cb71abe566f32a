/*
 * Asks the user for a STEP save location through a file chooser and writes the exportable object
 * there with StepWriter. Errors go to the status dialog's collector and the logger. Nothing is
 * written if the chooser is cancelled or the editor has no 3D object to render.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.StepWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.utils.FileFilters.StepFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.status.FileStatusDialog;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import javax.swing.JFileChooser;

public class ExportToStep extends ExportAssemblyToFileType {

  public ExportToStep(DesignerApplication app) {
    // Registers this action with the superclass under the "step" file type.
    super(app, "step");
  }

  @Override
  protected void exportFile(File file, DesignerApplication app, FileStatusDialog fileStatusDialog, IsExportable exportable) throws IOException {

    JFileChooser fc = DialogHelper.getFileChooser(file);
    fc.setFileFilter(new StepFilter());

    int result = fc.showSaveDialog(app.getParentAwtWindow());
    if (result == JFileChooser.APPROVE_OPTION) {
      File saveFile = fc.getSelectedFile();
      // If the dialog is approved but no file is selected, the file manager's save-as flow runs
      // and its save file becomes the target.
      if (saveFile == null) {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        fileManager.saveFileAs(app.getParentAwtWindow(), app.getThingToRender());
        saveFile = fileManager.getSaveFile();
      }
      String directory = saveFile.getParentFile().getAbsolutePath();
      String baseFileName = StringHelpers.getNameNoExtension(saveFile);
      // ifPresent runs the write synchronously, so any exception thrown by StepWriter inside the
      // lambda reaches this catch. The output path always ends in .step; for example, a base name
      // gear in /parts gives /parts/gear.step.
      try {
        app.getEditor3D().getThing3DToRender()
            .ifPresent(root -> StepWriter.write(exportable, directory + "/" + baseFileName + ".step", Optional.of(fileStatusDialog.getCollector())));
      } catch (Exception ex) {
        fileStatusDialog.getCollector().addError("Failed To Make Step From " + baseFileName);
        Logger.getInstance().addEntry("error", Throwables.getStackTraceAsString(ex));
      }
    }
  }
}
