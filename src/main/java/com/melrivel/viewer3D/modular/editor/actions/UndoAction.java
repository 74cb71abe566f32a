/*
 * Undoes the editor's last change. Its enabled state follows the editor's undo manager through an
 * undo-state listener that registers itself at construction.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.undo.UndoManager;
import com.melrivel.undo.UndoStateChangedListener;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

public class UndoAction extends Editor3DAction implements UndoStateChangedListener
{
    public UndoAction(Editor3D editor) {
        super(editor);
        initAction();
    }

    private void initAction(){
        getEditor().addUndoStateChangedListener(this);
        setName("undo");
        setIcon("com/melrivel/icons/undo.png");
        setShortDescription("Undo Last Action");
        // Stays disabled until the first undo-state notification arrives.
        setEnabled(false);
        setMnemonicKey(EditorKeyBindings.UNDO.getKeyCode());
    }

    public void actionPerformed(ActionEvent e) {
        if(null != getEditor()) {
            getEditor().undo();
            // Solids are flagged for regeneration before the repaint, so the canvas draws the
            // undone state.
            getEditor().getGLDrawOptions().doRegenOnSolids();
            getEditor().repaintCanvas();
            notifyObserver();
        }
    }

    @Override
    public void onUndoStateChanged(UndoManager undoManager) {
        // Enabled exactly while the notifying manager reports history.
        setEnabled(undoManager.hasHistory());
    }



}
