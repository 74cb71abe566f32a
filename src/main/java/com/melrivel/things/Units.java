/*
 * Defines weight units and three length units, inches, centimetres and millimetres, with names,
 * labels, formatting and conversion for plain doubles and formula Values. Each conversion treats
 * the enum constant as the target unit and the argument as the source unit. The static helper
 * treats an internal value as inches and shows it in the display units and decimal digits read
 * from Config.
 */
package com.melrivel.things;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import java.util.ArrayList;

public class Units {

    public enum WEIGHT_UNITS {
        KG, LBS;
    }

    public enum UNITS {
        INCHES, CM, MM;

        /**
         * In these switches the default branch logs and returns a fallback; with all three
         * constants covered it is not reached.
         */
        public String getName() {
            switch (this) {
                case INCHES:
                    return "Inches";
                case CM:
                    return "CM";
                case MM:
                    return "MM";
                default:
                    Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                    return "";
            }
        }

        public boolean isMetric() {
            switch (this) {
                case INCHES:
                    return false;
                case CM:
                    return true;
                case MM:
                    return true;
                default:
                    Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                    return false;
            }
        }

        public String getLabel() {
            switch (this) {
                case INCHES:
                    // The inch label is a double-quote mark.
                    return "\"";
                case CM:
                    return "cm";
                case MM:
                    return "mm";
                default:
                    Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                    return "";
            }
        }

        /**
         * digits goes straight into the format pattern: INCHES.formatNum(2.5, 2) gives 2.50" and
         * MM.formatNum(2.5, 2) gives 2.50mm.
         */
        public String formatNum(double num, int digits) {
            switch (this) {
                case INCHES:
                    return String.format("%." + digits + "f\"", num);
                case CM:
                    return String.format("%." + digits + "fcm", num);
                case MM:
                    return String.format("%." + digits + "fmm", num);
                default:
                    Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                    return Double.toString(num);
            }
        }

        public String formatNumNoLabel(double num, int digits) {
            // Ignores the unit, so the output is the same for every constant.
            return String.format("%." + digits + "f", num);
        }

        /**
         * Converts num from fromUnits into this unit: MM.convert(2, INCHES) is 50.8 and
         * INCHES.convert(254, MM) is 10.0.
         */
        public double convert(double num, UNITS fromUnits) {
            switch (this) {
                case INCHES:
                    switch (fromUnits) {
                        case INCHES:
                            return num;
                        case CM:
                            return num / 2.54;
                        case MM:
                            return num / 25.4;
                        default:
                            Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                            return num;
                    }
                case CM:
                    switch (fromUnits) {
                        case INCHES:
                            return num * 2.54;
                        case CM:
                            return num;
                        case MM:
                            return num / 10.0;
                        default:
                            Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                            return num;
                    }
                case MM:
                    switch (fromUnits) {
                        case INCHES:
                            return num * 25.4;
                        case CM:
                            return num * 10.0;
                        case MM:
                            return num;
                        default:
                            Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                            return num;
                    }
                default:
                    Logger.getInstance().addEntry("debug", "User forgot a case: " + this.toString());
                    return num;
            }
        }

        /**
         * Same factors as the double version, applied through Value arithmetic with string
         * operands that may throw BadFormulaException; same-unit cases return a new Value instead
         * of num.
         */
        public Value convert(Value num, UNITS fromUnits) throws BadFormulaException {
            switch (this) {
                case INCHES:
                    switch (fromUnits) {
                        case INCHES:
                            return new Value(num);
                        case CM:
                            return num.divide("2.54");
                        case MM:
                            return num.divide("25.4");
                        default:
                            return new Value(num);
                    }
                case CM:
                    switch (fromUnits) {
                        case INCHES:
                            return num.multiply("2.54");
                        case CM:
                            return new Value(num);
                        case MM:
                            return num.divide("10");
                        default:
                            return new Value(num);
                    }
                case MM:
                    switch (fromUnits) {
                        case INCHES:
                            return num.multiply("25.4");
                        case CM:
                            return num.multiply("10");
                        case MM:
                            return new Value(num);
                        default:
                            return new Value(num);
                    }
                default:
                    return new Value(num);
            }
        }

        public String convertAndFormat(double num, UNITS fromUnits, int digits) {
            // INCHES.convertAndFormat(25.4, MM, 1) converts to 1.0 and formats it as 1.0".
            return formatNum(convert(num, fromUnits), digits);
        }

        public String convertAndFormatNoLabel(double num, UNITS fromUnits, int digits) {
            return formatNumNoLabel(convert(num, fromUnits), digits);
        }

        /**
         * Names follow declaration order: Inches, CM, MM.
         */
        public static String[] getStrings(){
            ArrayList<String> labels = new ArrayList<>();
            for(UNITS u : UNITS.values()){
                labels.add(u.getName());
            }
            
            return labels.toArray(new String[0]);
        }
    }

    public static String formatedUnitsInches(double internalVal) {
        // With display units MM and two digits, an internal value of 1 becomes 25.40 with no
        // label.
        Config c = Config.Instance();
        UNITS dUnits = c.getDisplayUnits();
        return dUnits.formatNumNoLabel(dUnits.convert(internalVal, UNITS.INCHES), c.getDecimalDigitsForDisplay());
    }
}
