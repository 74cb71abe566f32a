/*
 * Shows a label whose visibility follows the editor's current selection and whose font follows the
 * toolbar font. Each checkVisible call hides the label, then looks at the selection manager's
 * selected object and shows it again only for a matching type. getComponent hands out the label
 * itself, so callers place this label directly.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMultipleLineThickness;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Title label for the line thickness section, shown only when the selection
 * supports multiple line thicknesses.
 */
public class LineThicknessTitleTool extends ContextTool {

    private final JLabel titleLabel = new JLabel(" Line Thickness: ");

    public LineThicknessTitleTool(IEditor2D editor) {
        super((Editor) editor, true);
        titleLabel.setBorder(new EmptyBorder(5, 0, 0, 0));
        titleLabel.setFont(FontFamilies.getDefaultFont());
    }

    @Override
    public void checkVisible() {
        // The label is hidden first, so a null selection or any other type leaves it hidden.
        titleLabel.setVisible(false);
        Selectable2D selected = editor.getSelectionManager().getSelected();
        if (selected == null) {
        } else if (selected instanceof HasMultipleLineThickness) {
            titleLabel.setVisible(true);
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // The label changes no object, so it reports no undo type.
        return null;
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // The label applies nothing to the selection and returns null instead of check results.
        return null;
    }

    @Override
    public JComponent getComponent() {
        return titleLabel;
    }

    @Override
    public void updateToolFont(Font font) {
        titleLabel.setFont(FontFamilies.getLargeBoldFont(font));
        // Revalidating lets the layout pick up the larger bold font's new size.
        titleLabel.revalidate();
    }
}
