/*
 * Exports the rendered 3D thing to a single STEP file written with
 * Connectable.CONNECTION_TYPE.FLAT, which the action describes as a flattened assembly. The user
 * chooses the target in a file chooser. The export runs on a SwingWorker whose two halves are the
 * public methods doInBackGroup and doneLoadingFile, so they can also be called outside the worker.
 * doInBackGroup pauses the renderer's animator and writes the file. doneLoadingFile must follow it
 * to restart the animator, redraw and finish the status dialog.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.StepWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.attachments.Connectable;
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

public class ExportToStepFlatAction extends AbstractAction {

	private final DesignerApplication app;

	public ExportToStepFlatAction(DesignerApplication app) {
		this.app = app;
		putValue(Action.SHORT_DESCRIPTION, "Exports the current assembly to an STEP file but flattened");
		putValue(Action.NAME, "Export Flat Assembly to STEP");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Window parentWindow = app.getParentAwtWindow();
		IFileManager fileManager = Guicer.make(IFileManager.class);
		File saveFile = fileManager.getSaveFile();
		JFileChooser fc = DialogHelper.getFileChooser(saveFile);
		fc.setFileFilter(new StepFilter());
		int result = fc.showSaveDialog(app.getParentAwtWindow());
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}
		FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting to STEP", 2.0F);
		filesStatusDialog.setup();

		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

			@Override
			public Boolean doInBackground() {
				return doInBackGroup(filesStatusDialog, fc.getSelectedFile());
			}

			@Override
			protected void done() {
				super.done();
				try {
					get();
				} catch (InterruptedException | ExecutionException ex) {
					// This saveFile is the design's current save file, captured before the chooser
					// opened, not the selected target. The chooser's selection is used only when
					// there is no save file.
					filesStatusDialog.getCollector().addError("Failed To Make Step From " + (saveFile != null ? saveFile.getName() : String.valueOf(fc.getSelectedFile())));
					Logger.getInstance().addEntry("error", Throwables.getStackTraceAsString(ex));
				}
				doneLoadingFile(filesStatusDialog);
			}
		};
		worker.execute();
	}

	/**
	 * Expects to be followed by doneLoadingFile, which undoes the animator override set here. A
	 * null saveFile triggers a save-as prompt, and the design's resulting save file becomes the
	 * base name.
	 */
	public Boolean doInBackGroup(FileStatusDialog filesStatusDialog, File saveFile) {
		IFileManager fileManager = Guicer.make(IFileManager.class);
		app.getRenderer().setOverrideAnimatorStart(true);
		app.getRenderer().stopAnimator();
		Window parentWindow = app.getParentAwtWindow();
		if (null == saveFile) {
			fileManager.saveFileAs(parentWindow, app.getThingToRender());
			saveFile = fileManager.getSaveFile();
		}
		String directory = saveFile.getParentFile().getAbsolutePath();
		String baseFileName = StringHelpers.getNameNoExtension(saveFile);
		try {
			// FLAT is the only difference from the plain STEP export. The path is still
			// "<directory>/<base name>.step".
			app.getEditor3D().getThing3DToRender().ifPresent(root -> StepWriter.write(root, directory + "/" + baseFileName + ".step", Connectable.CONNECTION_TYPE.FLAT, Optional.of(filesStatusDialog.getCollector())));
		} catch (Exception ex) {
			filesStatusDialog.getCollector().addError("Failed To Make Step From " + baseFileName);
			Logger.getInstance().addEntry("error", Throwables.getStackTraceAsString(ex));
		}
		// Always returns true. Failures are reported only through the status collector and the
		// log.
		return true;
	}

	/**
	 * Lowers the animator override before restarting the animator, then clears the solids hidden
	 * during export and redisplays.
	 */
	public void doneLoadingFile(FileStatusDialog filesStatusDialog) {
		app.getRenderer().setOverrideAnimatorStart(false);
		app.getRenderer().startAnimator();
		app.getEditor3D().getGLDrawOptions().clearSolidsToNotDraw();
		app.getRenderer().invalidateThingToRenderAndRedisplay();
		FileStatusDialog.onDone(filesStatusDialog);
	}

}
