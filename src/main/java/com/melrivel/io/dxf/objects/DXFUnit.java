/*
 * Holds the drawing unit read from a DXF header variable and converts lengths in that unit to
 * inches. consume takes the unit from a group 70 code through unitMap. getUnitCode runs the same
 * map in reverse to give the code back, and convertToInches on the enum scales a single length.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.logger.Logger;
import com.melrivel.things.Units;

import java.util.HashMap;
import java.util.Map;

public class DXFUnit extends DXFHeaderVariable
{


    public static enum DXF_UNITS {
        UNITLESS, INCHES, FEET, MILES, MILLIMETERS, CENTIMETERS, METERS,
        KILOMETERS, MICROINCHES, MILS, YARDS, ANGSTROMS, NANOMETERS, MICRONS,
        DECIMETERS, DECAMETERS, HECTOMETERS, GIGAMETERS, ASTRONOMICAL,
        LIGHT_YEARS, PARSECS;

        /**
         * Multiplies by a fixed inches-per-unit factor; UNITLESS is treated like INCHES and
         * returns the number unchanged. For example, FEET turns 2.5 into 30.0 and MILLIMETERS
         * turns 25.4 into about 1.0.
         */
        public double convertToInches(double num) {
            switch(this) {
                case UNITLESS: return num;
                case INCHES: return    num;
                case FEET: return num * 12.0;
                case MILES: return num * 63360.0;
                case MILLIMETERS: return num * 0.0393700787;
                case CENTIMETERS: return num * 0.393700787;
                case METERS: return num *  39.3700787;
                case KILOMETERS: return num * 39370.0787;
                case MICROINCHES: return num * 0.000001000000;
                case MILS: return num * 0.001000000;
                case YARDS: return num * 36.0;
                case ANGSTROMS: return num * 0.000000003937007870;
                case NANOMETERS: return num * 0.00000003937007870;
                case MICRONS: return num * 0.00003937007870;
                case DECIMETERS: return num * 3.937007870;
                case DECAMETERS: return num * 393.7007870;
                case HECTOMETERS: return num * 3937.007870;
                case GIGAMETERS: return num * 39370078700.0;
                case ASTRONOMICAL: return num * 5889679950000.0;
                case LIGHT_YEARS: return num * 372461748000000000.0;
                case PARSECS: return num * 1214833690000000000.0;
                default:
                    Logger.getInstance().addEntry("silly", "programmer forgot a dxf unit");
                    return num;
            }
        }
    }


    /**
     * Keys are the group 70 value strings "0" to "20", each mapped to a distinct unit, so a unit
     * has at most one code.
     */
    private static final Map<String, DXF_UNITS> unitMap;
    static {
        unitMap = new HashMap<String, DXF_UNITS>();
        unitMap.put("0", DXF_UNITS.UNITLESS);
        unitMap.put("1", DXF_UNITS.INCHES);
        unitMap.put("2", DXF_UNITS.FEET);
        unitMap.put("3", DXF_UNITS.MILES);
        unitMap.put("4", DXF_UNITS.MILLIMETERS);
        unitMap.put("5", DXF_UNITS.CENTIMETERS);
        unitMap.put("6", DXF_UNITS.METERS);
        unitMap.put("7", DXF_UNITS.KILOMETERS);
        unitMap.put("8", DXF_UNITS.MICROINCHES);
        unitMap.put("9", DXF_UNITS.MILS);
        unitMap.put("10", DXF_UNITS.YARDS);
        unitMap.put("11", DXF_UNITS.ANGSTROMS);
        unitMap.put("12", DXF_UNITS.NANOMETERS);
        unitMap.put("13", DXF_UNITS.MICRONS);
        unitMap.put("14", DXF_UNITS.DECIMETERS);
        unitMap.put("15", DXF_UNITS.DECAMETERS);
        unitMap.put("16", DXF_UNITS.HECTOMETERS);
        unitMap.put("17", DXF_UNITS.GIGAMETERS);
        unitMap.put("18", DXF_UNITS.ASTRONOMICAL);
        unitMap.put("19", DXF_UNITS.LIGHT_YEARS);
        unitMap.put("20", DXF_UNITS.PARSECS);

    }


    private DXF_UNITS units;

    public DXF_UNITS getUnits() {
        return units;
    }

    public void setUnits(DXF_UNITS unit) {
        this.units = unit;
    }

    /**
     * Searches the map for the entry whose value is the current unit; because values are unique,
     * HashMap iteration order doesn't affect the result, and a null unit matches nothing and
     * yields "1".
     */
    public String getUnitCode(){
        return unitMap.entrySet().stream()
                .filter(es-> es.getValue().equals(units))
                .findFirst()
                .map(es->es.getKey())
                .orElse("1");
    }

    public DXFUnit() {
        // Starts as UNITLESS, so lengths pass through convertToInches unchanged until a group 70
        // code is consumed.
        this.units = DXF_UNITS.UNITLESS;
    }

    public DXFUnit(String groupVal) {
        super(groupVal);
        this.units = DXF_UNITS.UNITLESS;
    }

    /**
     * Only INCHES, CM and MM have a matching DXF unit; any other value is logged as an error and
     * becomes UNITLESS.
     */
    public DXFUnit(Units.UNITS units) {
        switch(units) {
            case INCHES: this.units = DXF_UNITS.INCHES; break;
            case CM: this.units = DXF_UNITS.CENTIMETERS; break;
            case MM: this.units = DXF_UNITS.MILLIMETERS; break;
            default:
                Logger.getInstance().addEntry("error", "programmer missed a case");
                this.units = DXF_UNITS.UNITLESS;
                break;
        }
    }

    @Override
    public Integer getConsumableRating() {
        // A fixed rating, higher than the 100 that DXFVertex returns.
        return 10000;
    }

    @Override
    public void consume(DXFObject dxfObject) {
        String groupCode = dxfObject.getGroupCode();
        String groupVal = dxfObject.getGroupVal();

        if (groupCode.equals("70")) {
            DXF_UNITS newUnit = unitMap.get(groupVal);
            // A code missing from unitMap, such as "21", leaves the current unit unchanged rather
            // than resetting it.
            if (newUnit != null)
                this.units = newUnit;
        }
    }
}
