/*
 * Check box that mirrors the Config flag for never showing the what's-new dialog: it starts from
 * the stored flag, and acceptInfo writes the current selection back.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalCheckBox;

class NeverShowWhatsNewComponent extends InformationalCheckBox {

	public NeverShowWhatsNewComponent() {
		super("Never Show What's New");
		checkBox.setToolTipText("Never show the what's new dialog on startup");
		checkBox.setSelected(Config.Instance().isNeverShowTheseMessages());
	}

	@Override
	public void acceptInfo() {
		Config.Instance().setNeverShowTheseMessages(checkBox.isSelected());
	}
}
