/*
 * Binds the WELDING_VIEW_CREATION editor mode to a "Change View" action with the bend-angle icon,
 * used to select a welding view.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class WeldingViewCreationEditor3DModeAction extends Editor3DModeAction {

    public WeldingViewCreationEditor3DModeAction(Editor3D editor) {
        super(editor, EDITOR_MODES.WELDING_VIEW_CREATION);
        initAction();
    }
    
    private void initAction(){
        setIcon("com/melrivel/icons/icon-bendangle.png");
        setName("Change View");
        setShortDescription("Select welding view");
    }
}
