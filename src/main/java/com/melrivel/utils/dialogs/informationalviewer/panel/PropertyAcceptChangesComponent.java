/*
 * Radio pair that chooses whether property edits are accepted on the Enter key or when the mouse
 * leaves the form, backed by Config's use-return-for-data-entry flag.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalRadioGroupComponent;

class PropertyAcceptChangesComponent extends InformationalRadioGroupComponent {
	

	public PropertyAcceptChangesComponent() {
		setTextName("Accept property changes when");
		addButton("Enter key pressed");
		addButton("Mouse leaves form");
		if (Config.Instance().isUseReturnForDataEntry()) {
			// Buttons are looked up by their label text, so changing a label means changing every
			// getButton call that uses it.
			getButton("Enter key pressed").setSelected(true);
		} else {
			getButton("Mouse leaves form").setSelected(true);
		}
	}


	@Override
	public void acceptInfo() {
		// Saves true only when the Enter option is selected; any other state saves false.
		Config.Instance().setUseReturnForDataEntry(getButton("Enter key pressed").isSelected());
	}
}
