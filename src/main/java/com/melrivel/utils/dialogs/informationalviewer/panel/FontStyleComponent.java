/*
 * Lets the user pick the default font style from the names in FontStyleMap. It starts from the
 * configured style, or from "Regular" when none is set, and stores the selection in Config on
 * accept.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import javax.swing.DefaultComboBoxModel;

class FontStyleComponent extends InformationalComboBox{

	public FontStyleComponent() {
		super("Style", 20);
		comboBox.setModel(new DefaultComboBoxModel<>(FontStyleMap.getStyleStrs()));
		
		 if(Config.Instance().getDefaultFontStyle() != null) {
			 comboBox.setSelectedItem(Config.Instance().getDefaultFontStyle());
		 } else {
			 comboBox.setSelectedItem("Regular");
		 }
	}

	public void acceptInfo() {
		Config.Instance().setDefaultFontStyle((String)comboBox.getSelectedItem());
	}
}
