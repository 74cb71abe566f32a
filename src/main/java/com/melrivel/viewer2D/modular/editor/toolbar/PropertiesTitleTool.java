/*
 * Supplies the bold " Properties: " label for the editor's context bar. The label is visible only
 * while the selection manager's has1SelectedThing2D check passes. Its undo type and update result
 * are both null, so it takes part only in visibility and font updates.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class PropertiesTitleTool extends ContextTool {
    private final JLabel titleLabel;

    public PropertiesTitleTool(Editor editor) {
        super(editor, true);
        titleLabel = new JLabel(" Properties: ");
        titleLabel.setFont(FontFamilies.getBoldDefaultUIFont());
    }

    @Override
    public void checkVisible() {
        this.titleLabel.setVisible(editor.getSelectionManager().has1SelectedThing2D());
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return null;
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return null;
    }

    @Override
    public JComponent getComponent() {
        return titleLabel;
    }

    @Override
    public void updateToolFont(Font fontToSet) {
        // The font becomes a large bold form of the given font, not the default UI bold font set
        // in the constructor. revalidate lays out the label at its new size.
        titleLabel.setFont(FontFamilies.getLargeBoldFont(fontToSet));
        titleLabel.revalidate();
    }

}
