/*
 * Pairs a condition formula with a message and evaluates its truth in the context of the
 * ParameterSet that owns it. The owner is set through setParent, as ParameterSet.add does, and
 * CheckWarning passes it to Value together with the formula. Warnings are read from and written to
 * maps holding formula and message.
 */
package com.melrivel.formula;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Warning {
    private String message;
    private String formula;
    /**
     * The context for evaluating the formula; it is null until setParent is called.
     */
    private ParameterSet parent;

    public String getFormula() {
        return formula;
    }

    public void setFormula(String Formula) {
        formula = Formula;
    }

    public ParameterSet getParent() {
        return parent;
    }

    public void setParent(ParameterSet parent) {
        this.parent = parent;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The parent starts null; ParameterSet.add sets it.
     */
    public Warning(String Formula, String Message) {
        formula = Formula;
        message = Message;
        parent = parent;
    }

    public Warning() {
        formula = null;
        message = null;
        parent = null;
    }

    /**
     * The copy keeps the same parent reference, so it evaluates against the original set until it
     * is reparented.
     */
    public Warning copy() {
        Warning warning = new Warning(formula, message);
        warning.setParent(parent);
        return warning;
    }

    /**
     * Builds a Value from the formula within the parent set and returns its truth. A
     * BadFormulaException is logged at debug level and reported as false, so a broken formula
     * never raises the warning.
     */
    public boolean CheckWarning() {
        try {
            Value truth = new Value(formula, parent);
            return (truth.getTruth());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Warning in formula " + formula);
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return false;
        }
    }

    /**
     * Returns null unless both the formula and message keys are present; values are taken via
     * toString.
     */
    public static Warning importYAML(Map<String, Object> attributeMap) {
        Warning p = null;
        if (attributeMap.containsKey("formula") && attributeMap.containsKey("message")) {
            p = new Warning(attributeMap.get("formula").toString(), attributeMap.get("message").toString());
        }
        return p;
    }

    /**
     * Appends one map with formula then message; LinkedHashMap keeps that order in the output.
     */
    public void exportPD(List<Map<String, Object>> warningsList) {
        Map<String, Object> attributesMap = new LinkedHashMap<String, Object>();
        attributesMap.put("formula", formula);
        attributesMap.put("message", message);
        warningsList.add(attributesMap);
    }

    /**
     * Compares the same two fields as equals but ignores the parent; both fields must be non-null
     * here.
     */
    public boolean equivalent(Warning c) {
        return (formula.equals(c.formula) && message.equals(c.message));
    }

    /**
     * Requires an exact class match and compares message and formula null-safely; the parent is
     * ignored, matching hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Warning other = (Warning) obj;
        if ((this.message == null) ? (other.message != null) : !this.message.equals(other.message)) {
            return false;
        }
        if ((this.formula == null) ? (other.formula != null) : !this.formula.equals(other.formula)) {
            return false;
        }
        return true;
    }

    /**
     * Built from the same two fields as equals so that equal warnings hash alike; a null field
     * adds 0.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 19 * hash + (this.message != null ? this.message.hashCode() : 0);
        hash = 19 * hash + (this.formula != null ? this.formula.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "Warning{" + "Message=" + message + ", Formula=" + formula + '}';
    }
}
