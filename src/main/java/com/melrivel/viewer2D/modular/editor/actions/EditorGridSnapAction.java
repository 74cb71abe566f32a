package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

/**
 * creates a menu item to toggle the snap to grid property of the editor
 */
public class EditorGridSnapAction extends EditorAction {

    public EditorGridSnapAction(Editor editor) {
        super(editor, true);
        setIcon("/com/melrivel/icons/gridSnap.png");
        this.setShortDescription("Toggle grid snapping");
        this.setMnemonicKey(KeyEvent.VK_S);
    }

    @Override
    protected void addKeyBindings() {
        // set up the key trigger
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The key is made unique so that several editors can bind the same shortcut without their
        // action-map entries colliding.
        String toggleSnap = this.getUniqueActionMapKey("Toggle Snap");
        inputMap.put(EditorKeyBindings.GRID_SNAP, toggleSnap);
        this.putInActionMap(toggleSnap);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (null != editor) {
            // toggle the toolbar button
            EditorToolBar toolBar = editor.getToolBar();
            boolean snapGrid;
            // if source is an actionablecomponent, then use the selected value
            if (e.getSource() instanceof ActionableComponent) {
                // A toggle component already shows the wanted state, so its selection is taken
                // directly rather than inverted.
                snapGrid = ((ActionableComponent) e.getSource()).isSelected();
            } else { // otherwise, use the inverse of the editor grid snap setting
                // From a key binding there is no selected state, so the current snapping is
                // inverted.
                snapGrid = !editor.getCanvas().getGridManager().isSnapToGrid();
            }
            // The toolbar listeners apply the new state; this action only decides what that state
            // should be.
            toolBar.fireGridSnapChangedListeners(snapGrid);
            
            this.notifyObserver();
        }
    }
}
