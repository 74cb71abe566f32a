/*
 * Angle unit that converts through two formula strings written in terms of the name "variable".
 * toDegrees and fromDegrees evaluate one formula numerically in a fresh Parser whose parameter set
 * holds only that name. replaceUnits instead splices a whole definition into the to-degrees
 * formula as text. The formulas travel through the YAML keys toDegrees and fromDegrees.
 */
package com.melrivel.formula.units;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormulaicAngleUnit extends Unit {

    @Override
    public DATA_TYPE unitResultsIn() {
        return DATA_TYPE.DOUBLE;
    }

    public String getToDegreesFormula() {
        return toDegreesFormula;
    }

    public void setToDegreesFormula(String toDegreesFormula) {
        this.toDegreesFormula = toDegreesFormula;
    }

    public String getFromDegreesFormula() {
        return fromDegreesFormula;
    }

    public void setFromDegreesFormula(String fromDegreesFormula) {
        this.fromDegreesFormula = fromDegreesFormula;
    }

    //formula must use variable as variable in formula
    private String toDegreesFormula;
    //formula must use variable as variable in formula
    private String fromDegreesFormula;

    public FormulaicAngleUnit(String toDegreesFormula, String fromDegreesFormula, String label) {
        super(label);
        this.toDegreesFormula = toDegreesFormula;
        this.fromDegreesFormula = fromDegreesFormula;
    }

    public FormulaicAngleUnit(String label) {
        this(null, null, label);
    }

    public static FormulaicAngleUnit importYAML(Map<String, Object> unitMap) {
        FormulaicAngleUnit u = new FormulaicAngleUnit(unitMap.get("label").toString());
        // The formulas are set only when both keys are present; with either one missing, both stay
        // null.
        if (unitMap.containsKey("toDegrees") && unitMap.containsKey("fromDegrees")) {
            u.setFromDegreesFormula(unitMap.get("fromDegrees").toString());
            u.setToDegreesFormula(unitMap.get("toDegrees").toString());
        }
        return u;
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String, Object> unitAttributes = new LinkedHashMap<>();
        unitAttributes.put("label", getLabel());
        // Only toDegreesFormula is checked, so fromDegrees is written whenever toDegrees is, even
        // if it is null.
        if (toDegreesFormula != null) {
            unitAttributes.put("toDegrees", toDegreesFormula);
            unitAttributes.put("fromDegrees", fromDegreesFormula);
        }
        unitList.add(unitAttributes);
    }

    public double toDegrees(double other) throws BadFormulaException {
        Parser p = new Parser();
        // The input becomes the text of the parameter "variable". For example, with the formula
        // "variable*0.9", toDegrees(100) stores "100.0" and returns 90.
        p.getParameterSet().add(new Parameter("variable", Double.toString(other)));
        return p.getParameterSet().parse(toDegreesFormula);
    }

    public double fromDegrees(double degrees) throws BadFormulaException {
        Parser p = new Parser();
        p.getParameterSet().add(new Parameter("variable", Double.toString(degrees)));
        return p.getParameterSet().parse(fromDegreesFormula);
    }

    /**
     * Plain text substitution: every occurrence of "variable", even inside longer names, is
     * replaced by the definition in parentheses.
     */
    @Override
    public String replaceUnits(String definition, ParameterSet parent) {
        // The parent set is not used. With the formula "variable*0.9", the definition "a+b"
        // becomes "(a+b)*0.9"; the parentheses keep it from becoming a+b*0.9.
        return toDegreesFormula.replace("variable", "(" + definition + ")");
    }

}
