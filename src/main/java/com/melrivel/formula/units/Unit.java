package com.melrivel.formula.units;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An abstract class to define units. Make the changes in here if you want to
 * change how the units work.
 *
 * concrete subclasses <b>should</b> define the following methods:
 * <ul>
 * <li>replaceUnits(String, ParameterSet)</li>
 * <li>exportPD(List&lt;Object&gt;)</li>
 *</ul>
 *
 * concrete subclasses <b>should consider</b> defining the following methods:
 * <ul>
 * <li>setDependantParameter(Parameter) - most units will not need this method</li>
 * </ul>
 *
 * concrete subclasses <b>could</b> overwrite the following if needed:
 * <ul>
 * <li>getDisplayLabel()</li>
 * </ul>
 * 
 * concrete subclasses <b>might</b> havew need for the following:
 * <ul>
 * <li>unitResultsIn()</li>
 * </ul>
 */
public abstract class Unit{
    public static enum DATA_TYPE{
        DOUBLE, INTEGER, BOOLEAN, STRING
    }
    /**
     * Maps a stored label to the text shown for it; only "degrees" is remapped, to the degree
     * sign.
     */
    private static final Map<String,String> alternateLabels;
    static {
        alternateLabels = new HashMap<String,String>();
        alternateLabels.put("degrees","\u00b0");
    }

    /**
     * Labels with no alternate, including null, come back unchanged.
     */
    public static String getProperLabel(String label){
        if (alternateLabels.containsKey(label)){
            return alternateLabels.get(label);
        }else{
            return label;
        }
    }

    /**
     * this should be overridden if the unit cares about another of the
     * parser's parameters. This defaults to do nothing.
     * @param dependant
     * @throws BadFormulaException
     * @throws InvalidOperatorException
     */
    public void setDependantParameter(Parameter dependant)
            throws BadFormulaException, InvalidOperatorException{}

    //members
    private String label;

    //methods
    public final String getLabel(){
        return this.label;
    }
    public final void setLabel(String label){
        this.label = label;
    }
    public String getDisplayLabel(){
        return label;
    }
    public abstract DATA_TYPE unitResultsIn();

    // constructors
    public Unit (String label){
        this.label = label;
    }

    //abstract methods to be defined in subclasses

    public abstract String replaceUnits (String toReplace, ParameterSet context)
            throws BadFormulaException;

    /**
     * factory method
     * @param uMap
     * @return
     */
    public static Unit importYAML(Map<String,Object> uMap){
        // Order matters: a map holding more than one of these keys takes the first matching
        // branch, so the label check only runs when none of the conversion keys is present.
        if (uMap.containsKey("toInches"))
            return FormulaicDistanceUnit.importYAML(uMap);
        else if (uMap.containsKey("toDegrees"))
            return FormulaicAngleUnit.importYAML(uMap);
        else if (uMap.containsKey("convertMap"))
            return MappedUnit.importYAML(uMap);
        else if (uMap.get("label").equals("\u00b0") || uMap.get("label").equals("degrees"))
            return DegreesUnit.importYAML(uMap);
        else if (uMap.get("label").equals("Unitless"))
            return new Unitless();
        else {
            // Callers get null for any map that matches no known unit type and must check for it.
            Logger.getInstance().addEntry("error","Programmer forgot a type of unit");
            return null;
        }
    }

    public abstract void exportPD(List<Object> unitList);

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares exact runtime classes, so two different subclasses with the same label are
        // never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Unit other = (Unit) obj;
        // Two null labels count as equal, which matches hashCode giving 0 for a null label.
        if ((this.label == null) ? (other.label != null) : !this.label.equals(other.label)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the label feeds the hash, keeping it consistent with equals; for example a null
        // label always hashes to 79 * 7 = 553.
        int hash = 7;
        hash = 79 * hash + (this.label != null ? this.label.hashCode() : 0);
        return hash;
    }

    
}
