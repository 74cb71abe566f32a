/*
 * A check box bound to Config's additional-axis flag. Its initial state is read from Config on
 * construction, and acceptInfo stores the checked state back.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class Draw3DAxisComponent extends InformationalCheckBox {
  public Draw3DAxisComponent() {
    super("Draw 3D Axis");

    checkBox.setToolTipText("Decorates with axis");
    checkBox.setSelected(Config.Instance().isShowAdditionalAxis());
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setShowAdditionalAxis(checkBox.isSelected());
  }
}
