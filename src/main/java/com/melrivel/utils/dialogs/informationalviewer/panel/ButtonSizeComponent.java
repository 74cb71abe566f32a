/*
 * Button size combo box, preselected from Config, that is enabled only while the viewer size is
 * CUSTOM.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalComboBox;
import com.melrivel.viewer.tools.ButtonToolSizeHandler;

import javax.swing.DefaultComboBoxModel;

class ButtonSizeComponent extends InformationalComboBox {

  public ButtonSizeComponent() {
    super("Button Size", 20);
    comboBox.setModel(new DefaultComboBoxModel<>(ButtonToolSizeHandler.BUTTON_SIZE.values()));
    comboBox.setSelectedItem(Config.Instance().getButtonSize());
    comboBox.setEnabled(Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM));
  }

  @Override
  public void acceptInfo() {
    // This rechecks the current viewer size, so with any other size the selection is never saved,
    // matching the disabled combo box.
    if (Config.Instance().getViewerSize().equals(Config.VIEWER_SIZE.CUSTOM)) {
      Config.Instance().setButtonSize((ButtonToolSizeHandler.BUTTON_SIZE) comboBox.getSelectedItem());
    }
  }

}
