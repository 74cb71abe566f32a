/*
 * A combo box of font family names from FontFamilies. It is preselected from Config's default font
 * family, and acceptInfo stores the chosen name back.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;
import com.melrivel.utils.gui.FontFamilies;

import javax.swing.DefaultComboBoxModel;

class FontFamilyComponent extends InformationalComboBox {

  public FontFamilyComponent() {
    super("Family", 20);

    comboBox.setModel(new DefaultComboBoxModel<>(FontFamilies.getFamilyStrs()));
    // A stored "Dialog" family, in any letter case, is shown as Arial. If no family is stored,
    // nothing is selected explicitly, so the model's first entry stays selected.
    String fontFamily = "Arial";
    if (Config.Instance().getDefaultFontFamily() != null) {
      fontFamily = Config.Instance().getDefaultFontFamily();
      if (fontFamily.equalsIgnoreCase("Dialog")) {
        fontFamily = "Arial";
      }
      comboBox.setSelectedItem(fontFamily);
    }
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setDefaultFontFamily((String)comboBox.getSelectedItem());
  }
}
