/*
 * A combo box of font sizes for the default font. The list is built by FontSizeTool.makeFontSizes,
 * starting from the minimum digital print size of the configured family. acceptInfo saves the
 * chosen size back to Config as a string.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;

import javax.swing.DefaultComboBoxModel;

class FontSizeComponent extends InformationalComboBox {

  public FontSizeComponent() {
    super("Size", 20);

    String fontFamily = "Arial";
    if (Config.Instance().getDefaultFontFamily() != null) {
      fontFamily = Config.Instance().getDefaultFontFamily();
      if (fontFamily.equalsIgnoreCase("Dialog")) {
        fontFamily = "Arial";
      }
    }
    // An unsupported family falls back to the first family FontFamilies lists, or to null if that
    // list is empty.
    if (FontFamilies.fontSupported(fontFamily) == false) {
      fontFamily = FontFamilies.getFamilyStream().findFirst().orElse(null);
    }

    Object[] fontSizes = FontSizeTool.makeFontSizes(FontFamilies.getMinimumDigitalPrintFontSize(fontFamily));

    comboBox.setModel(new DefaultComboBoxModel<>(fontSizes));
    // The stored size is a string and is parsed into an Integer to match the model's items.
    // acceptInfo converts it back with Integer.toString. A non-numeric stored value makes parseInt
    // throw NumberFormatException.
    comboBox.setSelectedItem(Integer.parseInt(Config.Instance().getDefaultFontSize()));
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setDefaultFontSize(Integer.toString((Integer)comboBox.getSelectedItem()));
  }
}
