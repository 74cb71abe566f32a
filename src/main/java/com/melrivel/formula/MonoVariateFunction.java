/*
 * Describes a named inline function of one variable, such as f(x) = x*2, adding the variable name
 * to the name and formula kept by AbstractInlineFunction.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.util.Map;

public class MonoVariateFunction extends AbstractInlineFunction {
    private String variable;

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    /**
     * Equivalent only when the variable names match and the superclass's own comparison also
     * holds.
     */
    public boolean equivalent(MonoVariateFunction otherFormula)
    {
        return (variable.equals(otherFormula.variable) && super.equivalent(otherFormula));
    }
    
    public MonoVariateFunction(String name, String variable, String formula) {
        super(name, formula);
        this.variable = variable;
    }

    /**
     * Builds a new instance with the same name, variable and formula.
     */
    @Override
    public MonoVariateFunction copy() {
        return new MonoVariateFunction(getName(), variable, getFormula());
    }

    /**
     * All three keys are required and their values are taken via toString; a missing key logs a
     * minor entry and returns null.
     */
    public static MonoVariateFunction importYAML(Map<String, Object> formulaMap) {

        if (formulaMap.containsKey("name") && formulaMap.containsKey("variable") && formulaMap.containsKey("formula")) {
            return new MonoVariateFunction(formulaMap.get("name").toString(), formulaMap.get("variable").toString(), formulaMap.get("formula").toString());
        } else {
            Logger.getInstance().addEntry("minor", "Could not import formula, missing items from map");
            return null;
        }

    }

    /**
     * Adds the variable, under the same key importYAML reads, to the map the superclass builds.
     */
    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> exportMap = super.exportPD();
        exportMap.put("variable", variable);
        return exportMap;
    }

    /**
     * Renders name(variable) = formula; for example name f, variable x and formula x*2 give f(x) =
     * x*2.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        sb.append("(");
        sb.append(variable);
        sb.append(") = ");
        sb.append(getFormula());
        return sb.toString();
    }
}
