/*
 * Turns off pan-only navigation in the editor's mode manager so that the view can be rotated, then
 * notifies the action's observer.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

public class RotateAction extends Editor3DAction {


    public RotateAction(Editor3D editor) {
        super(editor);
        setShortDescription("Rotate the view of your design");
    }

    public void actionPerformed(ActionEvent e) {
        getEditor().getModeManager().setPanOnly(false);
        notifyObserver();
    }
}
