/*
 * A check box bound to Config's draw-important-points flag. It is read on construction, written
 * back by acceptInfo, and explained by a tooltip about face outlines.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class DrawImportantFacePointsComponent extends InformationalCheckBox {
  public DrawImportantFacePointsComponent() {
    super("Draw Important Face Points");

    checkBox.setSelected(Config.Instance().isDrawImportantPoints());
    checkBox.setToolTipText("Whenever face outline is being drawn, draw important points");
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setDrawImportantPoints(checkBox.isSelected());
  }
}
