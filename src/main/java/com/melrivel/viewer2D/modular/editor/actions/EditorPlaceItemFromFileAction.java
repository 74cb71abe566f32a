/*
 * Reads a cutout assembly through a file dialog and, when the result is a Thing2D, switches the
 * editor into a mode that places it.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.io.PDReader;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorPlaceItemFromFileAction extends EditorAction {
    public EditorPlaceItemFromFileAction(Editor editor0) {
        super(editor0, true);
        setName("Place Object From File");
        setShortDescription("Open Cutout");
        setMnemonicKey(KeyEvent.VK_F);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The result may be null or some other exportable type; only a Thing2D is placed.
        IsExportable isExportable = PDReader.importCutoutAssemblyFromFile(editor.getParentAWTWindow());
        if(null!=isExportable && isExportable instanceof Thing2D){
            editor.setMode(new PlaceThing2DsSketchMode(editor, (Thing2D) isExportable));
            notifyObserver();
        }else{
            // In the failure case the mode is left unchanged and the observer is not notified.
            Logger.getInstance().addEntry("minor", "Failed to read cutout from file");
        }
    }
}
