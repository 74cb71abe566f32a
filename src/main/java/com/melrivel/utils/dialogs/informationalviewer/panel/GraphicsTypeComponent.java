/*
 * Combo box over every GRAPHICS_TYPE_DEFAULT constant. It is preselected with the configured
 * always-use graphics type and saves the chosen constant back to Config on accept.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;

import javax.swing.DefaultComboBoxModel;

class GraphicsTypeComponent extends InformationalComboBox{

	public GraphicsTypeComponent() {
		super("Graphics Type", 20);
		comboBox.setModel(new DefaultComboBoxModel<>(Config.GRAPHICS_TYPE_DEFAULT.values()));
		comboBox.setSelectedItem(Config.Instance().getAlwaysUseGraphicsType());
	}

	public void acceptInfo() {
		Config.Instance().setAlwaysUseGraphicsType(((Config.GRAPHICS_TYPE_DEFAULT) comboBox.getSelectedItem()));
	}
}
