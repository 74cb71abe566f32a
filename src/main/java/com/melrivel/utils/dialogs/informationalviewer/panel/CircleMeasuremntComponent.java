/*
 * Two-button radio group choosing between diameter and radius for circle measurement, preselected
 * from the Config flag and saved back on accept.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalRadioGroupComponent;

class CircleMeasuremntComponent extends InformationalRadioGroupComponent {

  public CircleMeasuremntComponent() {
    this.setTextName("Circle Measuremnt");
    this.addButton("Diameter");
    this.addButton("Radius");
    if (Config.Instance().isUseDiameterForCircles()) {
      this.getButton("Diameter").setSelected(true);
    }
    else {
      this.getButton("Radius").setSelected(true);
    }
  }

  @Override
  public void acceptInfo() {
    // Stores true exactly when Diameter is the selected button, and false for Radius.
    Config.Instance().setUseDiameterForCircles(this.getSelectedButtonName().equals("Diameter"));
  }

}
