/*
 * Spinner for the grid's Y size, shown in the user's display units and converted back to stored
 * units on accept.
 */
package com.melrivel.utils.dialogs.informationalviewer.panel;

import com.melrivel.config.Config;
import com.melrivel.utils.dialogs.informationalviewer.component.InformationalSpinner;

import javax.swing.SpinnerNumberModel;

class GridHeightComponent extends InformationalSpinner{
		
	public GridHeightComponent() {
		super("Grid Height", 20);
		double currentValue = userUnitConverter.toDisplay(Config.Instance().getGridSizeY());
		// Bounds are widened to include the current value, so a stored size below 0.001 or above
		// 20.0 still fits the model instead of being rejected.
		double minValue = Math.min(currentValue, userUnitConverter.toDisplay(0.001));
		double maxValue = Math.max(currentValue, userUnitConverter.toDisplay(20.0));
		spinner.setModel(new SpinnerNumberModel(currentValue, minValue, maxValue, userUnitConverter.toDisplay(0.1)));
		spinner.setValue(currentValue);
	}

	public void acceptInfo() {
		double sizeY = userUnitConverter.fromDisplay((double) spinner.getValue());
		Config.Instance().setGridSizeY(sizeY);
	}
}
