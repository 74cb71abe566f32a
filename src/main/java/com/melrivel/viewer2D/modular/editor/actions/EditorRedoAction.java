/*
 * Redoes the editor's last undone step from a button or the REDO keystroke, and listens for
 * changes in redo state to update whether it is enabled.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.undo.RedoStateChangedListener;
import com.melrivel.undo.UndoManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorRedoAction extends EditorAction implements RedoStateChangedListener {
    
    public EditorRedoAction(Editor editor0) {
        super(editor0, true);
        setIcon("/com/melrivel/icons/redo.png");
        setShortDescription("Redo last action");
        setMnemonicKey(KeyEvent.VK_R);
        // The action starts disabled until the first redo state change arrives.
        setEnabled(false);
    }
    
    @Override
    protected void addKeyBindings() {
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String redoKey = getUniqueActionMapKey("Redo");
        inputMap.put(EditorKeyBindings.REDO, redoKey);
        putInActionMap(redoKey);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if(null!= editor){
            editor.redo();
            notifyObserver();
        }
    }

    @Override
    public void onRedoStateChanged(UndoManager undoManager) {
       // The enabled state is taken from hasUndoHistory on the given manager, and the observer is
       // then notified of it.
       setEnabled(undoManager.hasUndoHistory());
       notifyObserver();
    }
}
