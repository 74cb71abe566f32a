/*
 * A combo box for the UI font family, filled with FontFamilies names and preselected from Config's
 * UI font family, with "Dialog" shown as Arial.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;
import com.melrivel.utils.gui.FontFamilies;

import javax.swing.DefaultComboBoxModel;

class FontFamilyUIComponent extends InformationalComboBox {

  public FontFamilyUIComponent() {
    super("Family", 20);

    comboBox.setModel(new DefaultComboBoxModel<>(FontFamilies.getFamilyStrs()));
    String fontFamily = "Arial";
    if (Config.Instance().getDefaultUIFontFamily() != null) {
      fontFamily = Config.Instance().getDefaultUIFontFamily();
      if (fontFamily.equalsIgnoreCase("Dialog")) {
        fontFamily = "Arial";
      }
      comboBox.setSelectedItem(fontFamily);
    }

    // Enabled only while the viewer size is CUSTOM. acceptInfo likewise saves only in CUSTOM mode,
    // so a family picked under another size is not stored.
    comboBox.setEnabled(Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM));
  }

  @Override
  public void acceptInfo() {
    if (Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM)) {
      Config.Instance().setDefaultUIFontFamily((String)comboBox.getSelectedItem());
    }
  }
}
