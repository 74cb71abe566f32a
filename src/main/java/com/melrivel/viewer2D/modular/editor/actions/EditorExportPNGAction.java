package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.logger.Logger;
import com.melrivel.utils.FileFilters.PNGFilter;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import org.apache.commons.imaging.ImageWriteException;

/**
 * Exports the face being edited as a PNG bitmap; does nothing unless the editor is a FaceEditor
 * with a face loaded.
 */
public class EditorExportPNGAction extends EditorAction {

    public EditorExportPNGAction(Editor editor) {
        super(editor, true);
        this.setShortDescription("Export Face To Bitmap for Presentation");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        //check if the editor is a face editor
        if ((editor instanceof FaceEditor) && editor.getFace() != null) {
            // get a File object to write the PNG
            File file = this.getPNGFile();
            // proceed only if a file is provided
            if (null != file) {
                // The image is rendered only after a file has been chosen, so cancelling the
                // dialog costs no rendering work.
                BufferedImage buff = ExportFactory.exportFaceToPNG((FaceEditor) editor);
                try {
                    // The observer is notified only after a successful write; either write
                    // exception skips the notification and is logged instead of being shown to the
                    // user.
                    ImageHelpers.writePNG(buff, file);
                    //we've done something, so we need to notify the observer
                    this.notifyObserver();
                } catch (ImageWriteException ex) {
                    Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                }
            }

        }
    }

    /**
     * launches a file chooser to access a file object
     * user specified path or last saved path for file chooser
     *
     * @return a generated file, null if none
     * @throws HeadlessException
     */
    private File getPNGFile() throws HeadlessException {
        //create file chooser, remember the path
        JFileChooser fileChooser;
        // The last path is used only when remembering is enabled and a path was stored; otherwise
        // the chooser opens in its default directory.
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fileChooser = new JFileChooser();
        }

        //they want a PNG file
        fileChooser.setFileFilter(new PNGFilter());

        // initialize empty based on response
        String filePath = "";
        if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            // get the path
            filePath = fileChooser.getSelectedFile().getPath();
            // The raw selection is stored before the extension is corrected, so the remembered
            // path can lack ".png".
            Config.Instance().setLastFilePath(filePath);
            // check the file name, make sure it ends in ".png"
            File file = new File(filePath);
            String name = file.getName();
            // For example, "board" becomes "board.png" in the same parent directory.
            if (!name.contains(".")) {
                name += ".png";
                file = new File(file.getParentFile(), name);
            } else if (!name.substring(name.lastIndexOf("."), name.length()).equalsIgnoreCase(".png")) {
                name = name.substring(0, name.lastIndexOf(".")) + ".png";
                file = new File(file.getParentFile(), name);
            }
            return file;
        }
        // the file chooser was cancelled
        return null;
    }
}
