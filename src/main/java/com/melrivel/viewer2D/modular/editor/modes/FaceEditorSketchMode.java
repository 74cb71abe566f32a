/*
 * Sketch mode that turns off fill and line sizing, and whose constructor makes the face's flats
 * the entire selection.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

// Sketch mode for editing the face's flats; they are selected on entry.
public class FaceEditorSketchMode extends EditorSketchMode {
    
    public FaceEditorSketchMode(IEditor2D editor) {
        // The editor passed in must be an Editor at runtime, or this cast throws a
        // ClassCastException.
        super((Editor) editor);
        // Clearing first leaves the flats as the only selected object.
        editor.getSelectionManager().clearSelectionQuietly();
        editor.getSelectionManager().addSelectedObject(editor.getCanvas().getFace().getFlats());
    }
    
    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }
    
    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "Face Editor";
    }
}
