/*
 * Saves a PNG template of the current face's graphics. actionPerformed picks a target file through
 * a save dialog, adds .png to a name without a dot and asks before overwriting an existing file;
 * onExportTemplateMIT then forces the .png extension, renders the face for the side shown and
 * writes the image, logging any write failure.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.logger.Logger;
import com.melrivel.utils.FileFilters.PNGFilter;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.imaging.ImageWriteException;

public class EditorExportGraphicsTemplateAction extends EditorAction {
    public EditorExportGraphicsTemplateAction(Editor e) {
        super(e, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser fileChooser;
        // Starts in the last file path only when the config both remembers paths and has one
        // stored.
        if (Config.Instance().isRememberFilePath() &&
                Config.Instance().getLastFilePath() != null) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        }
        else {
            fileChooser = new JFileChooser();
        }
        fileChooser.setFileFilter(new PNGFilter());

        if (fileChooser.showSaveDialog(editor.getParentAWTWindow()) == JFileChooser.APPROVE_OPTION) {
            String filePath = fileChooser.getSelectedFile().getPath();
            // Only the name is checked, so "report" becomes "report.png" here while "report.v2" is
            // left as is and renamed later.
            if (!fileChooser.getSelectedFile().getName().contains(".")) {
                filePath += ".png";
            }
            File file = new File(filePath);
            // A file that does not yet exist is written without asking; an existing one needs a
            // Yes in the confirm dialog.
            boolean okToWrite = !file.exists();
            if (!okToWrite && JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                    editor.getParentAWTWindow(),
                    "File " + filePath + " exists. Overwrite?",
                    "Overwrite Question", JOptionPane.YES_NO_OPTION)) {
                okToWrite = true;
            }
            if (okToWrite) {
                // Observers are notified even when the export returns early because the editor is
                // not a FaceEditor or has nothing drawn.
                onExportTemplateMIT(file);
                notifyObserver();
            }
        }
    }

    /**
     * Does nothing unless the editor is a FaceEditor with something drawn. The extension is forced
     * to .png, so "plan" becomes "plan.png" and "plan.jpg" becomes "plan.png"; a file whose other
     * extension is replaced this way is not checked again for overwrite.
     */
    private void onExportTemplateMIT(File file) {
        if (!(editor instanceof FaceEditor) || editor.getThing2DToDraw() == null) {
            return;
        }
        // The wait cursor is set only after the early return, so that path leaves the cursor
        // unchanged.
        editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String name = file.getName();
        if (!name.contains(".")) {
            name += ".png";
            file = new File(file.getParentFile(),name);
        }
        else if (!name.substring(name.lastIndexOf('.'), name.length()).equalsIgnoreCase(".png")) {
            name = name.substring(0, name.lastIndexOf('.')) + ".png";
            file = new File(file.getParentFile(),name);
        }

        // Renders the side the editor shows at the moment of export.
        BufferedImage buff = ExportFactory.exportFaceGraphicsTemplateToImage(editor.getFace(), editor.showingBottom());
        try {
            ImageHelpers.writePNG(buff, file);

        }
        catch (ImageWriteException ex) {
            Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        editor.setCursor(Cursor.getDefaultCursor());
    }
}
