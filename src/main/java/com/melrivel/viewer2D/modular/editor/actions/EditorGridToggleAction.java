/*
 * Turns the editor's grid display on or off, from a selectable toolbar or menu component or from
 * the GRID_TOGGLE key. The new state is passed to the toolbar's grid-toggle listeners, and
 * observers are then notified.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorGridToggleAction extends EditorAction {

    public EditorGridToggleAction(Editor editor) {
        super(editor, true);
        this.setIcon("/com/melrivel/icons/grid.png");
        this.setShortDescription("Toggle the grid on or off");
        this.setMnemonicKey(KeyEvent.VK_G);
    }

    @Override
    protected void addKeyBindings() {
        // A WHEN_IN_FOCUSED_WINDOW binding lets the shortcut work from any component inside the
        // editor's window.
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        String toggleGrid = this.getUniqueActionMapKey("Toggle Grid");
        inputMap.put(EditorKeyBindings.GRID_TOGGLE, toggleGrid);

        // add the input and action maps to the respective maps
        this.putInActionMap(toggleGrid);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (null != editor) {
            // toggle the toolbar button
            EditorToolBar toolBar = editor.getToolBar();
            // get the current state for passing to the toolbar
            boolean showGrid;
            // A selectable component already holds the state the user clicked to, so that state is
            // used as is. A key press has no such state, so the grid manager's current value is
            // inverted; for example, a shown grid gives false.
            if (e.getSource() instanceof ActionableComponent) {
                showGrid = ((ActionableComponent) e.getSource()).isSelected();
            } else {
                showGrid = !editor.getCanvas().getGridManager().isShowGrid();
            }
            // The state reaches the grid only through the toolbar's listeners; this action changes
            // nothing on the canvas directly.
            toolBar.fireGridToggleChangedListeners(showGrid);
            
            this.notifyObserver();
        }
    }
}
