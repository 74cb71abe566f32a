/*
 * Rack unit "U", defined by 1.75*variable and its inverse variable/1.75.
 */
package com.melrivel.formula.units;

public class RackU extends FormulaicDistanceUnit {
    public RackU() {
        super("1.75*variable", "variable/1.75", "U");
    }
}
