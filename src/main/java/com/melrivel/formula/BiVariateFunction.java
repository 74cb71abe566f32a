/*
 * A function of two named variables that extends the name-and-formula base with variable1 and
 * variable2, adding them to comparison, copying, map import and export, and the printed form.
 */
package com.melrivel.formula;

import com.melrivel.logger.Logger;

import java.util.Map;

public class BiVariateFunction extends AbstractInlineFunction {
    private String variable1;
    private String variable2;

    public String getVariable1() {
        return variable1;
    }

    public void setVariable1(String variable) {
        this.variable1 = variable;
    }

    public String getVariable2() {
        return variable2;
    }

    public void setVariable2(String variable) {
        this.variable2 = variable;
    }

    /**
     * This overloads rather than overrides the base equivalent, so it runs only when the
     * argument's static type is BiVariateFunction; otherwise only name and formula are compared.
     */
    public boolean equivalent(BiVariateFunction otherFormula) {
        return this.variable1.equals(otherFormula.variable1) &&
                this.variable2.equals(otherFormula.variable2) &&
                super.equivalent(otherFormula);
    }

    public BiVariateFunction(String name, String variable1, String variable2, String formula) {
        super(name, formula);
        this.variable1 = variable1;
        this.variable2 = variable2;
    }

    /**
     * The new object gets the name, variables and formula but no parser, since the constructor
     * never sets one.
     */
    @Override
    public BiVariateFunction copy() {
        return new BiVariateFunction(this.getName(),
                                     this.variable1,
                                     this.variable2,
                                     this.getFormula());
    }

    public static BiVariateFunction importYAML(Map<String, Object> formulaMap) {
        if (formulaMap.containsKey("name") &&
            formulaMap.containsKey("variable1") &&
            formulaMap.containsKey("variable2") &&
            formulaMap.containsKey("formula")) {
            // Values are turned into strings with toString, so a key present with a null value
            // throws NullPointerException.
            return new BiVariateFunction(formulaMap.get("name").toString(),
                                         formulaMap.get("variable1").toString(),
                                         formulaMap.get("variable2").toString(),
                                         formulaMap.get("formula").toString());
        }
        else {
            // If any of the four keys is missing, the result is null after a minor log entry, not
            // an exception.
            Logger.getInstance().addEntry("minor", "Could not import formula, missing items from map");
            return null;
        }
    }

    @Override
    public Map<String, Object> exportPD() {
        // Adds both variable names to the base map of name and formula, so the result has four
        // keys.
        Map<String, Object> exportMap = super.exportPD();

        exportMap.put("variable1", variable1);
        exportMap.put("variable2", variable2);

        return exportMap;
    }

    @Override
    public String toString() {
        // Name "f", variables "x" and "y" and formula "x*y" print as f(x, y) = x*y.
        StringBuilder sb = new StringBuilder();
        sb.append(this.getName());
        sb.append("(");
        sb.append(variable1);
        sb.append(", ");
        sb.append(variable2);
        sb.append(") = ");
        sb.append(this.getFormula());

        return sb.toString();
    }
}
