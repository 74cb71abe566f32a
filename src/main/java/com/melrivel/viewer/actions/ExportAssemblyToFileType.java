/*
 * Exports the editor's current 3D thing to a file format named at construction, with subclasses
 * supplying the actual writer through exportFile. Each action first shows a beta notice unless it
 * was turned off, then opens a status dialog and runs the export on a SwingWorker. The worker
 * pauses the renderer's animator and finds the save file, asking for Save As if there is none. It
 * builds the target path next to that file, asks before overwriting, and calls exportFile with the
 * dialog's collector. done() then restarts rendering and finishes the dialog.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.utils.dialogs.status.IStatusCollector;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public abstract class ExportAssemblyToFileType extends AbstractAction
{
	/**
	 * Supplies the parent window, renderer, editor and current thing; it is read both on the
	 * calling thread and inside the worker.
	 */
	private final DesignerApplication app;
	private String fileType;
	/**
	 * Passed to DialogHelper on each action so the beta notice can offer its never-show choice.
	 */
	private final OptionPane betaMessageDialog;
	
	public ExportAssemblyToFileType(DesignerApplication app, String fileType)
	{
		this.fileType = fileType;
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Exports the current assembly to an " + fileType + " file");
		putValue(NAME, "Export Assembly to " + fileType);
		betaMessageDialog = new DefaultOptionPane();
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		final Window parentWindow = app.getParentAwtWindow();
		
		// The never-show key is the upper-cased type plus "ExportBeta", e.g. "dxf" gives
		// "DXFExportBeta"; the same key is stored below, so ticking never-show suppresses this
		// notice on later runs.
		if(!Config.Instance().isDialogInListOfNeverShows(fileType.toUpperCase()+"ExportBeta"))
		{
			String message = "The " + fileType.toUpperCase() + " export is a beta feature.";
			if(DialogHelper.showMessageAndGetNeverShowDialog(parentWindow, message, fileType.toUpperCase() + " Export", betaMessageDialog))
			{
				Config.Instance().addDialogNameToListOfNeverShows(fileType.toUpperCase() + "ExportBeta");
			}
		}
		
		// The collector of this dialog is the one handed to exportFile and used for error lines,
		// so all problems end up in one dialog.
		final FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting to " + fileType.toUpperCase(), 2.0f);
		filesStatusDialog.setup();

		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			public Boolean doInBackground()
			{	
				// The override stays set for the whole export and is cleared only in done(), which
				// then restarts the animator.
				app.getRenderer().setOverrideAnimatorStart(true);
				app.getRenderer().stopAnimator();
				
				IFileManager fileManager = Guicer.make(IFileManager.class);
				File saveFile = fileManager.getSaveFile();
				// With no save file the user is offered Save As; if it is still null afterwards,
				// the worker returns false and writes nothing, but done() still restores the
				// renderer.
				if (saveFile == null) {
					fileManager.saveFileAs(parentWindow, app.getThingToRender());
					saveFile = fileManager.getSaveFile();
					if (saveFile == null) {
						return false;
					}
				}


				final String directory = saveFile.getParentFile().getAbsolutePath();
				final String baseFileName = StringHelpers.getNameNoExtension(saveFile);
				
				try {
					// When the editor has no thing to render, the lambda never runs and the worker
					// still returns true with nothing exported.
					app.getEditor3D().getThing3DToRender().ifPresent(root -> {
						try {
							// Example: saved as /work/box.pda with type "Dxf" gives /work/box.dxf,
							// since the base name drops the extension and the type is lower-cased.
							File file = new File(directory + "/" + baseFileName + "." + fileType.toLowerCase());
							if (file.exists()) {
								// Any answer other than OK returns only from the lambda, so the
								// existing file is left untouched and the worker still reports
								// true.
								if (DialogHelper.showConfirmDialog(filesStatusDialog.getWindow(), 
										fileType.toUpperCase() + " file allready exists. Do you wish to overwrite it?", "File Exists", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
									return;
							} else {
								file.createNewFile();
							}
							exportFile(file, root, Optional.of(filesStatusDialog.getCollector()));
						} catch (IOException ex) {
							// IOExceptions from createNewFile or exportFile land here, adding a
							// line to the status dialog and a stack trace to the log.
							filesStatusDialog.getCollector().addError("Failed To Make " + fileType.toUpperCase() + " From " + baseFileName);
							Logger.getInstance().addEntry("silly", Throwables.getStackTraceAsString(ex));
						}
					});
				} catch (Exception ex) {
					// Catches what the inner handler does not, such as runtime exceptions thrown
					// by exportFile.
					filesStatusDialog.getCollector().addError("Failed To Make " + fileType.toUpperCase() + " From " + baseFileName);
					Logger.getInstance().addEntry("silly", Throwables.getStackTraceAsString(ex));
				}
				return true;
			}

			// Runs on the event thread after doInBackground in every outcome, including the early
			// false return.
			@Override
			protected void done() {
				super.done();
				final Renderer3D renderer = app.getRenderer();
				renderer.setOverrideAnimatorStart(false);
				renderer.startAnimator();
				renderer.getGLDrawOptions().clearSolidsToNotDraw();
				renderer.invalidateThingToRenderAndRedisplay();
				FileStatusDialog.onDone(filesStatusDialog);							
			}
		};
		worker.execute();
	}
	
	/**
	 * Called from the worker thread with a file that exists, either newly created or confirmed for
	 * overwrite; an IOException thrown here is reported by the caller.
	 */
	protected abstract void exportFile(File f, Thing3D root, Optional<IStatusCollector> collector) throws IOException;

}
