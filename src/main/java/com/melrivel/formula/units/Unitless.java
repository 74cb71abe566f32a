/*
 * A unit that leaves formula text unchanged, results in doubles, and exports only its fixed label
 * "Unitless", which Unit.importYAML matches to rebuild it.
 */
package com.melrivel.formula.units;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Unitless extends Unit{

    public Unitless() {
        super("Unitless");
    }
    @Override
    public void exportPD(List<Object> unitList) {
        //create map of all attributes and then add the map
        Map<String,Object> unitAttributes = new LinkedHashMap<String, Object>();
        unitAttributes.put("label", this.getLabel());
        unitList.add(unitAttributes);
    }

    @Override
    public String replaceUnits(String toReplace, ParameterSet context) throws BadFormulaException {
        // Returns the input as is, so context is never read and no BadFormulaException is thrown.
        return toReplace;
    }

    @Override
    public DATA_TYPE unitResultsIn() {
        return DATA_TYPE.DOUBLE;
    }

}
