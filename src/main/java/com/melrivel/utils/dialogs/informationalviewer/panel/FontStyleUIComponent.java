/*
 * Same style picker as the default-font one, but bound to the UI font style. Like the UI size
 * picker, it is enabled and saved only while the viewer size is CUSTOM.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import javax.swing.DefaultComboBoxModel;

class FontStyleUIComponent extends InformationalComboBox{

	public FontStyleUIComponent() {
		super("Style", 20);
		comboBox.setModel(new DefaultComboBoxModel<>(FontStyleMap.getStyleStrs()));
		
		 if(Config.Instance().getDefaultUIFontStyle() != null) {
			 comboBox.setSelectedItem(Config.Instance().getDefaultUIFontStyle());
		 } else {
			 comboBox.setSelectedItem("Regular");
		 }

		comboBox.setEnabled(Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM));
	}

	public void acceptInfo() {
			// The viewer size is read again at accept time rather than remembered from
			// construction, so whatever Config holds then decides whether the style is kept.
			if(Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM)) {
				Config.Instance().setDefaultUIFontStyle((String)comboBox.getSelectedItem());
			}
	}
}
