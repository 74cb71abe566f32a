/*
 * Registration combo box for the country; it is valid only with a non-empty selection and is
 * written to the shared REGISTRATION object on accept.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;

class CountryComponent extends InformationalComboBox {
  
  public CountryComponent() {
    super("Country", 32);
  }
  
  @Override
  public boolean isInfoValid() {
    if (comboBox.getSelectedItem() != null) {
      return comboBox.getSelectedItem().toString().length() > 0;
    }
    
    return false;
  }
  
  @Override
  public String getInValidInfoResponse() {
    return "Country not selected.";
  }
  
  @Override
  public void acceptInfo() {
    // Assumes isInfoValid passed, since a null selection would throw here.
    RegistrationPanel.REGISTRATION.setCountry(comboBox.getSelectedItem().toString());
  }

}
