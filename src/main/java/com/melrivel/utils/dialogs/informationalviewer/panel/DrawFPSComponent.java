/*
 * A check box for drawing the Editor3D frame rate. Its initial state comes from isShowEditor3DFPS,
 * and acceptInfo writes the checked state through setShowFPS.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class DrawFPSComponent extends InformationalCheckBox {
  public DrawFPSComponent() {
    super("Draw FPS Editor3D");

    checkBox.setSelected(Config.Instance().isShowEditor3DFPS());
    checkBox.setToolTipText("Draws the FPS of the Editor3D");
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setShowFPS(checkBox.isSelected());
  }
}
