/*
 * Radio group for the four interface sizes, stacked vertically. It maps Config.VIEWER_SIZE to a
 * button name when built and maps the selected name back on accept. The names passed to
 * addButtonSupportInfo are the keys used by getButton and by the accept switch, so renaming one
 * means changing all three places.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalRadioGroupComponent;

import java.awt.Color;

class InterfaceSizeComponent extends InformationalRadioGroupComponent {

	public InterfaceSizeComponent() {
		super();
		setTextName("Interface Size");
		addButtonSupportInfo("Compact", " - For laptops and low-resolution monitors. Provides maxium working space.");
		addButtonSupportInfo("Standard", " - For medium-resolution.");
		addButtonSupportInfo("Large", " - For 4k screens, high-resolution monitors or touch screens.");
		addButtonSupportInfo("Custom", " - Set the font and button sizes custom.");
		
		Config.VIEWER_SIZE size = Config.Instance().getViewerSize();
		
		switch(size) {
		case COMPACT:
			getButton("Compact").setSelected(true);
			break;
		case STANDARD:
			getButton("Standard").setSelected(true);
			break;
		case LARGE:
			getButton("Large").setSelected(true);
			break;
		case CUSTOM:
			getButton("Custom").setSelected(true);
			break;
		// Any unexpected size selects Compact, matching the fallback in acceptInfo.
		default:
			getButton("Compact").setSelected(true);
		}
		
		setHorizontal(false);
	}

	public void acceptInfo() {
		switch (getSelectedButtonName()) {
		case "Compact":
			Config.Instance().setViewerSize(Config.VIEWER_SIZE.COMPACT);
			break;
		case "Standard":
			Config.Instance().setViewerSize(Config.VIEWER_SIZE.STANDARD);
			break;
		case "Large":
			Config.Instance().setViewerSize(Config.VIEWER_SIZE.LARGE);
			break;
		case "Custom":
			Config.Instance().setViewerSize(Config.VIEWER_SIZE.CUSTOM);
			break;
		default:
			Config.Instance().setViewerSize(Config.VIEWER_SIZE.COMPACT);
		}
	}
	
	/**
	 * Recolours every descendant of the group too, so the button and label backgrounds match the
	 * container.
	 */
	public void setBackGroundColor(Color background) {
		super.setBackGroundColor(background);
		AWTUtils.getAllComponents(getComponent()).stream().forEach(comp ->	comp.setBackground(background));
	}
}
