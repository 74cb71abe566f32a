/*
 * Exports the rendered 3D thing to a STEP file on a SwingWorker thread. The user picks a target in
 * a file chooser that starts from the current save file, and a FileStatusDialog collects progress
 * and errors. The background step stops the renderer's animator and hands the root to StepWriter
 * with the dialog's collector. done() checks the worker's outcome, then restarts the animator,
 * clears the editor's hidden-solid list, redraws and closes out the dialog.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.StepWriter;
import com.melrivel.logger.Logger;
import com.melrivel.utils.FileFilters.StepFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.status.FileStatusDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

public class ExportToStepAction extends AbstractAction {

	private final DesignerApplication app;

	public ExportToStepAction(DesignerApplication app) {
		this.app = app;
		putValue(Action.SHORT_DESCRIPTION, "Exports the current assembly to an STEP file");
		putValue(Action.NAME, "Export Assembly to STEP");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Window parentWindow = app.getParentAwtWindow();
		IFileManager fileManager = Guicer.make(IFileManager.class);
		File saveFile = fileManager.getSaveFile();
		JFileChooser fc = DialogHelper.getFileChooser(saveFile);
		fc.setFileFilter(new StepFilter());
		int result = fc.showSaveDialog(app.getParentAwtWindow());
		if (result == JFileChooser.APPROVE_OPTION) {
			FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting to STEP", 2.0F);
			filesStatusDialog.setup();

			SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

				@Override
				public Boolean doInBackground() {
					// The start override is raised before stopping, and done() lowers it again
					// before restarting.
					app.getRenderer().setOverrideAnimatorStart(true);
					app.getRenderer().stopAnimator();
					File saveFile = fc.getSelectedFile();
					// With no selection, the user is asked to save the design, and that save
					// file's name is used instead.
					if (null == saveFile) {
						fileManager.saveFileAs(parentWindow, app.getThingToRender());
						saveFile = fileManager.getSaveFile();
					}
					String directory = saveFile.getParentFile().getAbsolutePath();
					String baseFileName = StringHelpers.getNameNoExtension(saveFile);
					try {
						// The output is always "<directory>/<base name>.step", whatever extension
						// was typed. If nothing is being rendered, no file is written, yet the
						// worker still returns true.
						app.getEditor3D().getThing3DToRender().ifPresent(root -> StepWriter.write(root, directory + "/" + baseFileName + ".step", Optional.of(filesStatusDialog.getCollector())));
					} catch (Exception ex) {
						filesStatusDialog.getCollector().addError("Failed To Make Step From " + baseFileName);
						Logger.getInstance().addEntry("error", Throwables.getStackTraceAsString(ex));
					}
					return true;
				}

				@Override
				protected void done() {
					super.done();
					try {
						get();
					} catch (InterruptedException | ExecutionException ex) {
						filesStatusDialog.getCollector().addError("Failed To Make Step From " + fc.getSelectedFile());
						Logger.getInstance().addEntry("error", Throwables.getStackTraceAsString(ex));
					}
					// The animator is restored after the error check, so the renderer restarts
					// whether or not the export succeeded.
					app.getRenderer().setOverrideAnimatorStart(false);
					app.getRenderer().startAnimator();
					app.getEditor3D().getGLDrawOptions().clearSolidsToNotDraw();
					app.getRenderer().invalidateThingToRenderAndRedisplay();
					FileStatusDialog.onDone(filesStatusDialog);
				}
			};
			worker.execute();
		}
	}

}
