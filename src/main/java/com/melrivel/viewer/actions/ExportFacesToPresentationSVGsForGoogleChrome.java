/*
 * Exports faces as presentation SVGs for Google Chrome through ExportFactory, on a SwingWorker
 * started at once. The animator is stopped and overridden on the calling thread first. Failures in
 * the worker and in get() are written to a stack-trace file and added to the status dialog by
 * class name. done() restores the renderer in a finally block and then finishes the dialog.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class ExportFacesToPresentationSVGsForGoogleChrome extends AbstractAction
{
	private final DesignerApplication app; 
	
	public ExportFacesToPresentationSVGsForGoogleChrome(DesignerApplication app)
	{
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Exports Faces To Presentation SVGs For Google Chrome");
		putValue(NAME, "Export Graphics Presentation To SVG For Google Chrome");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final Window parentWindow = app.getParentAwtWindow();
		final FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting Faces for Presentation", 2.0f);
	
		filesStatusDialog.setup();
		
		// Set on the calling thread before the worker starts; the override is cleared and the
		// animator restarted only in done().
		app.getRenderer().setOverrideAnimatorStart(true);
		app.getRenderer().stopAnimator();

		SwingWorker<Map<String, File>, Void> worker = new SwingWorker<Map<String, File>, Void>() {
			@Override
			public Map<String, File> doInBackground()
			{	
				try {
					return ExportFactory.exportDesignerPresentationSVGsForGoogleChrome(app, filesStatusDialog);
				} catch (IOException | InterruptedException | InvocationTargetException ex) {
					EventQueueProxy.writeEventWithStacktraceToFile(ex, "failed to export svg");
					filesStatusDialog.getCollector().addError(ex.getClass().getSimpleName());
				}
				return null;
			}

			@Override
			protected void done() {
				super.done();
				// get() surfaces exceptions thrown in doInBackground as ExecutionException, whose
				// simple name is what reaches the collector.
				try {
					get();
				} catch (InterruptedException | ExecutionException ex) {
					EventQueueProxy.writeEventWithStacktraceToFile(ex, "failed to export svg");
					filesStatusDialog.getCollector().addError(ex.getClass().getSimpleName());
				} finally {
					app.getRenderer().setOverrideAnimatorStart(false);
					app.getRenderer().startAnimator();
					app.getEditor3D().getGLDrawOptions().clearSolidsToNotDraw();
					app.getRenderer().invalidateThingToRenderAndRedisplay();
				}
				FileStatusDialog.onDone(filesStatusDialog);
			}
		};
		// Unlike the start of the work, the pause has already happened on the calling thread, so
		// the worker only performs the export.
		worker.execute();
	}
}
