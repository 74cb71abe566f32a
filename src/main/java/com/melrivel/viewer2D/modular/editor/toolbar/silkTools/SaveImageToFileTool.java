/*
 * Saves the image of the single selected Bitmap as a PNG file through a save dialog. The toolbar
 * button is shown only while exactly one Thing2D is selected and it is a Bitmap. On a press, the
 * user picks a target file first; the image is read from the selection only after a file has been
 * approved. The file name gets ".png" appended unless it already ends in an extension of three or
 * more characters.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.io.PNGWriter;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/*
 * This will save a raster image.
 */
public class SaveImageToFileTool extends ContextButtonTool implements Viewer2DParent {

    public SaveImageToFileTool(Editor editor, boolean AutoUpdate) {
        super("Save Image To File", editor, AutoUpdate);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    /**
     * Returns before touching the selection when the dialog is closed without approval, so a
     * cancelled save does no work.
     */
    @Override
    public void onButton() {
        File saveFile = getFileToStoreImage();
        if (saveFile == null) {
            return;
        }
        BufferedImage image = getSelectedImage();

        PNGWriter.write(image, saveFile);

    }

    public File getFileToStoreImage() {
        File outImageFile = null;
        JFileChooser fileChooser = new JFileChooser() {

            // Checks for an existing file under the final target name, with ".png" appended where
            // needed, rather than the raw typed name. This way an overwrite of "board.png" is
            // caught even when the user typed "board".
            public void approveSelection() {
                File f = getTargetFile(getSelectedFile());
                if (f.exists() && getDialogType() == SAVE_DIALOG) {
                    int result = JOptionPane.showConfirmDialog(this, "The file exists, overwrite?", "Existing file", JOptionPane.YES_NO_CANCEL_OPTION);
                    switch (result) {
                        case JOptionPane.YES_OPTION:
                            super.approveSelection();
                            return;
                        // On "No" the dialog stays open so the user can pick another name.
                        case JOptionPane.NO_OPTION:
                            return;
                        // On "Cancel" the whole chooser is closed as cancelled, so showSaveDialog
                        // does not return the approve value.
                        case JOptionPane.CANCEL_OPTION:
                            cancelSelection();
                            return;
                        // Closing the confirm box without answering also leaves the chooser open.
                        default:
                            return;
                    }
                }
                super.approveSelection();
            }
        };
        fileChooser.setFileFilter(new FileNameExtensionFilter("Image (.png)", "png"));
        fileChooser.setMultiSelectionEnabled(false);
        // The value 0 is JFileChooser.APPROVE_OPTION; any other result leaves the method returning
        // null.
        if (0 == fileChooser.showSaveDialog(null)) {
            outImageFile = getTargetFile(fileChooser.getSelectedFile());
        }
        return outImageFile;
    }

    /**
     * Uses the absolute path so the returned file does not depend on the working directory.
     */
    private File getTargetFile(File selected) {
        //check for extension
        String fileName = selected.getName();
        int lastIndexOfPeriod = fileName.lastIndexOf(".");
        // The expression equals the number of characters after the last period plus two, so it
        // passes only with three or more. For "board.ab", 8 - 5 + 1 = 4 fails and the result is
        // "board.ab.png"; for "board.png", 9 - 5 + 1 = 5 passes and the name is kept.
        if (lastIndexOfPeriod != -1 && (fileName.length() - lastIndexOfPeriod + 1) > 4) {
            //there is a period followed by at least three characters
            return selected.getAbsoluteFile();
        }
        return new File(selected.getAbsoluteFile().getAbsolutePath() + ".png");
    }

    /**
     * Returns null when the selection is not a single Bitmap.
     */
    public BufferedImage getSelectedImage() {
        BufferedImage buffImage = null;
        if (isOneBitmap()) {
            buffImage = ((Bitmap) getSelectionManager().getSelectedThing()).getImage();
        }
        return buffImage;
    }

    @Override
    public void onEdited(Thing t) {

    }

    @Override
    public void onCloseNoEdit(Thing t) {

    }

    @Override
    public Window getParentAwtWindow() {
        return editor.getParentAWTWindow();
    }

    @Override
    public void onRefreshTool() {

    }

    @Override
    public void onSelected(Thing t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(ThickFace face, Set<Thing2D> thingsToHighlight) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isOneBitmap() {
        if (getSelectionManager().has1SelectedThing2D()) {
            if (getSelectionManager().getSelectedThing() instanceof Bitmap) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-evaluated on each call, so the button follows the current selection.
     */
    @Override
    public void checkVisible() {
        if (this.isOneBitmap()) {
            getComponent().setVisible(true);
        } else {
            getComponent().setVisible(false);
        }
    }

}
