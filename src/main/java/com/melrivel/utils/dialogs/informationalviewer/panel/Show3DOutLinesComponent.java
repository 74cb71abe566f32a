/*
 * A checkbox for drawing outlines in the 3D view, loaded from Config and stored back to Config
 * only when acceptInfo runs.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class Show3DOutLinesComponent extends InformationalCheckBox {
    public Show3DOutLinesComponent() {
        super("Show Outlines in 3D View");
        checkBox.setSelected(Config.Instance().isRenderOutlinesIn3D());

    }

    @Override
    public void acceptInfo() {
        Config.Instance().setRenderOutlinesIn3D(checkBox.isSelected());
    }
}
