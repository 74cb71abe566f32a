/*
 * Exports every face that has masking to its own DXF through ExportFactory, on a SwingWorker with
 * the renderer's animator stopped and its start overridden. done() undoes the override, restarts
 * and redraws the renderer, clears hidden solids and finishes the status dialog.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class ExportFaceMaskingToDXFAction extends AbstractAction
{
	private final DesignerApplication app; 
	
	public ExportFaceMaskingToDXFAction(DesignerApplication app)
	{
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Exports any face with masking to one dxf per face");
		putValue(NAME, "Export Masking To DXF");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{	
		final Window parentWindow = app.getParentAwtWindow();
		
		final FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting Face Masking", 2.0f);
		filesStatusDialog.setup();
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			public Boolean doInBackground()
			{	
				app.getRenderer().stopAnimator();
				app.getRenderer().setOverrideAnimatorStart(true);
				// No catch here: if the export throws, SwingWorker keeps the exception and done()
				// still runs, but done() never calls get(), so it is not rethrown.
				ExportFactory.exportDesignerFaceWithMaskingToDXF(app, filesStatusDialog);
				return true;
			}

			// Cleanup happens on the event thread after the worker ends, on success or failure.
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
