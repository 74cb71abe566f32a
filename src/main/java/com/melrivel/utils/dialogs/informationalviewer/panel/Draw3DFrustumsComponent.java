/*
 * A check box bound to Config's frustum-drawing flag. It is initialised from isShowFrustums and
 * saved through setShowFrustums.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class Draw3DFrustumsComponent extends InformationalCheckBox {
  public Draw3DFrustumsComponent() {
    super("Draw 3D Frustums");

    checkBox.setSelected(Config.Instance().isShowFrustums());
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setShowFrustums(checkBox.isSelected());
  }
}
