/*
 * A JTextArea serves as the table's renderer. Each call loads the cell's text, copies the table's
 * font and selection colors, sizes itself to the column width so the wrap is measured there, and
 * raises the row's height when the wrapped text needs more. Rows only grow here and never shrink.
 */
package com.melrivel.utils.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell's text wrapped over as many lines as it needs, growing the row to fit.
 */
public class MultilineTableCellRenderer extends JTextArea implements TableCellRenderer {

    public MultilineTableCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setText(null == value ? "" : value.toString());
        setFont(table.getFont());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        // Fixing the width to the column and leaving the height open lets getPreferredSize report
        // the height of the text wrapped at that width.
        setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
        int height = getPreferredSize().height;
        // Because the height is only ever raised, a taller cell in another column of the same row
        // is never cut back by a shorter one.
        if (table.getRowHeight(row) < height) {
            table.setRowHeight(row, height);
        }
        return this;
    }
}
