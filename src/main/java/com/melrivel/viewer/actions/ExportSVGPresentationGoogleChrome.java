/*
 * Exports the design's presentation views as SVG through ExportFactory's Google Chrome variant,
 * running the export in a SwingWorker. The renderer's animator is stopped before the worker
 * starts, and doInBackground returns the exported file, or null after an exception. done()
 * inspects the result with get() and records any error by class name in the progress dialog's
 * collector. It then restarts the animator, clears the excluded solids, redraws and finishes the
 * dialog.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingWorker;

public class ExportSVGPresentationGoogleChrome extends AbstractAction
{
	private final DesignerApplication app;

	public ExportSVGPresentationGoogleChrome(DesignerApplication app)
	{
		this.app = app;
		putValue(Action.SHORT_DESCRIPTION, "Exports Presentation SVGs For Google Chrome");
		putValue(Action.NAME, "Export Presentation To SVG For Google Chrome");
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		
		Window parentWindow = app.getParentAwtWindow();
        FileStatusDialog filesStatusDialog = new FileStatusDialog( parentWindow, "Exporting Presentation", 2.0F );
        filesStatusDialog.setup();
		// Stopped on the event thread before the worker starts; done() undoes this whatever get()
		// did.
		app.getRenderer().setOverrideAnimatorStart(true);	
		app.getRenderer().stopAnimator();
		
		SwingWorker<File, Void> worker = new SwingWorker<File, Void>()
		{

			public File doInBackground()
			{
				try
				{
					// Caught checked exceptions are logged with a stack trace and recorded by
					// simple class name, for example "InvocationTargetException", after which null
					// is returned instead of a file.
					return ExportFactory.exportSVGsPresentationViewsForGoogleChrome(app, filesStatusDialog);
				}
				catch (IOException | InterruptedException | InvocationTargetException ex)
				{
					EventQueueProxy.writeEventWithStacktraceToFile(ex, "failed to export svg");
                    filesStatusDialog.getCollector().addError(ex.getClass().getSimpleName());
                }
				return null;
			}
			
			@Override
			protected void done()
			{
				super.done();
                try
                {
                    // The returned file is not used; get() is there so that an exception that
                    // escaped doInBackground arrives as an ExecutionException and is recorded
                    // below.
                    File exportedFile = get();
                }
                catch (InterruptedException e)
                {
                    // Both catch blocks log and record in the same way; their parameter e shadows
                    // the ActionEvent parameter of actionPerformed.
                    EventQueueProxy.writeEventWithStacktraceToFile(e, "failed to export svg");
                    filesStatusDialog.getCollector().addError(e.getClass().getSimpleName());
                }
                catch (ExecutionException e)
                {
                    EventQueueProxy.writeEventWithStacktraceToFile(e, "failed to export svg");
                    filesStatusDialog.getCollector().addError(e.getClass().getSimpleName());
                }
                // Outside the try so the view and the dialog recover whatever get() did.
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
