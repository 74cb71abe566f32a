/*
 * A second, masked password field that checks its text against the first password component,
 * turning both fields green while they match and white otherwise.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.dialogs.informationalviewer.component.InformationalTextField;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;

class VerifyPasswordComponent extends InformationalTextField{
    public VerifyPasswordComponent(PasswordComponent pword) {
        super("Verify Password", 15);
        // Rebinds the shared static so RegistrationPanel.sendRegistration hashes this password
        // component's text.
        RegistrationPanel.PASSWORD = pword;
        // Replaces textField with a masked 15-column field; the key listener below is attached to
        // this new field.
        textField = new JPasswordField(15);
        textField.addKeyListener(new KeyAdapter(){
           @Override
            public void keyTyped (KeyEvent e) {
                onKeyTyped(e);
            }
        });
    }

    public void onKeyTyped(KeyEvent evt) {
        if(isInfoValid()) {
            RegistrationPanel.PASSWORD.getTextField().setBackground(Color.GREEN);
            getTextField().setBackground(Color.GREEN);
        } else {
            RegistrationPanel.PASSWORD.getTextField().setBackground(Color.white);
            getTextField().setBackground(Color.white);
        }
    }

    @Override
    public boolean isInfoValid() {
        // Plain text equality, so two empty fields count as a match; only typing in this field
        // re-runs the colour check.
        return RegistrationPanel.PASSWORD.getTextField().getText().equals(textField.getText());
    }

    @Override
    public String getInValidInfoResponse() {
        return "Password does not match.";
    }

    @Override
    public void acceptInfo() {
        if(!isInfoValid()) {
            getInValidInfoResponse();
        }
    }
}
