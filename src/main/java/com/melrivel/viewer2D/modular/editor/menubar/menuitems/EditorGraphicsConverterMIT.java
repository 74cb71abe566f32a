/*
 * A menu item whose text follows its graphics-converter action. It subscribes to the action's
 * label changes and copies each new label into the displayed text.
 */
package com.melrivel.viewer2D.modular.editor.menubar.menuitems;

import com.melrivel.utils.gui.LabelChangedListener;
import com.melrivel.viewer2D.modular.editor.actions.EditorGraphicsConverterAction;

public class EditorGraphicsConverterMIT extends EditorMenuItem implements LabelChangedListener
{

    public EditorGraphicsConverterMIT(EditorGraphicsConverterAction graphicsConverterAction)
    {
        super(graphicsConverterAction);
        graphicsConverterAction.addLabelChangedListener(this);
    }

    @Override
    public void OnLabelChanged(String newLabel)
    {
        // Replaces the whole menu text with the label the action reports.
        setText( newLabel );
    }

}
