/*
 * Renders fastener entries in a list: one opaque JLabel is reconfigured and returned for every
 * cell, showing the part number centred and struck through when the fastener is incompatible with
 * the metal given at construction.
 */
package com.melrivel.utils.dialogs;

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
		// Opaque is needed for the per-cell background colours to be painted.
		setOpaque(true);
		setHorizontalAlignment(CENTER);
		setVerticalAlignment(CENTER);
		this.metal = metal;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			// Only unselected cells get the yellow non-stock highlight; selection colours take
			// precedence.
			setBackground(getBackgroundColor(value, list));
			setForeground(list.getForeground());
		}

		// Set text
		String display = "oops";
		if(value instanceof IsFastener) {
			IsFastener p = (IsFastener)value;
			display = p.getPartnumber();
			if(p.isCompatible(this.metal)) {
				display = "<html>" + display + "</html>";
			} else {
				display = "<html><strike>" + display + "</strike></html>";
			}
		}

		setText(display);

		return this;
	}

	private static Color getBackgroundColor(Object value, JList list) {
		if (!(value instanceof PEM)) {
			return list.getBackground();
		}

		return ((PEM) value).isNonStock() ? Color.YELLOW : list.getBackground();
	}
}
