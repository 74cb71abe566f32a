/*
 * Binds the WELD_SKETCH editor mode to a "Weld" action for creating a new weld, reusing the
 * measure icon.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class WeldModeAction extends Editor3DModeAction {

    public WeldModeAction(Editor3D editor) {
        super(editor, EDITOR_MODES.WELD_SKETCH);
        initAction();
    }

    private void initAction(){
        setIcon("com/melrivel/icons/measure.png");
        setName("Weld");
        setShortDescription("Create a new weld");
    }
}
