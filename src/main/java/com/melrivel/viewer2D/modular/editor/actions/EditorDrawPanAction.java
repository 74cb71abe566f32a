/*
 * Toggles the editor between pan mode and its normal mode, driven by the selected state of the
 * button that fired the action. Toolbar listeners for draw/pan changes are fired after each
 * switch.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.modes.PanMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorDrawPanAction extends EditorAction {
    public EditorDrawPanAction(Editor e) {
        super(e, true);
        setShortDescription("Move the face on the screen");
        setMnemonicKey(KeyEvent.VK_D);  //TODO: Better affinity
    }

    @Override
    protected void addKeyBindings() {
        // WHEN_IN_FOCUSED_WINDOW lets the key fire while any component of the window has focus;
        // the editor's hash is appended to "Draw/Pan" to form the map key.
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String drawPan = getUniqueActionMapKey("Draw/Pan");
        inputMap.put(EditorKeyBindings.TOGGLE_DRAW, drawPan);
        putInActionMap(drawPan);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (null != editor) {
            // Only an ActionableComponent source carries the selected state; any other source
            // leaves the mode unchanged and fires nothing.
            if (e.getSource() instanceof ActionableComponent) {
                ActionableComponent panDrawButton = (ActionableComponent) e.getSource();
                boolean selected = panDrawButton.isSelected();
                // Selected sets a new PanMode through the sketch manager; deselected returns the
                // editor to its default mode.
                if (selected) {
                    editor.getSketchManager().setMode(new PanMode(editor));
                } else {
                    editor.resetMode();
                }
                // Fired in both cases so toolbar listeners see the new mode.
                editor.getToolBar().fireDrawPanChangedListeners();
                notifyObserver();
            }
        }
    }
}
