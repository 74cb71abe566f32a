/*
 * Base for named formulas with bound variable names, carrying the formula text, an optional parser
 * and map import and export; importYAML picks the concrete subclass from the variable keys that a
 * map holds.
 */
package com.melrivel.formula;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractInlineFunction {
    private String name;
    private String formula;
    /**
     * Stays null until setParser is called and plays no part in equivalent or exportPD.
     */
    private Parser parser;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getFormula() {
        return this.formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public Parser getParser() {return this.parser;}

    public void setParser(Parser parser) {
        this.parser = parser;
    }


    /**
     * Compares only name and formula with equals, so a null name or formula on this side throws
     * NullPointerException.
     */
    public boolean equivalent(com.melrivel.formula.AbstractInlineFunction otherFormula) {
        return this.name.equals(otherFormula.name) &&
                this.formula.equals(otherFormula.formula);
    }

    public AbstractInlineFunction(String name, String formula) {
        this.name = name;
        this.formula = formula;
    }

    public abstract com.melrivel.formula.AbstractInlineFunction copy();

    public static AbstractInlineFunction importYAML(Map<String, Object> formulaMap) {
        if (formulaMap.containsKey("name") &&
            formulaMap.containsKey("formula")) {
            // A map holding "variable" goes to MonoVariateFunction even if it also has variable1
            // and variable2; without name and formula, or without either variable form, the result
            // is null.
            if (formulaMap.containsKey("variable")) {
                return MonoVariateFunction.importYAML(formulaMap);
            } else if (formulaMap.containsKey("variable1") && formulaMap.containsKey("variable2")) {
                return BiVariateFunction.importYAML(formulaMap);
            }
        }
        return null;
    }

    public Map<String, Object> exportPD() {
        Map<String, Object> exportMap = new HashMap<String, Object>();

        exportMap.put("name", name);
        exportMap.put("formula", formula);

        return exportMap;
    }
}
