/*
 * Pairs a formula expected to evaluate true with a message, and evaluates it against the
 * ParameterSet set as parent. Instances come from XML element attributes through importV2 to
 * importV5 or from a YAML map, and exportPD appends them back to a list of maps.
 */
package com.melrivel.formula;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.space.Value;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.w3c.dom.Element;

//contains a formula that is checked for truth and a message that goes with it
public class Constraint{
    private String message;
    private String formula;
    /**
     * The parameter set the formula is evaluated in; it stays null until setParent is called.
     */
    private ParameterSet parent;

    public String getFormula(){return formula;}
    public void setFormula(String Formula){formula = Formula;}

    public ParameterSet getParent(){return parent;}
    public void setParent(ParameterSet parent){this.parent = parent;}

    public String getMessage(){return message;}

    public Constraint(String Formula, String Message){
        formula = Formula;
        message = Message;
        parent = null;
    }

    public Constraint(){
        formula = null;
        message = null;
        parent = null;
    }

    /**
     * The copy shares this constraint's parent reference.
     */
    public Constraint copy() {
        Constraint newConstraint = new Constraint(this.formula, this.message);
        newConstraint.setParent(this.parent);
        return newConstraint;
    }

    /**
     * Builds a Value from the formula and parent and returns its truth; a BadFormulaException is
     * logged at debug level and counts as passing, returning true.
     */
    public boolean CheckConstraint(){
        try {
            Value truth = new Value(this.formula, this.parent);
            return truth.getTruth();

        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Bad Constraint in formula " + this.formula);
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return true; //a bad constraint passes
        }

    }

    /**
     * Returns null unless the element has both the formula and message attributes; importV3,
     * importV4 and importV5 follow the same rule.
     */
    public static Constraint importV2(Element doc){
        Constraint p = null;
        if (doc.hasAttribute("formula") && doc.hasAttribute("message")) {
            p = new Constraint(doc.getAttribute("formula"), doc.getAttribute("message"));
        }
        return p;

    }

    public static Constraint importV3(Element doc){
        Constraint p = null;
        if (doc.hasAttribute("formula") && doc.hasAttribute("message")) {
            p = new Constraint(doc.getAttribute("formula"), doc.getAttribute("message"));
        }
        return p;

    }

    public static Constraint importV4(Element doc){
        Constraint p = null;
        if (doc.hasAttribute("formula") && doc.hasAttribute("message")) {
            p = new Constraint(doc.getAttribute("formula"), doc.getAttribute("message"));
        }
        return p;

    }

    public static Constraint importV5(Element doc){
        Constraint p = null;
        if (doc.hasAttribute("formula") && doc.hasAttribute("message")) {
            p = new Constraint(doc.getAttribute("formula"), doc.getAttribute("message"));

        }
        return p;

    }

    /**
     * Calls toString on both values, so a key mapped to null throws NullPointerException; a
     * missing key gives null.
     */
    public static Constraint importYAML(Map<String, Object> attributeMap){
        Constraint p = null;
        if (attributeMap.containsKey("formula") && attributeMap.containsKey("message")) {
            p = new Constraint(attributeMap.get("formula").toString(),
                    attributeMap.get("message").toString());

        }
        return p;
    }

    public void exportPD(List<Map<String, Object>> constraintList) {
        // The LinkedHashMap keeps formula ahead of message in the exported entry.
        Map<String, Object> attributesMap = new LinkedHashMap<String, Object>();
        attributesMap.put("formula", formula);
        attributesMap.put("message", message);
        constraintList.add(attributesMap);
    }

    /**
     * The parent is not compared, and a null formula or message on this side throws
     * NullPointerException.
     */
    public boolean equivalent(com.melrivel.formula.Constraint c){
        return (this.formula.equals(c.formula) && this.message.equals(c.message));
    }

    /**
     * Returns an empty stream whatever the formula contains.
     */
    public Stream<IReference> gatherReferences(){
        return Stream.empty();
    }
}
