/*
 * Exports every face that has cutouts to its own DXF file through ExportFactory, on a SwingWorker
 * so the status dialog stays live. The renderer's animator is stopped and its start overridden
 * while the worker runs, and done() lifts the override, restarts it, clears hidden solids and
 * redraws before finishing the dialog.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class ExportFaceCutoutsToDXFAction extends AbstractAction
{
	private final DesignerApplication app; 
	
	public ExportFaceCutoutsToDXFAction(DesignerApplication app)
	{
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Exports any face with cutouts to one dxf per face");
		putValue(NAME, "Export Cutouts To DXF");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{	
		final Window parentWindow = app.getParentAwtWindow();
		
		// ExportFactory receives this dialog itself, so progress and errors from the export show
		// in it.
		final FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting Face Cutouts", 2.0f);
		filesStatusDialog.setup();
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			public Boolean doInBackground()
			{	
				app.getRenderer().stopAnimator();
				app.getRenderer().setOverrideAnimatorStart(true);
				// Exceptions are logged at "error" level only; the worker still returns true, so
				// done() runs the same cleanup as on success.
				try {
					ExportFactory.exportDesignerFaceWithCutoutsToDXF(app, filesStatusDialog);
				} catch (Exception ex) {
					Logger.getInstance().addEntry("error", Throwables.getStackTraceAsString(ex));
				}
				return true;
			}

			// Runs on the event thread whether or not the export threw, so the renderer is always
			// restarted here.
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

}
