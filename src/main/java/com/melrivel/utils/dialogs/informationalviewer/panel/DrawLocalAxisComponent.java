/*
 * A check box bound to Config's local-axis flag. It is read from isDrawLocalAxis on construction
 * and stored back through setDrawLocalAxis in acceptInfo.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class DrawLocalAxisComponent extends InformationalCheckBox {
  public DrawLocalAxisComponent() {
    super("Draw Local Axis");

    checkBox.setSelected(Config.Instance().isDrawLocalAxis());
    checkBox.setToolTipText("Whenever Attachment2D is being drawn, draw local coordinate axis");
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setDrawLocalAxis(checkBox.isSelected());
  }
}
