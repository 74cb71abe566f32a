/*
 * Exports the design's presentation views as SVG for Adobe Illustrator in a SwingWorker. Unlike
 * the face exports, the animator is stopped on the event thread in actionPerformed, before the
 * worker starts. doInBackground returns the exported file, or null after an exception. done()
 * checks the outcome through get() and records any error in the progress dialog's collector, then
 * restores the view and finishes the dialog.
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

public class ExportSVGPresentationAdobe extends AbstractAction {
	private final DesignerApplication app;

	public ExportSVGPresentationAdobe(DesignerApplication app) {
		this.app = app;
		putValue(Action.SHORT_DESCRIPTION, "Exports Presentation SVGs For Adobe");
		putValue(Action.NAME, "Export Presentation To SVG For Adobe");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        Window parentWindow = app.getParentAwtWindow();
        FileStatusDialog filesStatusDialog = new FileStatusDialog( parentWindow, "Exporting Presentation", 2.0F );
        filesStatusDialog.setup();
		app.getRenderer().setOverrideAnimatorStart(true);
		app.getRenderer().stopAnimator();
		
		SwingWorker<File, Void> worker = new SwingWorker<File, Void>() {
			public File doInBackground() {
				try {
					// IOException, InterruptedException and InvocationTargetException are each
					// logged with their stack trace. The exception's simple class name, such as
					// "IOException", is added to the dialog's error collector, and null is then
					// returned.
					return ExportFactory.exportSVGsPresentationViewsForAdobe(app, filesStatusDialog);
				} catch (IOException | InterruptedException | InvocationTargetException ex) {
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
					// The file itself is not needed; get() is called so that an exception escaping
					// doInBackground reaches the catch below as an ExecutionException.
					@SuppressWarnings("unused")
					File exportedFile = get();

				} catch(InterruptedException | ExecutionException ex)
                {
					EventQueueProxy.writeEventWithStacktraceToFile(ex, "failed to export svg");
                    filesStatusDialog.getCollector().addError(ex.getClass().getSimpleName());
				}
                // Runs after both success and failure so the animator restarts and the dialog
                // always finishes.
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
