/*
 * Checkbox setting whose initial state is read from Config at construction. acceptInfo writes the
 * checkbox state back, so toggles that are never accepted never reach Config.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class AskRevisionComponent extends InformationalCheckBox {

  public AskRevisionComponent() {
    super("Promt for Revision Changes on Import");
    checkBox.setSelected(Config.Instance().isAskAboutRevisionOnImport());
    checkBox.setToolTipText("For each part that has a revision change, ask about whether to do the mod");
  }

  @Override
  public void acceptInfo() {
    Config.Instance().setAskAboutRevisionOnImport(checkBox.isSelected());
  }

}
