/*
 * Name text field, prefilled from the shared RegistrationPanel.REGISTRATION and written back to it
 * by acceptInfo.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.dialogs.informationalviewer.component.InformationalTextField;

class NameComponent extends InformationalTextField {

	public NameComponent() {
		super("Name", 15);
		textField.setText(RegistrationPanel.REGISTRATION.getName());
	}

	@Override
	public boolean isInfoValid() {
		// Any non-empty text passes, including text made only of spaces.
		return textField.getText().length() > 0;
	}

	@Override
	public String getInValidInfoResponse() {
		return "Name field is not set.";
	}

	

	@Override
	public void acceptInfo() {
		RegistrationPanel.REGISTRATION.setName(textField.getText());
	}

}
