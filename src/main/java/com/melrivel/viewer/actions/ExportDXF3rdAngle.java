/*
 * Writes the rendered assembly as one third-angle DXF beside the saved project file.
 * actionPerformed opens a status dialog and starts a SwingWorker that pauses the renderer's
 * animator, calls performExport and restores rendering in done(). performExport checks that a
 * thing is loaded, that the project was saved and that the root is an Assembly. It warns about
 * unread notes and collects the assembly's Parts. It then switches off part operations on every
 * part for the write and switches them back on afterwards.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.utils.dialogs.status.StatusDialog;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class ExportDXF3rdAngle extends AbstractAction
{
	private final DesignerApplication app;
	
	public ExportDXF3rdAngle(DesignerApplication app)
	{
		this.app = app;
		
		putValue(NAME, "Export 3rd Angle DXF Assembly");
		putValue(SHORT_DESCRIPTION, "Export 3rd Angle DXF Assembly");
		putValue(LONG_DESCRIPTION, "Export 3rd Angle DXF Assembly");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{

		// The dialog's collector is handed to the DXF writer, so write problems appear in it.
		final StatusDialog filesStatusDialog = new FileStatusDialog(app.getMainFrame());
		filesStatusDialog.setup();

		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			public Boolean doInBackground()
			{	
				app.getRenderer().setOverrideAnimatorStart(true);
				app.getRenderer().stopAnimator();
				
				// Any exception from performExport is only logged; the worker still returns true
				// and done() still runs.
				try {
					performExport(filesStatusDialog);
				} catch (Exception ex) {
					Logger.getInstance().addEntry("silly", Throwables.getStackTraceAsString(ex));
				}
				return true;
			}

			@Override
			protected void done() {
				super.done();

				app.getRenderer().setOverrideAnimatorStart(false);
				app.getRenderer().startAnimator();
				app.getEditor3D().getGLDrawOptions().clearSolidsToNotDraw();
				app.getRenderer().invalidateThingToRenderAndRedisplay();
				FileStatusDialog.onDone(filesStatusDialog);							
				
			}
		};
		worker.execute();	
	}

	/**
	 * Shows its error and warning dialogs directly from the worker thread that calls it.
	 */
	private void performExport(final StatusDialog filesStatusDialog) throws HeadlessException
	{
		// The root is taken from the renderer, not the editor, so it is whatever is currently
		// displayed.
		Optional<Thing3D> root = app.getRenderer().getThingToRender();
		IFileManager fileManager = Guicer.make(IFileManager.class);
		File saveFile = fileManager.getSaveFile();
		// Checks run in order: nothing loaded, then not saved, then Assembly; a saved, loaded root
		// that is not an Assembly falls through every branch and exports nothing.
		if(!root.isPresent())
		{	
			Logger.getInstance().addEntry("minor", "Tried to export parts to pda when no enclosure loaded");
			DialogHelper.showMessageDialog(app.getParentAwtWindow(), "No Enclosure Loaded, cannot export", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
		}
		else if(saveFile == null)
		{
			Logger.getInstance().addEntry("minor", "Must first save your file before exporting");
			DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Enclosure has not been saved, cannot export", "Must first save your file before exporting", JOptionPane.ERROR_MESSAGE);
		}
		else if(root.get() instanceof Assembly)
		{
			Assembly assembly = (Assembly)root.get();
			
			if(assembly.containsUnreadNotes())
			{
				// Only a warning: once the user dismisses it, the export continues.
				JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Warning: some unread notes exist.  Please read these before exporting", "Unread Notes Warning", JOptionPane.WARNING_MESSAGE);
			}
			// Collects the Part instances reachable under the assembly; when the list is empty,
			// the error below is shown instead of writing.
			List<Part> parts = ClassCollector.getThingsByClassIn(assembly, Part.class);
			if(parts.isEmpty())
			{
				DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Did not find a part in pda file!" , "PDA Import Warning", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				String name = saveFile.getName();
				// The extension keeps its leading dot, and only ".pda" or ".dxf" in any case is
				// stripped from the name.
				String ext = name.substring(name.lastIndexOf("."));
				if(ext != null && (ext.equalsIgnoreCase(".pda") || ext.equalsIgnoreCase(".dxf")))
				{
					name = name.substring(0, name.lastIndexOf("."));
				}
				// Example: save file "Box.pda" and assembly "Main" give "Box - Main.dxf";
				// "Box.bak" keeps its extension and gives "Box.bak - Main.dxf".
				File f = new File(saveFile.getParentFile(), name + " - " + assembly.getName() + ".dxf");
				
				for(Part p : parts)
				{
					// part operations are left out of the 3rd angle DXF
					p.setExportPartOperations(false);
				}
				// A false return means the writer did not succeed; the message names the project
				// file's path, not the DXF path.
				if(!DXFWriter.write3rdAngleDXF(assembly, f, filesStatusDialog.getCollector()))
				{
					DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Could not export " + saveFile.getPath(), "File save error", JOptionPane.ERROR_MESSAGE);
				}
				// the flag is turned back on so later saves keep the part operations
				parts.forEach(p -> p.setExportPartOperations(true));
			}
		}
	}
	
}
