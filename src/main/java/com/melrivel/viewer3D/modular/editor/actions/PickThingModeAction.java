/*
 * Binds the PICK_THING editor mode to an "Edit Face" action that uses the same edit-face icon as
 * the sub-assembly picker, for selecting a face to edit.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class PickThingModeAction extends Editor3DModeAction {

    public PickThingModeAction(Editor3D editor) {
        super(editor, EDITOR_MODES.PICK_THING);
        initAction();
    }

    private void initAction(){
        setIcon("com/melrivel/icons/edit-face.png");
        setName("Edit Face");
        setShortDescription("Select a face to edit");
    }

}
