/*
 * Exports the side of a face that carries graphics, with its cutouts, to a DXF file through
 * ExportFactory. The work runs on a SwingWorker with the renderer's animator stopped and its start
 * overridden, and done() restores and redraws the renderer before finishing the status dialog.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.status.FileStatusDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class ExportFaceWithGraphicToDXFAction extends AbstractAction
{
	private final DesignerApplication app; 
	
	public ExportFaceWithGraphicToDXFAction(DesignerApplication app)
	{
		this.app = app;
		
		putValue(SHORT_DESCRIPTION, "If the face has graphics it exports that side of the face and its cutouts to a dxf file.");
		putValue(NAME, "Export Cutouts To DXF For Graphics");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final Window parentWindow = app.getParentAwtWindow();
		
		// The status dialog is passed whole to ExportFactory, which reports into it during the
		// export.
		final FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting Face", 2.0f);
		filesStatusDialog.setup();
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			public Boolean doInBackground()
			{	
				app.getRenderer().stopAnimator();
				app.getRenderer().setOverrideAnimatorStart(true);
				// Exceptions are logged at "error" level and swallowed, so the worker returns true
				// and the cleanup in done() always follows.
				try {
					ExportFactory.exportDesignerFaceWithGraphicsToDXF(app, filesStatusDialog);
				} catch (Exception ex) {
					Logger.getInstance().addEntry("error", Throwables.getStackTraceAsString(ex));
				}
				return true;
			}

			// Runs on the event thread after the worker; every renderer call here reverses or
			// refreshes state that the worker changed.
			@Override
			protected void done() {
				super.done();
				app.getRenderer().setOverrideAnimatorStart(false);
				app.getRenderer().startAnimator();
				app.getRenderer().getGLDrawOptions().clearSolidsToNotDraw();
				app.getRenderer().invalidateThingToRenderAndRedisplay();
				FileStatusDialog.onDone(filesStatusDialog);
			}
		};
		worker.execute();
	}
	
}
