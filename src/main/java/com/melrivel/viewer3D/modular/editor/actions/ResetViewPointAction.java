/*
 * Returns the 3D editor's view to its default, with the RESET_VIEW key binding as the mnemonic.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ResetViewPointAction extends Editor3DAction {

    public ResetViewPointAction(Editor3D editor) {
        super(editor);
        initAction();
    }

    private void initAction(){
        setIcon("com/melrivel/icons/reset-view.png");
        setEnabled(true);
        setName("Reset View");
        setShortDescription("Reset to the default view");
        putValue(Action.MNEMONIC_KEY, EditorKeyBindings.RESET_VIEW.getKeyCode());
        putValue(Action.ACCELERATOR_KEY, EditorKeyBindings.RESET_VIEW);
    }

    /**
     * Ignored when no editor is attached; otherwise calls resetView with true and then notifies
     * the action's observer, in that order.
     */
    public void actionPerformed(ActionEvent e) {
        if(null != getEditor()) {
            getEditor().resetView(true);
            notifyObserver();
        }
    }
}
