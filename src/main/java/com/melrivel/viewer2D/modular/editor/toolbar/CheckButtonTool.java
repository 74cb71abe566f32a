/*
 * Wraps a JCheckBox as a ContextTool whose subclasses react to its state through onPressed, which
 * doUpdateToSelectedObject calls with the current check state only while something is selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public abstract class CheckButtonTool extends ContextTool {

    private JCheckBox checkBox;

    @Override
    public JComponent getComponent() {
        return checkBox;
    }

    public CheckButtonTool(Editor parentEditor, String name) {
        this(parentEditor, name, true);
    }

    /**
     * The click listener is attached only if NotPopupMenu is true during construction; otherwise
     * clicks never call update(). The 10-point SansSerif font lasts until updateToolFont replaces
     * it.
     */
    public CheckButtonTool(Editor parentEditor, String name, boolean autoUpdate) {
        super(parentEditor, autoUpdate);
        checkBox = new JCheckBox(name);
        if (NotPopupMenu) {
            checkBox.addActionListener(evt -> update());
        }
        checkBox.setFont(new Font("SansSerif", Font.PLAIN, 10));
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    /**
     * Setting the state in code fires no action event, so update() is not called.
     */
    public void setSelected(boolean selected) {
        checkBox.setSelected(selected);
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        if (getSelectionManager().hasSomethingSelected()) {
            onPressed(checkBox.isSelected());
        }
        // A fresh DesignCheckResults is returned whether or not onPressed ran.
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    public abstract void onPressed(boolean pressed);

    @Override
    public void updateToolFont(Font font) {
        checkBox.setFont(font);
        checkBox.revalidate();
    }
}
