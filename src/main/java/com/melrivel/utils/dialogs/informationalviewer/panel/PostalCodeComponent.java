/*
 * Postal or zip code field bound to RegistrationPanel.REGISTRATION and checked against
 * RegistrationPanel.POSTAL_CODE_PATTERN.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.dialogs.informationalviewer.component.InformationalTextField;

import java.util.regex.Matcher;

class PostalCodeComponent extends InformationalTextField {

	public PostalCodeComponent() {
		super("Postal / Zip Code", 10);
		textField.setText(RegistrationPanel.REGISTRATION.getPostalCode());
	}

	@Override
	public boolean isInfoValid() {
		// if disabled then no postal is needed
		if (!textField.isEnabled()) {
			return true;
		}

		// The text is upper-cased only for matching, and matches() requires the whole string to
		// fit the pattern; acceptInfo saves the text in the case it was typed.
		Matcher m = RegistrationPanel.POSTAL_CODE_PATTERN.matcher(textField.getText().toUpperCase());
		return m.matches();
	}

	@Override
	public String getInValidInfoResponse() {
		return "Postal Code / Zip invalid.";
	}

	

	@Override
	public void acceptInfo() {
		RegistrationPanel.REGISTRATION.setPostalCode(textField.getText());
	}

}
