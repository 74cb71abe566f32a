/*
 * Password entry row built on InformationalTextField.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.dialogs.informationalviewer.component.InformationalTextField;

import javax.swing.JPasswordField;

class PasswordComponent extends InformationalTextField {

	public PasswordComponent() {
		super("Password", 15);
		// Replaces the plain field the superclass created with a 15-column JPasswordField, so
		// typed characters are masked.
		textField = new JPasswordField(15);
	}

	@Override
	public void acceptInfo() {
		
	}

}
