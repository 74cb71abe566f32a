/*
 * Checkbox for cutting a face where a cutout crosses the boundary; it is loaded from Config when
 * built and saved back only in acceptInfo.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class CutFaceComponent extends InformationalCheckBox {

  public CutFaceComponent() {
    super("Cut Face");
    checkBox.setToolTipText("Whenever a cutout intersects the boundary, cut the face.");
    checkBox.setSelected(Config.Instance().isCutFace());
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setCutFace(checkBox.isSelected());
  }

}
