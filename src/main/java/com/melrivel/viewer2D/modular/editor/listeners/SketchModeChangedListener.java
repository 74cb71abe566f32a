/*
 * Callback that receives both the previous and the new sketch mode, so listeners can react to the
 * transition.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

public interface SketchModeChangedListener {

    void onModeChanged(EditorSketchMode oldSketchMode, EditorSketchMode sketchMode);

}
