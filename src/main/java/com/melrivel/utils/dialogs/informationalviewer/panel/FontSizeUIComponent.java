/*
 * Offers a size choice for the user-interface font, built from the minimum print size of the
 * resolved UI font family. It is enabled only while the viewer size is CUSTOM, and only then is
 * the choice written back to Config.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;

import javax.swing.DefaultComboBoxModel;

class FontSizeUIComponent extends InformationalComboBox{
	
	public FontSizeUIComponent() {
		super("Size", 20);
		
		String fontFamily = "Arial";

		// A null family keeps Arial, and the logical "Dialog" family is also replaced by Arial.
		if(Config.Instance().getDefaultUIFontFamily() != null) {
			fontFamily = Config.Instance().getDefaultUIFontFamily();
			if(fontFamily.equalsIgnoreCase("Dialog")) {
				fontFamily = "Arial";
			}
		}
		
		if(!FontFamilies.fontSupported(fontFamily)) { // check to see if the default UI font is installed, if not, use the first one in the list
			// Falls back to the first installed family, or to null if there are none.
			fontFamily = FontFamilies.getFamilyStream().findFirst().orElse(null);
		}
		
		Object[] fontSizes = FontSizeTool.makeFontSizes(FontFamilies.getMinimumDigitalPrintFontSize(fontFamily));
		
		comboBox.setModel(new DefaultComboBoxModel<>(fontSizes));

		comboBox.setSelectedItem(Integer.parseInt(Config.Instance().getDefaultUIFontSize()));

		comboBox.setEnabled(Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM));
	}

	public void acceptInfo() {
			if(Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM)) {
				// The cast relies on makeFontSizes filling the model with Integer values.
				Config.Instance().setDefaultUIFontSize(Integer.toString((Integer)comboBox.getSelectedItem()));
			}
	}
}
