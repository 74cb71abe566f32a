/*
 * A checkbox that starts selected and is tied to a single Part through a WeakObserver; the getter
 * returns that part as an Optional.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.things.Part;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;

import javax.swing.JCheckBox;

class PartExportCheckbox extends JCheckBox {

	private final WeakObserver<Part> partToExport;

	public PartExportCheckbox(Part partToExport) {
		this.setSelected(true);
		// The part is held only through the observer, so callers must handle an empty Optional
		// from getPartToExport.
		this.partToExport = new WeakObserver<Part>().setObserver(partToExport);
	}

	public Optional<Part> getPartToExport() {
		return partToExport.getObserver();
	}

}
