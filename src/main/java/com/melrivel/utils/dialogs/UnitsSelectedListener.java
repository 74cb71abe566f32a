/*
 * Resets the digits spinner and rebuilds the grid X and Y spinner models when a units combo box
 * changes, but only after setActive has been called. If "inches" is selected, ignoring case, grid
 * sizes from Config are rounded to 0.1 and kept within 0.1 to 20. Any other selection converts
 * them with Units.UNITS.MM.convert and rounds them to 0.5 inside the converted range.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.things.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

class UnitsSelectedListener implements ActionListener {

	private JSpinner digitsSpinner;
	private JSpinner gridXSpin;
	private JSpinner gridYSpin;
	/**
	 * Events are ignored while this is false, and only setActive sets it; nothing here turns it
	 * back off.
	 */
	private boolean active;
	public UnitsSelectedListener(JSpinner digitsSpinner, JSpinner gridXSpin, JSpinner gridYSpin) {
		super();
		this.digitsSpinner = digitsSpinner;
		this.gridXSpin = gridXSpin;
		this.gridYSpin = gridYSpin;
		this.active = false;
	}
	
	public void setActive() {
		this.active = true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.active && e.getSource() instanceof JComboBox) {
			
			JComboBox unitsBox = (JComboBox) e.getSource();
			Config conf = Config.Instance();
			String unitsStr = unitsBox.getSelectedItem().toString();				
			if (unitsStr.equalsIgnoreCase("inches")) {
				// change the number of digits displayed
				this.digitsSpinner.setValue(new Integer(3));
				
				// change the grid size
				double increment = 0.1;
				double value = conf.getGridSizeX();
				// Rounds to one decimal place before clamping: 0.26 becomes round(2.6) = 3, which
				// gives 0.3. The clamp matters because SpinnerNumberModel rejects a value outside
				// its minimum and maximum.
				value = Math.round(value * 10) / 10.0;
				if( value < .1 ){
					value = .1;
				}
				if( value > 20){
					value = 20;
				}
				SpinnerModel model = new SpinnerNumberModel(value, .1, 20, increment);
				this.gridXSpin.setModel(model);
				
				value = conf.getGridSizeY();
				value = Math.round(value * 10) / 10.0;
				if( value < .1 ){
					value = .1;
				}
				if( value > 20){
					value = 20;
				}
				
				model = new SpinnerNumberModel( value , .1, 20, increment);
				this.gridYSpin.setModel(model);
				
			} else {
				this.digitsSpinner.setValue(new Integer(1));
				
				double increment = 0.5;
				double value = Units.UNITS.MM.convert(conf.getGridSizeX(), Units.UNITS.INCHES);
				// Rounds to the nearest half step: 12.7 becomes round(25.4) = 25, which gives
				// 12.5.
				value = Math.round(value * 2) / 2.0;
				// keep the grid size within the 0.1 to 20 inch range, expressed in mm
				if (value < Units.UNITS.MM.convert(0.1, Units.UNITS.INCHES)) {
					value = Math.round(
							0.5 + Units.UNITS.MM.convert(0.1, Units.UNITS.INCHES) * 2) / 2;
				}
				if (value > Units.UNITS.MM.convert(20, Units.UNITS.INCHES)) {
					// Truncating twice the converted maximum before halving gives a half step that
					// is not above the model's maximum.
					value = ((int) (Units.UNITS.MM.convert(20, Units.UNITS.INCHES) * 2)) / 2.0;
				}

				SpinnerModel model = new SpinnerNumberModel(value, Units.UNITS.MM.convert(0.1, Units.UNITS.INCHES),
						Units.UNITS.MM.convert(20, Units.UNITS.INCHES), increment);
				this.gridXSpin.setModel(model);

				value = Units.UNITS.MM.convert(conf.getGridSizeY(), Units.UNITS.INCHES);
				value = Math.round(value * 2) / 2.0;
				if (value < Units.UNITS.MM.convert(0.1, Units.UNITS.INCHES)) {
					value = Math.round(
							0.5 + Units.UNITS.MM.convert(0.1, Units.UNITS.INCHES) * 2) / 2;
				}
				if (value > Units.UNITS.MM.convert(20, Units.UNITS.INCHES)) {
					value = ((int) (Units.UNITS.MM.convert(20, Units.UNITS.INCHES) * 2)) / 2.0;
				}

				model = new SpinnerNumberModel(value,
						Units.UNITS.MM.convert(0.1, Units.UNITS.INCHES),
						Units.UNITS.MM.convert(20, Units.UNITS.INCHES), increment);

				this.gridYSpin.setModel(model);
			}
		}
	}
}
