/*
 * Degree unit that yields doubles. replaceUnits returns definitions unchanged, unlike the
 * formulaic angle unit, which converts to degrees.
 */
package com.melrivel.formula.units;

import com.melrivel.formula.ParameterSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DegreesUnit extends Unit {

    @Override
    public DATA_TYPE unitResultsIn() {
        return DATA_TYPE.DOUBLE;
    }

    public DegreesUnit(String label) {
        super(label);
    }

    public static DegreesUnit importYAML(Map<String, Object> unitMap) {
        DegreesUnit u = null;
        // Only the labels "°" and "degrees" are accepted, and both become a unit labelled "°". Any
        // other label returns null.
        if (unitMap.get("label").equals("°") || unitMap.get("label").equals("degrees")) {
            u = new DegreesUnit("°");
        }
        return u;
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String, Object> unitAttributes = new LinkedHashMap<>();
        unitAttributes.put("label", getLabel());
        unitList.add(unitAttributes);
    }

    @Override
    public String replaceUnits(String definition, ParameterSet parent) {
        return definition;
    }

}
