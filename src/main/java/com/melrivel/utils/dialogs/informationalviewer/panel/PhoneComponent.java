/*
 * Phone number field, prefilled from RegistrationPanel.REGISTRATION and saved back to it.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.dialogs.informationalviewer.component.InformationalTextField;

class PhoneComponent extends InformationalTextField {

	public PhoneComponent() {
		super("Phone Number", 15);
		textField.setText(RegistrationPanel.REGISTRATION.getPhone());
	}

	@Override
	public boolean isInfoValid() {
		// Only emptiness is checked, so letters or any other characters are accepted as a phone
		// number.
		return textField.getText().length() > 0;
	}

	@Override
	public String getInValidInfoResponse() {
		return "Phone number field is not set.";
	}



	@Override
	public void acceptInfo() {
		RegistrationPanel.REGISTRATION.setPhone(textField.getText());
	}

}
