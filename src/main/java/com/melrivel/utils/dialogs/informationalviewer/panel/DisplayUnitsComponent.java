/*
 * A combo box listing every Units.UNITS value. It starts at the display units stored in Config and
 * writes the chosen value back to Config when acceptInfo runs.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.things.Units;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;

import javax.swing.DefaultComboBoxModel;

class DisplayUnitsComponent extends InformationalComboBox {

  public DisplayUnitsComponent() {
    super("Display Units", 20);

    comboBox.setModel(new DefaultComboBoxModel<>(Units.UNITS.values()));
    comboBox.setSelectedItem(Config.Instance().getDisplayUnits());
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setDisplayUnits((Units.UNITS)comboBox.getSelectedItem());
  }
}
