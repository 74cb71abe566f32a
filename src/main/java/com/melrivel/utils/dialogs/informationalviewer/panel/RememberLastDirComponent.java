/*
 * A checkbox for the remember-last-directory setting that starts from the config's current value
 * and writes the checked state back to Config only when acceptInfo runs.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class RememberLastDirComponent extends InformationalCheckBox {

    public RememberLastDirComponent() {
        super("Remember Last Directory");
        checkBox.setToolTipText("Remember the last directory");
        checkBox.setSelected(Config.Instance().isRememberFilePath());
    }

    @Override
    public void acceptInfo() {
        Config.Instance().setRememberFilePath(checkBox.isSelected());
    }
}
