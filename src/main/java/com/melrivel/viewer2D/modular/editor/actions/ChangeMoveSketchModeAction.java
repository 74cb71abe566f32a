/*
 * Action that returns the editor to the mode for selecting, moving and modifying objects,
 * re-enables the draw-type actions and notifies its observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class ChangeMoveSketchModeAction extends EditorAction {

    public ChangeMoveSketchModeAction(Editor editor) {
        super(editor, true);;
        // Binds the Escape key to this action as its mnemonic.
        setMnemonicKey(KeyEvent.VK_ESCAPE);
        setShortDescription("Click to select, move or modify any object on the canvas");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // No source check here, so any event switches back to move mode once the editor and its
        // sketch manager exist.
        if (editor != null && editor.getSketchManager() != null) {
            editor.getSketchManager().setMode(new MoveSketchMode(editor));
            editor.getActionManager().enableDrawTypeActions();
            notifyObserver();
        }
    }
}
