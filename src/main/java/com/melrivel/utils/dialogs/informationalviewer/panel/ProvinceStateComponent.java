/*
 * Province or state combo box whose selected item is saved to RegistrationPanel.REGISTRATION.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;

class ProvinceStateComponent extends InformationalComboBox {

	public ProvinceStateComponent() {
		super("Province/State", 15);
	}

	@Override
	public boolean isInfoValid() {
		// A disabled box always passes. Otherwise the selected item's text must be non-empty, and
		// having no selection fails.
		if (!comboBox.isEnabled()) {
			return true;
		}
		if (null != comboBox.getSelectedItem()) {
			return comboBox.getSelectedItem().toString().length() > 0;
		}
		return false;
	}

	@Override
	public String getInValidInfoResponse() {
		return "Province/State not selected.";
	}


	@Override
	public void acceptInfo() {
		// With nothing selected, the registration's province is left as it was.
		if (comboBox.getSelectedItem() != null) {
			RegistrationPanel.REGISTRATION.setProvince(comboBox.getSelectedItem().toString());
		}
	}

}
