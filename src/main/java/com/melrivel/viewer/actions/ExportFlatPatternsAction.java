/*
 * Exports the flat patterns of the loaded enclosure's sheet parts to DXF files in the saved design
 * file's folder. actionPerformed opens a progress dialog and runs exportFlatPatternsToDXF in a
 * SwingWorker with the renderer's animator stopped, and done() restarts the animator and finishes
 * the dialog. When its checks pass, exportFlatPatternsToDXF shows a wait cursor and asks for
 * per-part thicknesses and a bend model. It then applies them, flattens the assembly if it was
 * folded, writes the DXFs and folds it back.
 */
package com.melrivel.viewer.actions;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.config.Config;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.thing2d.flatpattern.FlatpatternDXFExporter;
import com.melrivel.things.thing2d.flatpattern.ThicknessBendRadAdjustmentStrategy;
import com.melrivel.utils.dialogs.BendingPatternCreationDialog;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.status.FileStatusDialog;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class ExportFlatPatternsAction extends AbstractAction {
	private DesignerApplication app;
	
	public ExportFlatPatternsAction(DesignerApplication app) {
		this.app = app;
		this.putValue(Action.SHORT_DESCRIPTION, "Exports the parts' flat patterns to one dxf per part");
		this.putValue(Action.NAME, "Export Flat Patterns To DXF"); 
		this.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F); // export
	}

    @Override
	public void actionPerformed(ActionEvent e) {
        Window parentWindow = app.getParentAwtWindow();
        FileStatusDialog filesStatusDialog = new FileStatusDialog( parentWindow, "Exporting Flatpatterns", 2.0F );
        filesStatusDialog.setup();
		SwingWorker<Boolean,Void> worker = new SwingWorker<Boolean,Void>(){
			public Boolean doInBackground(){
				try {
					app.getRenderer().setOverrideAnimatorStart(true);
					app.getRenderer().stopAnimator();
					// Only FolderOffException is caught here. On it the animator is restarted at
					// once, the progress dialog is closed and the exception message is shown in an
					// error dialog, and done() then runs its own restore as well.
					ExportFlatPatternsAction.exportFlatPatternsToDXF(app, filesStatusDialog);
				} catch (FolderOffException ex) {
                    app.getRenderer().setOverrideAnimatorStart(false);
                    app.getRenderer().startAnimator();
                    FileStatusDialog.closeQuitely(filesStatusDialog);
                    DialogHelper.showMessageDialog(parentWindow, ex.getMessage(), "ERROR CREATING FLATPATTERN", JOptionPane.ERROR_MESSAGE);
				}
				return true;
			}
            @Override
            protected void done() {
                super.done();
                app.getRenderer().setOverrideAnimatorStart(false);
                app.getRenderer().startAnimator();
                FileStatusDialog.onDone(filesStatusDialog);
            }
		};
		worker.execute();
	}

    /**
     * Checks three preconditions in order and stops at the first that fails: a root is loaded, the
     * file has a save location, and the root, cast to Assembly, has no unread notes. Each failing
     * branch closes the progress dialog before telling the user.
     */
    public static void exportFlatPatternsToDXF(DesignerApplication app, FileStatusDialog dialog) throws FolderOffException {
        Optional<Thing3D> root = app.getRenderer().getThingToRender();
        IFileManager fileManager = Guicer.make(IFileManager.class);

        if (!root.isPresent()) {//guard for enclosure existence
            FileStatusDialog.closeQuitely(dialog);
            Logger.getInstance().addEntry("minor", "Tried to export flat patterns when no enclosure loaded");
            JOptionPane.showMessageDialog(app.getParentAwtWindow(), "No Enclosure Loaded, cannot export", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
        }
        //guard for file saved
        else if (fileManager.getSaveFile() == null) {
            FileStatusDialog.closeQuitely(dialog);
            Logger.getInstance().addEntry("minor", "Must first save your file before exporting");
            JOptionPane.showMessageDialog(app.getParentAwtWindow(), "Enclosure has not been saved, cannot export", "Must first save your file before exporting", JOptionPane.ERROR_MESSAGE);
            // After the warning the save prompt is opened, but the export does not continue in
            // this call; the user has to run it again once the file is saved.
            fileManager.saveFile(app.getParentAwtWindow(), root);
        }
        //TODO move the unread file logic out and allow this handler to have the dependencies for this behavior
        else if (((Assembly) root.get()).containsUnreadNotes()) { //handle any unread notes
            FileStatusDialog.closeQuitely(dialog);
            JOptionPane.showMessageDialog(app.getParentAwtWindow(), "All notes from customer must be acknowledged as viewed before exporting", "Unread Notes", JOptionPane.ERROR_MESSAGE);
            final ViewNotesAction action = Guicer.make(ViewNotesAction.class);
            // The notes view is opened with a null event, and again the export stops here.
            action.actionPerformed(null);
        }
        else {
            Assembly a = (Assembly) root.get();

            app.getParentAwtWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            List<Part> parts = ThingInterrogator.getSheetParts(a);
            BendingPatternCreationDialog bendModelSelectionDialog = new BendingPatternCreationDialog(app.getParentAwtWindow(), parts);

            // In testing mode the selection dialog is never shown, so enabled is false and nothing
            // is exported. Otherwise the export goes ahead only when showModal returns 0, and only
            // then is the thickness map read.
            boolean enabled = ((Config.Instance().isTesting()) ? false : bendModelSelectionDialog.showModal() == 0);
            Map<Part, Double> thicknessesForParts = ((enabled) ? bendModelSelectionDialog.getThicknessesForParts() : null);

            try {
                if (enabled) {//reset all the bend radii and thicknesses to the specified thicknesses
                    ThicknessBendRadAdjustmentStrategy.adjustThicknessAndBendRad(a, thicknessesForParts);

                    // Whether the assembly was already flat is remembered, so that only a flatten
                    // done here is undone after the export.
                    boolean wasFlat = a.isFlat();
                    if (!wasFlat)
                        app.getRenderer().flatten();

                    // The bend model chosen in the dialog is applied after the thickness reset and
                    // after flattening.
                    a.updateAllBendsForMetalBendModel(bendModelSelectionDialog.getMetalBendModel());

                    File file = fileManager.getSaveFile();
                    String name = file.getName();
                    Map<File, List<DXFCreationWarnings>> warningsMap = new HashMap<File, List<DXFCreationWarnings>>();
                    // The DXFs take the saved file's name as their base name and are written into
                    // its parent folder; the exporter records warnings per output file in
                    // warningsMap.
                    FlatpatternDXFExporter.exportFlatpatterns(a, name, file.getParentFile(), warningsMap, dialog);

                    if (!wasFlat)
                        app.getRenderer().unflatten();
                }
            }
            catch (BadBendException ex) {
                FileStatusDialog.closeQuitely(dialog);
                Logger.getInstance().addEntry("debug", "got a bad bend exception: ");
                Logger.getInstance().addEntry("debug", ex.getMessage());
                DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Unable to export flat patterns: " + ex.getMessage(), "Bad Bend", JOptionPane.ERROR_MESSAGE);
            }

            // Reached both after a successful export and after a BadBendException, so the wait
            // cursor set above is cleared in both cases.
            app.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
        }
    }
}
