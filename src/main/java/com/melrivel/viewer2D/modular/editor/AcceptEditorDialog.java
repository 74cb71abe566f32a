/*
 * Editor window with no real window: showing it accepts and closes the held editor at once,
 * disposing only notifies the editor, and the modal and menu-bar calls do nothing.
 */
package com.melrivel.viewer2D.modular.editor;

import java.awt.Window;

public class AcceptEditorDialog implements EditorWindow {

    private Editor editor;

    @Override
    public Window getWindow() {
        return null;
    }

    @Override
    public void showAndRaise() {
        // setEditor must be called first, since this line uses the editor without a null check.
        editor.onAcceptAndClose();
    }

    @Override
    public void setModal(boolean b) {
        
    }

    @Override
    public void disposeOfWindow() {
        if (null != editor) {
            editor.onDispose();
        }
    }

    @Override
    public Editor getEditor() {
        return editor;
    }

    @Override
    public void setEditor(Editor editor) {
        this.editor = editor;
    }

    @Override
    public void addMenuBar(EditorMenuBar editorMenuBar) {
        
    }
    
}
