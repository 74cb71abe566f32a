/*
 * A combo box of every Config.ERROR_VALIDATION value. It is preselected from the stored
 * error-validation setting and saved back through setErrorValidation when acceptInfo runs.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;

import javax.swing.DefaultComboBoxModel;

class ErrorResponseComponent extends InformationalComboBox {
  public ErrorResponseComponent() {
    super("Error Response", 20);

    comboBox.setModel(new DefaultComboBoxModel<>(Config.ERROR_VALIDATION.values()));
    comboBox.setSelectedItem(Config.Instance().getDoERROR_VALIDATION());
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setErrorValidation((Config.ERROR_VALIDATION)comboBox.getSelectedItem());
  }
}
