/*
 * Opens the grid-size dialog for the editor, from the menu or from the GRID_SIZE key while the
 * editor's window has focus, and then notifies observers.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorGridSizeAction extends EditorAction {

    public EditorGridSizeAction(Editor editor) {
        super(editor, true);
        this.setIcon("/com/melrivel/icons/gridSize.png");
        this.setShortDescription("Adjust grid properties");
        this.setMnemonicKey(KeyEvent.VK_Z);
    }

    @Override
    protected void addKeyBindings() {
        // WHEN_IN_FOCUSED_WINDOW lets the key fire even when focus is on another component inside
        // the editor's window.
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String gridSize = this.getUniqueActionMapKey("Grid Size");
        inputMap.put(EditorKeyBindings.GRID_SIZE, gridSize);
        this.putInActionMap(gridSize);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without an editor, neither the dialog nor the notification happens.
        if (null != editor) {
            // launch the dialog to change the grid size
            HelperDialogs.changeGridSizeDlg(editor);
            this.notifyObserver();
        }
    }

}
