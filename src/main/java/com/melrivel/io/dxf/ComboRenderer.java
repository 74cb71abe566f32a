/*
 * Renders combo box entries, whether a Color or a name, as a swatch icon plus name text. One label
 * is reused for every cell, and selection and focus are not shown.
 */
package com.melrivel.io.dxf;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ComboRenderer extends JLabel implements ListCellRenderer 
{ 
    @Override
    public Component getListCellRendererComponent(final JList list,
            final Object color,
            final int index,
            final boolean isSelected,
            final boolean cellHasFocus)
    {
        setIcon(ComboBoxColor.getImageIcon(color));
        setText(ComboBoxColor.getText(color));
        return this;
    }
}
