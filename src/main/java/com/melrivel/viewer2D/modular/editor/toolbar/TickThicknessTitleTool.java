/*
 * Shows a "Tick Thickness:" heading label in the editor toolbar, but only while the current
 * selection implements HasMultipleLineThickness. It returns no undo action and no design-check
 * result. Its font follows toolbar font changes.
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

public class TickThicknessTitleTool extends ContextTool
{
    private final JLabel titleLabel = new JLabel(" Tick Thickness: ");

    public TickThicknessTitleTool(IEditor2D editor)
    {
        super((Editor) editor, true);
        // Adds 5 pixels of padding on top and none on the other sides.
        titleLabel.setBorder(new EmptyBorder(5, 0,0,0));
        titleLabel.setFont(FontFamilies.getDefaultFont());
    }

    public void checkVisible()
    {
        // Hidden first, so a null selection or one that fails the test below leaves the label
        // hidden.
        titleLabel.setVisible(false);

        // visible only when the selected thing has multiple line thicknesses
        Selectable2D selected = editor.getSelectionManager().getSelected();
        if(selected != null && selected instanceof HasMultipleLineThickness)
        {
            titleLabel.setVisible(true);
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // Null here because the label never edits the selection.
        return null;
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // No update is applied, so no design-check result is produced.
        return null;
    }

    @Override
    public JComponent getComponent() {
        return titleLabel;
    }

    @Override
    public void updateToolFont(Font font)
    {
        titleLabel.setFont(FontFamilies.getLargeBoldFont(font));
        // Revalidating lets the layout resize the label for the larger bold font.
        titleLabel.revalidate();
    }
}
