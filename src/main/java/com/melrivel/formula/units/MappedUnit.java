/*
 * Unit backed by a label-to-value string map. replaceUnits turns a definition into a string
 * according to the input type and looks that string up as a label. getLabel does the reverse
 * lookup by value. The display lists are the sorted labels, optionally filtered by evaluating each
 * label through a temporary parameter and comparing it with numeric bounds. The result type
 * defaults to STRING and can be set from YAML.
 */
package com.melrivel.formula.units;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MappedUnit extends Unit {

    @Override
    public DATA_TYPE unitResultsIn() {
        return returnType;
    }

    public void setReturnType(DATA_TYPE returnType) {
        this.returnType = returnType;
    }

    // used to convert the label to an actual value if it is different
    //  otherwise it just stores the same string
    protected Map<String, String> convertMap;

    // the type the unit results in
    private DATA_TYPE returnType;
    // the input type decides how a definition is converted before it is looked up
    private DATA_TYPE inputType = DATA_TYPE.STRING;

    public DATA_TYPE getInputType() {
        return inputType;
    }

    public void setInputType(DATA_TYPE inputType) {
        this.inputType = inputType;
    }

    public MappedUnit(String label) {
        super(label);
        returnType = DATA_TYPE.STRING;
    }

    /**
     * Stores the given map object itself, so later changes to it show through this unit.
     */
    public void AddDict(Map conversionMap) {
        convertMap = conversionMap;
    }

    public String getVal(String label) {
        if (convertMap != null && convertMap.keySet().contains(label)) {
            return convertMap.get(label);
        }
        return null;
    }

    /**
     * Reverse lookup by linear scan: it returns the first key in map order whose value equals val,
     * with null-safe equality. If values repeat, which key comes back depends on that order.
     */
    public String getLabel(String val) {
        if (convertMap != null) {
            for (String k : convertMap.keySet()) {
                if (Objects.equals(convertMap.get(k), val)) {
                    return k;
                }
            }
        }
        return null;
    }

    @Override
    public String getDisplayLabel() {
        return "";
    }

    public List<String> getLabelsForDisplay() {
        if (convertMap != null) {
            List<String> retVal = new ArrayList<>(convertMap.keySet());
            Collections.sort(retVal);
            return retVal;
        }
        return null;
    }

    /**
     * Same result as getLabelsWithinValues: sorted labels with both bounds applied.
     */
    public List<String> getLabelsForDisplayWithinValues(Double min, Double max, ParameterSet parameterSet) {
        if (convertMap != null) {
            List<String> retVal = new ArrayList<>(convertMap.keySet());
            Collections.sort(retVal);
            this.removeOutOfBoundsValues(true, min, parameterSet, retVal);
            this.removeOutOfBoundsValues(false, max, parameterSet, retVal);

            return retVal;
        }
        return null;
    }

    public List<String> getLabelsWithinValues(Double min, Double max, ParameterSet parameterSet) {
        if (convertMap != null) {
            List<String> retVal = new ArrayList<>(convertMap.keySet());
            Collections.sort(retVal);
            this.removeOutOfBoundsValues(true, min, parameterSet, retVal);
            this.removeOutOfBoundsValues(false, max, parameterSet, retVal);

            return retVal;
        }
        return null;
    }

    /**
     * A null, NaN or infinite bound skips filtering. Each label is set as the formula of a
     * temporary "testParam" carrying this unit's label, then evaluated. With min true, values
     * strictly below the bound are dropped; otherwise values strictly above it. Equal values stay,
     * so labels "1","2","3" with min 2 keep "2" and "3". Removals are collected first and applied
     * after the loop, so retVal is not changed while it is being iterated. The temporary parameter
     * is removed from the set again.
     */
    private void removeOutOfBoundsValues(boolean min, Double val, ParameterSet parameterSet, List<String> retVal) {
        if (val != null && !val.isNaN() && !val.isInfinite()) {
            List<String> valuesToRemove = new LinkedList<>();
            Parameter parameter = new Parameter("testParam", "0", parameterSet);
            parameter.setUnitLabel(this.getLabel());
            parameterSet.add(parameter);
            for (String strVal : retVal) {
                parameter.setFormula(strVal);
                try {
                    boolean testVal;
                    if (min) {
                        testVal = parameterSet.parse("testParam") < val;
                    } else {
                        testVal = parameterSet.parse("testParam") > val;
                    }
                    if (testVal) {
                        valuesToRemove.add(strVal);
                    }
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "should not get this error unless a template is wrong. Tried to set value " + val + " for unit " + this.getLabel());
                }
            }
            parameterSet.remove(parameter);
            valuesToRemove.forEach((strVal) -> {
                retVal.remove(strVal);
            });
        }
    }

    /**
     * Display labels here are the map keys themselves, and only existing keys are recognised.
     */
    public String getDisplayLabel(String label) {
        if (convertMap != null && convertMap.containsKey(label)) {
            return label;
        }
        return null;
    }

    public String getValForDisplayLabel(String label) {
        return getVal(label);
    }

    /**
     * Goes from label to value and back, which gives the same label unless another key shares its
     * value.
     */
    public String getLabelForDisplayLabel(String label) {
        return getLabel(getVal(label));
    }

    /**
     * A returnType entry takes precedence over the older mathematical flag (true gives DOUBLE,
     * false gives STRING). inputType is not read here, so an imported unit keeps STRING input.
     */
    public static MappedUnit importYAML(Map<String, Object> uMap) {
        MappedUnit u = new MappedUnit(uMap.get("label").toString());
        if (uMap.containsKey("convertMap")) {
            u.convertMap = (Map<String, String>) uMap.get("convertMap");
        }

        if (uMap.containsKey("returnType")) {
            u.returnType = DATA_TYPE.valueOf(uMap.get("returnType").toString());
        } else if (uMap.containsKey("mathematical")) {
            if (Boolean.valueOf(uMap.get("mathematical").toString())) {
                u.returnType = DATA_TYPE.DOUBLE;
            } else {
                u.returnType = DATA_TYPE.STRING;
            }
        }
        return u;
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String, Object> unitAttributes = new LinkedHashMap<>();
        unitAttributes.put("label", getLabel());
        if (convertMap != null) {
            unitAttributes.put("convertMap", convertMap);
        }
        // The enum name is written so that importYAML can restore it with valueOf.
        unitAttributes.put("returnType", returnType.toString());
        unitList.add(unitAttributes);
    }

    @Override
    public String replaceUnits(String definition, ParameterSet parent) throws BadFormulaException {
        String def;
        // For example, a definition evaluating to 0.7 looks up "true", and one evaluating to 0.5
        // looks up "false". Under DOUBLE input, 3 is looked up as "3.0"; under INTEGER input, 2.9
        // is truncated and looked up as "2".
        if (DATA_TYPE.BOOLEAN == getInputType()) {
            def = getVal(Boolean.toString((parent.parse(definition)) > 0.5));
        } else if (DATA_TYPE.DOUBLE == getInputType()) {
            // the parsed number is looked up in the map as a string
            def = getVal(Double.toString(parent.parse(definition)));
        } else if (DATA_TYPE.INTEGER == getInputType()) {
            // the parsed number is looked up in the map as a string
            def = getVal(Integer.toString(parent.parse(definition).intValue()));
        } else if (DATA_TYPE.STRING == getInputType()) {
            def = getVal(definition);
        } else {
            // Any other input type yields null after an error entry.
            Logger.getInstance().addEntry("error", "Programmer forgot a case");
            def = null;
        }
        return def;
    }

}
