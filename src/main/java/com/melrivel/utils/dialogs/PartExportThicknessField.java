/*
 * A locale number-formatted text field tied to one Part through a WeakObserver, which is prefilled
 * with a thickness and sized to a given column count.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.things.Part;
import com.melrivel.utils.WeakObserver;

import java.text.NumberFormat;
import java.util.Optional;

import javax.swing.JFormattedTextField;

class PartExportThicknessField extends JFormattedTextField {

	private WeakObserver<Part> partToExport;

	public PartExportThicknessField(Part partToExport, Double thickness, Integer columns) {
		super(NumberFormat.getNumberInstance());
		this.partToExport = new WeakObserver<Part>().setObserver(partToExport);
		this.setColumns(columns);
		// Both thickness and columns must be non-null, because thickness is converted with
		// toString and columns is unboxed.
		this.setText(thickness.toString());
	}

	public Optional<Part> getPartToExport() {
		return partToExport.getObserver();
	}

}
