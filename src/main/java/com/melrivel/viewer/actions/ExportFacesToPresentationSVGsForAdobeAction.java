/*
 * Exports faces as presentation SVGs for Adobe through ExportFactory, which returns a map of names
 * to files. The animator is stopped and overridden on the calling thread before the worker exists.
 * The worker is started through a later event-queue turn, and its errors are recorded both to a
 * stack-trace file and to the status dialog. done() checks the result with get() and restores the
 * renderer in a finally block before finishing the dialog.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.EventQueue;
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

public class ExportFacesToPresentationSVGsForAdobeAction extends AbstractAction
{
	private final DesignerApplication app; 
	public ExportFacesToPresentationSVGsForAdobeAction(DesignerApplication app)
	{
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Exports Faces To Presentation SVGs For Adobe");
		putValue(NAME, "Export Graphics Presentation To SVG For Adobe");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final Window parentWindow = app.getParentAwtWindow();
		
		final FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting Faces For Presentation", 2.0f);
	
		filesStatusDialog.setup();
		
		// Pausing happens here, before the worker is scheduled, so rendering is already stopped
		// when the export starts.
		app.getRenderer().stopAnimator();
		app.getRenderer().setOverrideAnimatorStart(true);
		
		final SwingWorker<Map<String, File>, Void> worker = new SwingWorker<Map<String, File>, Void>() {
			@Override
			public Map<String, File> doInBackground()
			{	
				try {
					return ExportFactory.exportDesignerPresentationSVGsForAdobe(app, filesStatusDialog);
				} catch (IOException | InterruptedException | InvocationTargetException ex) {
					EventQueueProxy.writeEventWithStacktraceToFile(ex, "failed to export svg");
					filesStatusDialog.getCollector().addError(ex.getClass().getSimpleName());
				}
				return null;
			}

			@Override
			protected void done() {
				super.done();
				// get() rethrows anything doInBackground threw wrapped in ExecutionException, so
				// unchecked failures are recorded too, under the name "ExecutionException".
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
		
		// execute() is deferred to a later event-queue turn; the dialog and the animator pause are
		// already in place by then.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				worker.execute();
			}
		});
		
	}
}
