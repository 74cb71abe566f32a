/*
 * Registration text field for the company, prefilled from the shared REGISTRATION object and
 * written back on accept.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.dialogs.informationalviewer.component.InformationalTextField;

class CompanyComponent extends InformationalTextField {

  public CompanyComponent() {
    super("Company", 15);
    textField.setText(RegistrationPanel.REGISTRATION.getCompany());
  }
  
  @Override
  public boolean isInfoValid() {
    // Any non-empty text passes, including text made only of spaces.
    return textField.getText().length() > 0;
  }
  
  @Override
  public String getInValidInfoResponse() {
    return "Company field is not set.";
  }
  
  @Override
  public void acceptInfo() {
    RegistrationPanel.REGISTRATION.setCompany(textField.getText());
  }

}
