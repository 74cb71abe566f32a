/*
 * Spinner for the number of decimal digits shown, from 0 to 6 in steps of 1. It starts at the
 * display unit provider's current digit count and is saved to Config on accept.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalSpinner;

import javax.swing.SpinnerNumberModel;

class DecimalPlacesComponent extends InformationalSpinner {

  public DecimalPlacesComponent() {
    super("Decimal Places", 20);
    // An initial value outside 0 to 6 makes SpinnerNumberModel throw IllegalArgumentException.
    SpinnerNumberModel spinnerModel = new SpinnerNumberModel(Guicer.getInjector().getInstance(DisplayUnitProvider.class).displayDigits(), 0, 6, 1);
    spinner.setModel(spinnerModel);
  }

  @Override
  public void acceptInfo() {
    Integer digits = (Integer) spinner.getValue(); 
    Config.Instance().setDecimalDigitsForDisplay(digits);
  }
  
}
