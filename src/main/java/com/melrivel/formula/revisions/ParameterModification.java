/*
 * Replaces one named parameter's formula with a number computed from its current formula,
 * optionally multiplied by a scale and then increased by a shift. modify builds an expression
 * string around the existing formula, evaluates it through the parameter's parent, stores the
 * result as a numeric literal, and notifies listeners before and after the error handling.
 * importPD and importYAML build instances from the keys baseRevision, parameter, shift and scale,
 * and exportPD writes the same keys back.
 */
package com.melrivel.formula.revisions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.parameters.HasParser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Revision modification that scales and shifts the value of a named parameter.
 */

public class ParameterModification extends AbstractRevisionModification {

   
    
    private static final String FileLabel = "ParameterModification";
    

    private final String parameter;
    /**
     * Scale and Shift are formula text, not numbers; a null or empty value means that step is
     * skipped in modify.
     */
    private final String Scale;
    private final String Shift;

    @Override
    public String getName(){return "ParameterModification";}

    /**
     * Note the argument order: shift comes before scale, and both import methods pass them in that
     * order.
     */
    public ParameterModification(Integer version, String parameter, String Shift, String Scale) {
        super(version);

        this.parameter = parameter;
        this.Shift = Shift;
        this.Scale = Scale;
    }

    protected ParameterModification(ParameterModification oldModification) {
        super(oldModification);

        parameter = oldModification.parameter;
        Scale = oldModification.Scale;
        Shift = oldModification.Shift;
    }

    @Override
    public ParameterModification copy() {
        return new ParameterModification(this);
     }

    @Override
    public String modify(Object object) {
        if (object instanceof HasParser) {
            HasParser hasParser = (HasParser)object;
            // As in the transfer classes, a null parser is logged and skipped.
            if (hasParser.getParser() == null) {
                Logger.getInstance().addEntry("minor", "no parser in assembly " + hasParser.getName());
                return null;
            }
            Parameter p = hasParser.getParser().getParameterSet().getParamByName(parameter);
            if (p == null) {
                Logger.getInstance().addEntry("minor", "couldn't find parameter " + parameter + " in assembly " + hasParser.getName());
                return null;
            }
            String newValStr = p.getFormula();
            // Worked example: formula "10", Scale "2", Shift "3" gives "(10) * (2) + 3", which
            // evaluates to 23 and is stored as "23.0". The parentheses keep a formula such as
            // "a+b" together, so it is scaled as a whole.
            if (Scale != null && !Scale.isEmpty()) {
                newValStr = "(" + newValStr + ") * (" + Scale + ")";
            }
            if (Shift != null && !Shift.isEmpty()) {
                newValStr = newValStr + " + " + Shift;
            }
            // If parse throws, setFormula was never reached; oldStr matters when checkListeners
            // throws after the new value was already set.
            String oldStr = p.getFormula();
            try {
                // The stored value is a plain literal from Double.toString, so any reference the
                // old formula made to other parameters is lost; for example "width*2" with width
                // 20 becomes "40.0".
                p.setFormula(Double.toString(p.getParent().parse(newValStr)));
                p.getParent().getParser().checkListeners();
            } catch (BadFormulaException ex) {
                p.setFormula(oldStr);
                Logger.getInstance().addEntry("minor", "Bad Formula Exception, cannot modify parameter " + p);
            }
            // do this again, in case this parameter has been called by another parameter we have to update them.
            p.getParent().getParser().checkListeners();
        } else {
            Logger.getInstance().addEntry("minor", "this object has no parsers");
        }

        return null;
    }

    

    /**
     * Absent shift or scale attributes come back as empty strings, which modify treats as not set.
     */
    public static ParameterModification importPD(Element e) {
        try {
            int version = Integer.parseInt(e.getAttribute("baseRevision"));
            String parameter = e.getAttribute("parameter");
            String shift = e.getAttribute("shift");
            String scale = e.getAttribute("scale");

            return new ParameterModification(version, parameter, shift, scale);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());

            return null;
        }
    }

    /**
     * All four keys must be present: a missing shift or scale makes toString throw a
     * NullPointerException, and only NumberFormatException is caught.
     */
    public static ParameterModification importYAML(Map<String, Object> map) {
        try {
            int version = Integer.parseInt(map.get("baseRevision").toString());
            String parameter = map.get("parameter").toString();
            String shift = map.get("shift").toString();
            String scale = map.get("scale").toString();
            return new ParameterModification(version, parameter, shift, scale);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + map.get("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());

            return null;
        }
    }

    @Override
    public void exportPD(List<Object> dataList) {
        // Shift and Scale are written as stored, which can include null when the instance was
        // built directly.
        Map<String, Object> attributes = new LinkedHashMap<String, Object>();

        attributes.put("name", this.getName());
        attributes.put("baseRevision", this.getVersion().toString());
        attributes.put("parameter", parameter);
        attributes.put("shift", Shift);
        attributes.put("scale", Scale);

        dataList.add(attributes);
    }
}
