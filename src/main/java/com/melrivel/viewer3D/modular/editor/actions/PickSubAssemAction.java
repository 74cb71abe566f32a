/*
 * Binds the PICK_SUB_ASSEMBLY editor mode to a toolbar action labelled "Subassembly", with the
 * edit-face icon, for choosing the face where a sub-assembly attaches.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class PickSubAssemAction extends Editor3DModeAction {
    public PickSubAssemAction(Editor3D editor) {
        super(editor, EDITOR_MODES.PICK_SUB_ASSEMBLY);
        initAction();
    }

    private void initAction(){
        setIcon("com/melrivel/icons/edit-face.png");
        setName("Subassembly");
        setShortDescription("Select a face to attach a sub-assembly");
    }

}
