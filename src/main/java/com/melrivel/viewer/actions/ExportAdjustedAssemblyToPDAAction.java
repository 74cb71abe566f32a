/*
 * Writes a copy of the rendered assembly to a new PDA file next to its saved file, named from the
 * save file's base name and the assembly name. The export needs a loaded root and a save file, and
 * it warns about unread notes without stopping. Each part's exported part operations are turned
 * off only while PDWriter.writePD runs, then turned back on.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.PDWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class ExportAdjustedAssemblyToPDAAction extends AbstractAction {
	
	private final DesignerApplication app;

	public ExportAdjustedAssemblyToPDAAction(DesignerApplication app) {
		this.app = app;
        putValue(Action.NAME, "Export Adjusted Assembly To PDA");
        putValue(Action.SHORT_DESCRIPTION, "Export Adjusted Assembly To PDA");
        putValue(Action.LONG_DESCRIPTION, "Exports the assembly with adjusted faces to a pda file");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
	}
		
	@Override
	public void actionPerformed(ActionEvent e) {
    	Optional<Thing3D> root = app.getRenderer().getThingToRender();
    	IFileManager fileManager = Guicer.make(IFileManager.class);
    	File saveFile = fileManager.getSaveFile();
    	// The root check comes before the save file check, so an empty editor reports the missing
    	// enclosure first; a root that is not an Assembly returns silently.
    	if (!root.isPresent()) {
    		Logger.getInstance().addEntry("minor", "Tried to export parts to pda when no enclosure loaded");
    		DialogHelper.showMessageDialog(app.getParentAwtWindow(), "No Enclosure Loaded, cannot export", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    	if (saveFile == null) {
    		Logger.getInstance().addEntry("minor", "Must first save your file before exporting");
    		DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Enclosure has not been saved, cannot export", "Must first save your file before exporting", JOptionPane.ERROR_MESSAGE);
    		return;
    	}

    	if (!(root.get() instanceof Assembly)) 
    		return;
    	
		Assembly assembly = (Assembly)(root.get());
    	if (assembly.containsUnreadNotes()) {
    		JOptionPane.showMessageDialog(app.getParentAwtWindow(),
					"Warning: some unread notes exist.  Please read these before exporting", "Unread Notes Warning",
					JOptionPane.WARNING_MESSAGE);
    	}

		// With no Part anywhere in the assembly, nothing is written and an error box is shown.
		List<Part> parts = ClassCollector.getThingsByClassIn(assembly, Part.class);
		
		if (parts.isEmpty()) {
			DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Did not find a part in pda file!", "PDA Import Warning",
					JOptionPane.ERROR_MESSAGE);
	 	}
		else {
			String name = saveFile.getName();
			// Only a trailing .pda or .dxf extension, in any letter case, is stripped. For an
			// assembly named Main, box.PDA gives "box - Main AdjustedFace.pda", while box.txt
			// gives "box.txt - Main AdjustedFace.pda".
			int dotIndex = name.lastIndexOf(".");
			String ext = dotIndex >= 0 ? name.substring(dotIndex) : null;
			if ((ext != null) && ((ext.equalsIgnoreCase(".pda") || ext.equalsIgnoreCase(".dxf")))) {
				name = name.substring(0,name.lastIndexOf("."));
			}
			
			File f = new File(saveFile.getParentFile(), name + " - " + assembly.getName() + " AdjustedFace.pda");
			
			// Part operations are disabled on every part just for the write. Both outcomes below
			// turn them back on, so the in-memory design keeps its operations enabled.
			for (Part p : parts) {
				p.setExportPartOperations(false);
			}
			
        	if (PDWriter.writePD(assembly, f.getPath(), PDWriter.WRITE_REASON.USER)) {
        		for (Part p : parts) {
        			p.setExportPartOperations(true);
        		}
        	}
        	else {
        		for (Part p : parts) {
        			p.setExportPartOperations(true);
        		}
        		DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Could not save file " + saveFile.getPath(), "File save error",
                    JOptionPane.ERROR_MESSAGE);
        	}
		}
    }

}
