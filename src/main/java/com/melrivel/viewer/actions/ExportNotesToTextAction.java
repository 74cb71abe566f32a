/*
 * Runs a note export on a SwingWorker thread while a status dialog is shown and the renderer's
 * animator is paused. The output file comes from the current save file, and the user is prompted
 * with Save As if there is none. That file is handed to the subclass's exportNotes. Errors go into
 * the dialog's collector and the log instead of being thrown, and done() restores the animator and
 * redraws.
 */
package com.melrivel.viewer.actions;

import com.google.common.base.Throwables;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.status.FileStatusDialog;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingWorker;

public abstract class ExportNotesToTextAction extends DesignerAction {

    private final DesignerApplication app;

    public ExportNotesToTextAction(DesignerApplication app) {
        super("EXPORT_NOTES_TO_TEXT"); //$NON-NLS-1$
        this.app = app;
        this.setShortDescription("Exports all notes for the current assembly to a text document.");
        this.setName("Export Notes To Text");
    }

    @Override
    public void actionPerformed(DesignerActionEvent e) {
        Window parentWindow = app.getParentAwtWindow();
        final FileStatusDialog filesStatusDialog = new FileStatusDialog(parentWindow, "Exporting Notes", 2F);
        filesStatusDialog.setup();
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            @Override
            public Boolean doInBackground() {
                // Paired with done(), which clears this flag and restarts the animator, so
                // rendering is paused only while the worker runs.
                app.getRenderer().setOverrideAnimatorStart(true);
                app.getRenderer().stopAnimator();

                // collect the name and path of the file
                IFileManager fm = Guicer.make(IFileManager.class);
                File saveFile = fm.getSaveFile();
                // if the file hasn't been saved, then ask the user
                // to come up with a file name and location to save
                if (saveFile == null) {
                    fm.saveFileAs(parentWindow, app.getThingToRender());
                    saveFile = fm.getSaveFile();
                    // A save file that is still null means the Save As was cancelled, so nothing
                    // is exported and the worker returns false; done() still runs.
                    if (saveFile == null) {
                        return false;
                    }
                }
                final String directory = saveFile.getParentFile().getAbsolutePath();
                final String baseFileName = StringHelpers.getNameNoExtension(saveFile);
                // generate a file name for this note to be saved
                // under
                try {
                    // If no root is being rendered, nothing is written and the worker still
                    // returns true.
                    app.getEditor3D().getThing3DToRender().ifPresent(root -> {
                        try {
                            // The name is built from the save file's directory and base name, e.g.
                            // /work/pump.dat gives /work/pump_notes.txt.
                            File file = new File(directory + "/" + baseFileName + "_notes.txt");
                            exportNotes(file, app, filesStatusDialog);
                        } catch (IOException ex) {
                            filesStatusDialog.getCollector().addError("Failed To Export Notes From " + baseFileName);
                            Logger.getInstance().addEntry("silly", Throwables.getStackTraceAsString(ex));
                        }
                    });
                } catch (Exception ex) {
                    filesStatusDialog.getCollector().addError("Failed To Export Notes From " + baseFileName);
                    Logger.getInstance().addEntry("silly", Throwables.getStackTraceAsString(ex));
                }
                // Returns true unless the save was cancelled; failures are reported only through the
                // dialog's collector.
                return true;
            }

            @Override
            protected void done() {
                super.done();
                // done() runs on the event dispatch thread after doInBackground finishes,
                // including on the cancelled-save path, so the animator is restarted on every
                // path.
                Renderer3D renderer = app.getRenderer();
                renderer.setOverrideAnimatorStart(false);
                renderer.startAnimator();
                renderer.getGLDrawOptions().clearSolidsToNotDraw();
                renderer.invalidateThingToRenderAndRedisplay();
                FileStatusDialog.onDone(filesStatusDialog);
            }
        };
        worker.execute();
    }

    /**
     * Implementations write the notes to the given file; an IOException thrown here is recorded in
     * the dialog as a failure for the save file's base name.
     */
    protected abstract void exportNotes(File file, DesignerApplication app, FileStatusDialog fileStatusDialog) throws IOException;
}
