package com.melrivel.io.dxf;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a layer colour cell as its swatch and name, like the colour combo entries.
 */
class ColorRenderer extends JLabel implements TableCellRenderer
{
    private final boolean isBordered;

    public ColorRenderer(boolean isBordered)
    {
        this.isBordered = isBordered;
        // Without opacity a JLabel does not paint its background, so the selection and table
        // colours set below would not show.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column)
    {
        setIcon(ComboBoxColor.getImageIcon(color));
        setText(ComboBoxColor.getText(color));
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        if (isBordered)
        {
            // The matte border has the same colour as the cell background, so it only pads the
            // swatch and text by 2 pixels vertically and 5 horizontally.
            setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, isSelected ? table.getSelectionBackground() : table.getBackground()));
        }
        return this;
    }
}
