/*
 * Puts the editor back in its default mode through resetMode, for every keystroke listed in
 * RESET_MODE.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorResetModeAction extends EditorAction {
    public EditorResetModeAction(Editor editor0) {
        super(editor0, false);
        setName("Reset Mode");
        setShortDescription("Put Editor back to MoveMode");
    }
    
    @Override
    protected void addKeyBindings() {
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String resetModeKey = getUniqueActionMapKey("VK_ESCAPE");
        // Every RESET_MODE keystroke maps to one shared action key. The action itself is stored in
        // the editor's action map under that key, and the same key is set as its action command
        // key.
        EditorKeyBindings.RESET_MODE.forEach(keyStroke -> inputMap.put(keyStroke, resetModeKey));
        editor.getActionMap().put(resetModeKey, this);
        setActionCommandKey(resetModeKey);
    }
    
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Without an editor, nothing is reset and the observer is not notified.
        if(null!= editor) {
            editor.resetMode();
            notifyObserver();
        }
    }
}
