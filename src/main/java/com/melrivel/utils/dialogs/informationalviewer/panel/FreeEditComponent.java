/*
 * Check box mirroring Config's free-editing flag, which governs dragging objects. It starts from
 * the stored value and writes its state back on accept.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class FreeEditComponent extends InformationalCheckBox {

	public FreeEditComponent() {
		super("Allow Free Editing (Dragging Objects)");
		checkBox.setToolTipText("Allow Drag-Editing of components");
		checkBox.setSelected(Config.Instance().isAllowFreeEditing());
	}

	public void acceptInfo() {
		Config.Instance().setAllowFreeEditing(checkBox.isSelected());
	}
}
