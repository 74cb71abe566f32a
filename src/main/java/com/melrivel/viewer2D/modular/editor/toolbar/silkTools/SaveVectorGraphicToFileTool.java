/*
 * Writes the vector graphic embedded in the single selected Bitmap to a file picked through a save
 * dialog. The button shows only when exactly one Thing2D is selected, it is a Bitmap, and its
 * procedural option is IncludedSVG. The dialog offers common vector extensions, and a name without
 * an extension of three or more characters gets the Bitmap's own vector extension appended. The
 * decoded bytes are written as they are, and I/O failures are logged at "minor" level instead of
 * being shown to the user.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.IOUtils;

public class SaveVectorGraphicToFileTool extends ContextButtonTool implements Viewer2DParent {

    public SaveVectorGraphicToFileTool(Editor editor, boolean AutoUpdate) {
        super("Save Vector Image To File", editor, AutoUpdate);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    /**
     * The file is chosen first; the vector bytes are fetched and written only when a file was
     * approved.
     */
    @Override
    public void onButton() {
        try {
            File saveFile = getFileToStoreImage();
            if (saveFile != null) {
                byte[] vectorImage = getSelectedVectorImage();
                // Try-with-resources closes the stream even when the write throws, before the
                // outer catch logs the error.
                try (FileOutputStream output = new FileOutputStream(saveFile)) {
                    IOUtils.write(vectorImage, output);
                }
            }
        } catch (FileNotFoundException ex) {
            Logger.getInstance().addEntry("minor", ex.getMessage());
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    }

    public File getFileToStoreImage() {
        File outImageFile = null;
        // These extensions only filter what the dialog lists; the name actually saved comes from
        // getTargetFile.
        final String[] vecotorImageExtensions = {"svg", "ai", "eps", "pdf", "ps", "dxf"};
        FileFilter vectorImageFilter = new FileNameExtensionFilter("Vector Graphics", vecotorImageExtensions);
        JFileChooser fileChooser = new JFileChooser() {

            public void approveSelection() {
                File f = getTargetFile(getSelectedFile());
                // Tests the name after the extension is appended, so an existing "logo.svg" is
                // caught when the user typed "logo".
                if (f.exists() && getDialogType() == SAVE_DIALOG) {
                    int result = JOptionPane.showConfirmDialog(this, "The file exists, overwrite?", "Existing file", JOptionPane.YES_NO_CANCEL_OPTION);
                    switch (result) {
                        case JOptionPane.YES_OPTION:
                            super.approveSelection();
                            return;
                        // "No" keeps the chooser open for another name, while "Cancel" closes it
                        // as cancelled and the method returns null. Dismissing the confirm box
                        // also keeps the chooser open.
                        case JOptionPane.NO_OPTION:
                            return;
                        case JOptionPane.CANCEL_OPTION:
                            cancelSelection();
                            return;
                        default:
                            return;
                    }
                }
                super.approveSelection();
            }
        };
        fileChooser.setFileFilter(vectorImageFilter);
        fileChooser.setMultiSelectionEnabled(false);
        // The value 0 is JFileChooser.APPROVE_OPTION.
        if (0 == fileChooser.showSaveDialog(null)) {
            outImageFile = getTargetFile(fileChooser.getSelectedFile());
        }
        return outImageFile;
    }

    private File getTargetFile(File selected) {
        //check for extension
        String fileName = selected.getName();
        int lastIndexOfPeriod = fileName.lastIndexOf(".");
        // Passes only when three or more characters follow the last period. "logo.ai" gives 7 - 4
        // + 1 = 4, which is not above 4, so it becomes "logo.ai.<ext>".
        if (lastIndexOfPeriod != -1 && (fileName.length() - lastIndexOfPeriod + 1) > 4) {
            //there is a period followed by at least three characters
            return selected.getAbsoluteFile();
        }
        // The appended extension is read from the currently selected Bitmap, so the selection must
        // still be a Bitmap when the approve handler and the dialog result call this.
        return new File(selected.getAbsoluteFile().getAbsolutePath() + "." + ((Bitmap) getSelectionManager().getSelectedThing()).getVectorImageExt());
    }

    /**
     * Returns null unless hasVectorImage holds for the current selection.
     */
    public byte[] getSelectedVectorImage() {
        byte[] vectorFile = null;
        if(hasVectorImage()){
            vectorFile = ((Bitmap)getSelectionManager().getSelectedThing()).getDecodedVectorImage();
        }
        return vectorFile;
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

    public boolean hasVectorImage() {
        if (getSelectionManager().has1SelectedThing2D()) {
            // Both the Bitmap type and the IncludedSVG option must hold; a plain raster Bitmap
            // fails this check.
            if (getSelectionManager().getSelectedThing() instanceof Bitmap && ((Bitmap)getSelectionManager().getSelectedThing()).getProceduralOption().equals(Bitmap.PROCEDURAL_OPTION.IncludedSVG)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputed from the live selection on each call.
     */
    @Override
    public void checkVisible() {
        if (this.hasVectorImage()) {
            getComponent().setVisible(true);
        } else {
            getComponent().setVisible(false);
        }
    }

}
