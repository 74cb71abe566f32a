package com.melrivel.io.dxf;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits a layer colour cell with a combo box of the default colours; the cell keeps the chosen
 * colour's name.
 */
class ColorEditor extends DefaultCellEditor
{
    public ColorEditor()
    {
        // The combo model holds names, so an edited cell ends up holding a String such as "Blue"
        // rather than a Color.
        super(new JComboBox<>(ComboBoxColor.getDefaultColorStrings()));
        ((JComboBox<?>) getComponent()).setRenderer(new ComboRenderer());
    }
}
