/*
 * Distance unit that converts through two formula strings written in terms of the name "variable",
 * one to inches and one back. toInches and fromInches evaluate one formula numerically in a fresh
 * Parser holding only that name. replaceUnits splices a definition into the to-inch formula as
 * text. The formulas round-trip through the YAML keys toInches and fromInches.
 */
package com.melrivel.formula.units;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormulaicDistanceUnit extends Unit {

    @Override
    public DATA_TYPE unitResultsIn() {
        return DATA_TYPE.DOUBLE;
    }

    public String getFromInchFormula() {
        return fromInchFormula;
    }

    public void setFromInchFormula(String fromInchFormula) {
        this.fromInchFormula = fromInchFormula;
    }

    public String getToInchFormula() {
        return toInchFormula;
    }

    public void setToInchFormula(String toInchFormula) {
        this.toInchFormula = toInchFormula;
    }

    //formula must use variable as variable in formula
    private String toInchFormula;
    //formula must use variable as variable in formula
    private String fromInchFormula;

    public FormulaicDistanceUnit(String toInchFormula, String fromInchFormula, String label) {
        super(label);
        this.toInchFormula = toInchFormula;
        this.fromInchFormula = fromInchFormula;
    }

    public FormulaicDistanceUnit(String label) {
        this(null, null, label);
    }

    public static FormulaicDistanceUnit importYAML(Map<String, Object> unitMap) {
        FormulaicDistanceUnit u = new FormulaicDistanceUnit(unitMap.get("label").toString());
        // Both formulas are set together only when both keys exist; otherwise both remain null.
        if (unitMap.containsKey("toInches") && unitMap.containsKey("fromInches")) {
            u.setFromInchFormula(unitMap.get("fromInches").toString());
            u.setToInchFormula(unitMap.get("toInches").toString());
        }
        return u;
    }

    @Override
    public void exportPD(List<Object> unitList) {
        Map<String, Object> unitAttributes = new LinkedHashMap<>();
        unitAttributes.put("label", getLabel());
        // Only toInchFormula is checked, so fromInches is exported alongside it even when null.
        if (toInchFormula != null) {
            unitAttributes.put("toInches", toInchFormula);
            unitAttributes.put("fromInches", fromInchFormula);
        }
        unitList.add(unitAttributes);
    }

    public double toInches(double other) throws BadFormulaException {
        Parser p = new Parser();
        // For example, with the formula "variable*12", toInches(2) sets variable to "2.0" and
        // returns 24.
        p.getParameterSet().add(new Parameter("variable", Double.toString(other)));
        return p.getParameterSet().parse(toInchFormula);
    }

    public double fromInches(double inches) throws BadFormulaException {
        Parser p = new Parser();
        p.getParameterSet().add(new Parameter("variable", Double.toString(inches)));
        return p.getParameterSet().parse(fromInchFormula);
    }

    /**
     * The parent set is ignored. With "variable*12", the definition "a+b" becomes "(a+b)*12"
     * rather than a+b*12.
     */
    @Override
    public String replaceUnits(String definition, ParameterSet parent) {
        // Wraps the parenthesised definition in the to-inch formula by text replacement.
        return toInchFormula.replace("variable", "(" + definition + ")");
    }

}
