/*
 * Renders fastener list cells on one reused, centered label, coloring selected and non-stock PEM
 * rows and striking through part numbers that are incompatible with the metal given at
 * construction.
 */
package com.melrivel.library;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.fasteners.IsFastener;
import com.melrivel.things.thing2d.fasteners.PEM;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class PEMListRenderer extends JLabel implements ListCellRenderer {

    MetalInfo metal;

    public PEMListRenderer(MetalInfo metal) {
        // A JLabel is transparent by default, so without this the per-cell background colors would
        // not be painted.
        setOpaque(true);
        setHorizontalAlignment(CENTER);
        setVerticalAlignment(CENTER);
        this.metal = metal;
    }

    /*
     * Sets the label's colors and text for the given value; fasteners that
     * are not compatible with the metal are shown struck through.
     */
    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(getBackgroundColor(value, list));
            setForeground(list.getForeground());
        }
        // Values that are not fasteners keep this placeholder text.
        String display = "oops";
        if (value instanceof IsFastener) {
            IsFastener fastener = ((IsFastener) value);
            display = fastener.getPartnumber();
            if (fastener.isCompatible(metal)) {
                display = "<html>" + display + "</html>";
            } else {
                display = "<html><strike>" + display + "</strike></html>";
            }
        }
        setText(display);
        // The same label is returned for every cell, so each call resets colors and text to avoid
        // carrying over the previous cell's look.
        return this;
    }

    /**
     * Any value that is not a PEM, or a PEM that is in stock, falls back to the list's normal
     * background.
     */
    private static Color getBackgroundColor(Object value, JList list) {
        if (!(value instanceof PEM)) {
            return list.getBackground();
        }
        PEM pem = (PEM) value;
        return pem.isNonStock() ? Color.YELLOW : list.getBackground();
    }
}
