/*
 * Slider that shows the grid alpha (0 to 255 in Config) as a 0 to 100 percentage. For example,
 * alpha 128 shows as round(50.2) = 50 and saves back as round(127.5) = 128.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalSlider;

import javax.swing.DefaultBoundedRangeModel;

class GridOpacityComponent extends InformationalSlider{

	public GridOpacityComponent() {
		super("Opacity");
		
		slider.setModel(new DefaultBoundedRangeModel((int)Math.round(Config.Instance().getGridAlpha() / 2.55), 0, 0, 100));
		slider.setValue((int)Math.round(Config.Instance().getGridAlpha() / 2.55));
	}
	
	public void acceptInfo() {
		Config.Instance().setGridAlpha((int)Math.round(slider.getValue() * 2.55));
	}
}
