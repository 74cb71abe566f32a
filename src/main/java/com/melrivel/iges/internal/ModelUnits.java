/*
 * Maps the application's display units to the three unit choices this exporter supports. Each
 * choice supplies an IGES unit code, a designer unit and a unit name string. getCurrentUnitType
 * reads the configured display units to pick a choice.
 */
package com.melrivel.iges.internal;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;

/** Contains information designating valid iges units */
public class ModelUnits {

	/** Constants for different types of units.  Also provides name and code values for user interface. */
	public static enum UNIT_TYPES {
		INCHES,
		MILLIMETERS,
		CENTIMETERS;
		
		public Integer getCode() {
			switch(this) {
			case INCHES:
				return 1;
			case MILLIMETERS:
				return 2;
			case CENTIMETERS:
				return 10;
			}
			// Runs only for a constant that has no case; it logs an error and returns -1.
			Logger.getInstance().addEntry("error", "programmer forgot a case: " + this.toString());
			return -1;
		}
		
		public Units.UNITS getDesignerUnits() {
			switch(this) {
			case INCHES:
				return Units.UNITS.INCHES;
			case MILLIMETERS:
				return Units.UNITS.MM;
			case CENTIMETERS:
				return Units.UNITS.CM;
			}
			Logger.getInstance().addEntry("error", "programmer forgot a case" + this.toString());
			return Units.UNITS.INCHES;
		}
		
		public String getUnitName() {
			switch(this) {
			case INCHES:
				// Names are in IGES Hollerith form, a character count followed by H and then the
				// text, so 4HINCH carries the four characters INCH.
				return "4HINCH";
			case MILLIMETERS:
				return "2HMM";
			case CENTIMETERS:
				return "2HCM";
			}
			Logger.getInstance().addEntry("error", "programmer forgot a case: " +this.toString());
			return "";
		}
	}

	public static UNIT_TYPES getCurrentUnitType() {
		switch(Config.Instance().getDisplayUnits()) {
		case CM:
			return UNIT_TYPES.CENTIMETERS;
		case INCHES:
			return UNIT_TYPES.INCHES;
		case MM:
			return UNIT_TYPES.MILLIMETERS;
		}
		// A display unit with no case is logged and falls back to inches.
		Logger.getInstance().addEntry("error", "Programmer missed a case");
		return UNIT_TYPES.INCHES;
	}
}
