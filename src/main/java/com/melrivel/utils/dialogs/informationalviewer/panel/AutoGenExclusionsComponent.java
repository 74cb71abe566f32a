/*
 * Combo box listing every AUTOGENERATE_EXCLUSION_ZONES value, preselected from Config, that writes
 * the choice back on accept.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;

import javax.swing.DefaultComboBoxModel;

class AutoGenExclusionsComponent extends InformationalComboBox {

  public AutoGenExclusionsComponent() {
    super("Autodenerate Exculsion Zones", 20);
    comboBox.setModel(new DefaultComboBoxModel<>(Config.AUTOGENERATE_EXCLUSION_ZONES.values()));
    comboBox.setSelectedItem(Config.Instance().getAlwaysAutogenerateExclusionZones());
  }
  
  @Override
  public void acceptInfo() {
    Config.Instance().setAlwaysAutogenerateExclusionZones((Config.AUTOGENERATE_EXCLUSION_ZONES) comboBox.getSelectedItem());
    
    // The check reads back the value just stored in Config. Choosing ASK also clears the
    // never-show flag, so the exclusion zones dialog can appear again.
    if (Config.Instance().getAlwaysAutogenerateExclusionZones() == Config.AUTOGENERATE_EXCLUSION_ZONES.ASK) {
      Config.Instance().setNeverShowAutogenerateExclusionZonesDialog(false);
    }
  }

}
