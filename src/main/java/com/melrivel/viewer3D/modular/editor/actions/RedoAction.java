/*
 * Redoes the editor's last undone change. Its enabled state follows the editor's undo manager
 * through a redo-state listener that registers itself at construction.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.undo.RedoStateChangedListener;
import com.melrivel.undo.UndoManager;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

public class RedoAction extends Editor3DAction implements RedoStateChangedListener
{

    public RedoAction(Editor3D editor) {
        super(editor);
        initAction();
    }

    private void initAction(){
        getEditor().addRedoStateChangedListener(this);
        setName("redo");
        setIcon("com/melrivel/icons/redo.png");
        setShortDescription("Redo Last Action");
        setMnemonicKey(EditorKeyBindings.REDO.getKeyCode());
        // Stays disabled until the first redo-state notification arrives.
        setEnabled(false);
    }


    public void actionPerformed(ActionEvent e) {
        if(null != getEditor()) {
            getEditor().redo();
            // Solids are flagged for regeneration before the repaint, so the canvas draws the
            // redone state.
            getEditor().getGLDrawOptions().doRegenOnSolids();
            getEditor().repaintCanvas();
            notifyObserver();
        }
    }

    @Override
    public void onRedoStateChanged(UndoManager undoManager) {
         // Enabled exactly while the notifying manager's hasUndoHistory returns true.
         setEnabled(undoManager.hasUndoHistory());

    }


}
