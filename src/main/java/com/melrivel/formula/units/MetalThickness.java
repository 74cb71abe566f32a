/*
 * Models sheet-metal thickness as a unit whose labels are gauge numbers and whose values are
 * thickness strings, with one gauge table per metal type. The type must be chosen first, through
 * setType or setDependantParameter; setType hands that type's gauge-to-thickness table to AddDict
 * and remembers the type, which later picks the matching display-text table. Display methods turn
 * gauges into formatted text and back. getLabel and getNominalGauge run the table in reverse, from
 * a numeric thickness to its gauge.
 */
package com.melrivel.formula.units;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.MapHelpers;
import com.melrivel.viewer.EventQueueProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class MetalThickness extends MappedUnit {

    /**
     * Returns the current type's gauges, or a new empty set when no type is set. A non-empty
     * result is the key set view of the shared static table, so removing from it would remove that
     * gauge for every instance.
     */
    public Set<String> getAvailableGauges() {
        if ((type != null) && gaugeToThicknessByMetalType.containsKey(type)) {
            return gaugeToThicknessByMetalType.get(type).keySet();
        } else {
            return new HashSet<String>();
        }
    }

    public String getType() {
        return this.type;
    }

    @Override
    public void setDependantParameter(Parameter inParam) throws BadFormulaException, InvalidOperatorException {
        // The metal type comes from evaluating the parameter's label in its parent ParameterSet,
        // and the resulting string must pass setType's check.
        setType(inParam.getParent().parseParams(inParam.getLabel(), false, false));
    }

    /**
     * Accepts only keys of gaugeToThicknessByMetalType, which are MetalType.METAL_TYPE simple
     * names such as "Copper". An unknown name, including a full name from getFullName, throws
     * InvalidOperatorException and leaves both type and the dictionary unchanged.
     */
    public void setType(String in) throws InvalidOperatorException {
        if (gaugeToThicknessByMetalType.containsKey(in)) {
            type = in;
            AddDict(gaugeToThicknessByMetalType.get(in));
        } else {
            throw new InvalidOperatorException("type " + in + " not found in MetalThickness");
        }
    }
    /**
     * Simple metal type name chosen by setType; it stays null until setType succeeds.
     */
    private String type;
    /**
     * Shared per-type tables from gauge label to thickness as a decimal string in inches, which
     * matches the inch figures in the display text. Gauge keys are plain strings, so "16" matches
     * but "016" does not; for "Cold Rolled Steel", "16" maps to ".060".
     */
    public static final Map<String, Map<String, String>> gaugeToThicknessByMetalType = new HashMap<String, Map<String, String>>();
    static {
        Map<String, String> hm = new HashMap<String, String>();
        hm.put("11", ".120");
        hm.put("12", ".105");
        hm.put("13", ".090");
        hm.put("14", ".075");
        hm.put("16", ".060");
        hm.put("18", ".048");
        hm.put("20", ".036");
        hm.put("22", ".030");
        hm.put("24", ".024");
        gaugeToThicknessByMetalType.put("Cold Rolled Steel", hm);


        hm = new HashMap<String, String>();
        hm.put("7", ".188");
        hm.put("8", ".1285");
        hm.put("10", ".102");
        hm.put("11", ".091");
        hm.put("12", ".081");
        hm.put("14", ".064");
        hm.put("16", ".051");
        hm.put("18", ".040");
        hm.put("20", ".032");
        gaugeToThicknessByMetalType.put("Aluminum", hm);

        hm = new HashMap<String, String>();
        hm.put("11", ".125");
        hm.put("14", ".078");
        hm.put("16", ".063");
        hm.put("18", ".050");
        hm.put("20", ".038");
        hm.put("22", ".031");
        hm.put("24", ".025");
        gaugeToThicknessByMetalType.put("Stainless Steel", hm);

        hm = new HashMap<String, String>();
        hm.put("11", ".125");
        hm.put("16", ".063");
        gaugeToThicknessByMetalType.put("316 Stainless Steel", hm);

        hm = new HashMap<String, String>();
        hm.put("14", ".079");
        hm.put("16", ".064");
        hm.put("18", ".052");
        hm.put("20", ".040");
        hm.put("22", ".034");
        hm.put("24", ".028");
        hm.put("26", ".019");
        gaugeToThicknessByMetalType.put("Galvanneal", hm);

        hm = new HashMap<String, String>();
        hm.put("16", ".064");
        hm.put("13", ".093");
        hm.put("10", ".125");
        hm.put("2", ".250");
        gaugeToThicknessByMetalType.put("Copper", hm);
    }
    /**
     * Per-type display text for each gauge, keyed like the thickness tables.
     * getGaugeFromDisplayName reverses this by exact string match, so each text must stay unique
     * within its type to map back to a single gauge.
     */
    public static final Map<String, Map<String, String>> gaugeToDisplayByMetalType = new HashMap<String, Map<String, String>>();
    static {
        Map<String, String> hm = new HashMap<String, String>();
        hm.put("11", "11 gauge (.120\" | 3.05 mm)");
        hm.put("12", "12 gauge (.105\" | 2.67 mm)");
        hm.put("13", "13 gauge (.090\" | 2.29 mm)");
        hm.put("14", "14 gauge (.075\" | 1.91 mm)");
        hm.put("16", "16 gauge (.060\" | 1.52 mm)");
        hm.put("18", "18 gauge (.048\" | 1.22 mm)");
        hm.put("20", "20 gauge (.036\" | 0.91 mm)");
        hm.put("22", "22 gauge (.030\" | 0.76 mm)");
        hm.put("24", "24 gauge (.024\" | 0.61 mm)");
        gaugeToDisplayByMetalType.put("Cold Rolled Steel", hm);


        hm = new HashMap<String, String>();
        hm.put("6", ".250\" | 6.35 mm");
        hm.put("7", ".188\" | 4.78 mm");      //3/16"
        hm.put("8", ".1285\" | 3.26 mm");     //1/8"
        hm.put("10", ".102\" | 2.59 mm");
        hm.put("11", ".091\" | 2.31 mm");
        hm.put("12", ".081\" | 2.06 mm");
        hm.put("14", ".064\" | 1.63 mm");
        hm.put("16", ".051\" | 1.30 mm");
        hm.put("18", ".040\" | 1.02 mm");
        hm.put("20", ".032\" | 0.81 mm");
        gaugeToDisplayByMetalType.put("Aluminum", hm);

        hm = new HashMap<String, String>();
        hm.put("11", "11 gauge (.125\" | 3.18 mm)");
        hm.put("14", "14 gauge (.078\" | 1.98 mm)");
        hm.put("16", "16 gauge (.063\" | 1.59 mm)");
        hm.put("18", "18 gauge (.050\" | 1.27 mm)");
        hm.put("20", "20 gauge (.037\" | 0.94 mm)");
        hm.put("22", "22 gauge (.031\" | 0.79 mm)");
        hm.put("24", "24 gauge (.025\" | 0.64 mm)");
        hm.put("26", "24 gauge (.019\" | 0.48 mm)");
        gaugeToDisplayByMetalType.put("Stainless Steel", hm);

        hm = new HashMap<String, String>();
        hm.put("11", "11 gauge (.125\" | 3.18 mm)");
        hm.put("16", "16 gauge (.063\" | 1.59 mm)");
        gaugeToDisplayByMetalType.put("316 Stainless Steel", hm);

        hm = new HashMap<String, String>();
        hm.put("14", "14 gauge (.078\" | 1.98 mm)");
        hm.put("16", "16 gauge (.064\" | 1.61 mm)");
        hm.put("18", "18 gauge (.052\" | 1.32 mm)");
        hm.put("20", "20 gauge (.040\" | 1.01 mm)");
        hm.put("22", "22 gauge (.034\" | 0.86 mm)");
        hm.put("24", "24 gauge (.028\" | 0.71 mm)");
        hm.put("26", "26 guage (.019\" | 0.48 mm)");
        gaugeToDisplayByMetalType.put("Galvanneal", hm);

        hm = new HashMap<String, String>();
        hm.put("16", ".064\" | 1.63 mm");
        hm.put("13", ".093\" | 2.36 mm");
        hm.put("10", ".125\" | 3.18 mm");
        hm.put("2", ".250\" | 6.35 mm");
        gaugeToDisplayByMetalType.put("Copper", hm);
    }

    /**
     * Display text for gauges that are not stocked, keyed like gaugeToDisplayByMetalType; the
     * reconstruction dialogs fall back to it for a metal type whose stocked table is empty.
     */
    public static final Map<String, Map<String, String>> nonStockGaugesToDisplayByMetalType = new HashMap<String, Map<String, String>>();

    /**
     * No type is set here, so no gauges are found until setType runs; processOneLabelBounds uses
     * "MetalThickness" as its unit label.
     */
    public MetalThickness() {
        super("MetalThickness");
        setReturnType(DATA_TYPE.DOUBLE);
        setInputType(DATA_TYPE.INTEGER);
    }

    @Override
    public String getLabel(String Value) {
        // Parses each table value and Value as doubles and compares them within Constants.eps, so
        // "0.06" finds "16" for Cold Rolled Steel, whose entry is ".060". The first match in
        // HashMap order wins. A non-numeric Value throws on the first parse, which is logged and
        // ends the search with null.
        if (convertMap != null) {
            try {
                for (String k : convertMap.keySet()) {
                    if (Math.abs(Double.parseDouble(convertMap.get(k)) - Double.parseDouble(Value)) < Constants.eps) {
                        return k;
                    }
                }
            } catch (NumberFormatException ex) {
                // wrong input, only double precision floats
                Logger.getInstance().addEntry("minor", "invalid value for a double: " + Value);
            }
        }
        return null;
    }

    @Override
    public List<String> getLabelsForDisplay() {
        // Walking from the end lets each gauge be removed and its display text inserted at the
        // same index without shifting entries not yet visited, so the order is kept.
        List<String> labels = super.getLabelsForDisplay();
        if (labels != null) {
            for (int idx = labels.size(); --idx >= 0;) {
                String label = labels.remove(idx);
                addFormatedThicknessToLabels(label, labels, idx);
            }
        }
        return labels;
    }

    /**
     * Return a list of the gauge display labels that fall within the parameter
     * bounds
     *
     * @param min the lower bound, or null for none
     * @param max the upper bound, or null for none
     * @param parameterSet parameter set to use when parsing the bounds
     * @return List&lt;String&gt; list of the gauge display labels that fall
     * within the bounds
     *
     */
    @Override
    public List<String> getLabelsForDisplayWithinValues(Double min, Double max, ParameterSet parameterSet) {
        List<String> labels = super.getLabelsForDisplay();
        if (labels != null) {
            // This is the same backward walk, but a gauge failing either bound is removed and not
            // put back; only positions already passed shift.
            for (int idx = labels.size(); --idx >= 0;) {
                String label = labels.remove(idx);
                // A null min or max passes that side. For example, with min 0.05 a gauge parsing
                // to .048 is dropped, while one parsing to .060 is kept.
                if (processOneLabelBounds(true, min, parameterSet, label)
                        && processOneLabelBounds(false, max, parameterSet, label)) {
                    addFormatedThicknessToLabels(label, labels, idx);
                }
            }
        }
        return labels;
    }

    /**
     * Test whether label is within the given bound
     *
     * @param minTest true if bound is a minimum thickness, false if it is a
     * maximum thickness
     * @param bound the bound to test against
     * @param parameterSet the parameter set to use when parsing labels and
     * bounds
     * @param label the gauge label for the thickness to be tested
     * @return true if label meets the min/max bound
     */
    private boolean processOneLabelBounds(boolean minTest, Double bound, ParameterSet parameterSet, String label) {
        if (bound == null) {
            return true;
        }
        // Starting false means a gauge whose parse throws BadFormulaException counts as within the
        // bound.
        boolean testVal = false;
        // The gauge is evaluated as a temporary parameter named "testParam" with this unit. The
        // removal comes after the catch, so a BadFormulaException still leaves the set as it was.
        Parameter parameter = new Parameter("testParam", label, parameterSet);
        parameter.setUnitLabel("MetalThickness");
        parameterSet.add(parameter);
        try {
            if (minTest) {
                // Both tests are strict, so a thickness equal to the bound passes.
                testVal = (parameterSet.parse("testParam") < bound);
            } else {
                testVal = (parameterSet.parse("testParam") > bound);
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "should not get this error unless a template is wrong. Tried to set value " + label + " for metal thickness ");
        }
        parameterSet.remove(parameter);
        return !testVal;
    }

    private void addFormatedThicknessToLabels(String label, List<String> labels, int idx) {
        labels.add(idx, getFormatedDisplayLabel(label));
    }

    /**
     * With an unset or unknown type the outer get returns null, and the NullPointerException is
     * written with its stack trace before "" is returned. A known type with an unknown gauge
     * returns null instead.
     */
    public String getFormatedDisplayLabel(String label) {
        try {
            return gaugeToDisplayByMetalType.get(this.type).get(label);
        } catch (NullPointerException ex) {
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to get metal thickness display label.");
        }
        return "";
    }

    @Override
    public String getDisplayLabel(String label) {
        // A null base label becomes "" with no suffix. A non-empty base label L for gauge 16 of
        // Cold Rolled Steel becomes "L (.060)".
        String l = super.getDisplayLabel(label);

        if (l == null) {
            l = "";
        }
        if (!l.isEmpty()) {
            l = l.concat(" (").concat(getVal(label)).concat(")");
        }

        return l;
    }

    @Override
    public String getLabelForDisplayLabel(String label) {
        if (label.contains("Invalid Thickness")) {
            return label;
        }
        
        return getGaugeFromDisplayName(label);
    }
    
    /*
     Takes a display name/label and returns the gauge
     */
    public String getGaugeFromDisplayName(String displayName) {
        // Returns the input itself when no display text matches exactly, so a plain "16" maps to
        // itself. A null or unknown type makes the get return null, and the stream call then
        // throws.
        String gauge = displayName;

        Optional<Map.Entry<String, String>> optionalEntry = gaugeToDisplayByMetalType.get(type).entrySet().stream().filter(entry -> entry.getValue().equals(displayName)).findFirst();
        if (optionalEntry.isPresent()) {
            gauge = optionalEntry.get().getKey();
        }

        return gauge;
    }

    @Override
    public String getValForDisplayLabel(String label) {
        // Inverts the "L (value)" form built by getDisplayLabel by keeping the text before the
        // first " (". Text without " (" makes indexOf return -1, and substring then throws.
        return getVal(label.substring(0, label.indexOf(" (")));
    }

    @Override
    public String getVal(String label) {
        // A gauge in the table gives its thickness string. Any other label becomes its own value
        // only when the admin preference reports a mechanical admin; for all other users the
        // result is null.
        if (convertMap != null && convertMap.keySet().contains(label)) {
            return convertMap.get(label);
        } else if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {

            String val = label;

            // Invalid thickness note added to label. Need to remove
            if (label.contains("Invalid Thickness")) {
                // Keeps the first space-separated token, so "0.07 Invalid Thickness" yields
                // "0.07".
                String[] tokens = label.split(" ");

                if (tokens.length > 0) {
                    val = tokens[0].trim();
                }
            }

            return val;
        }
        return null;
    }

    /**
     * Takes the first table value that ScalarMath.equalAsPrimitives counts as equal to the
     * thickness and maps it back to its gauge through MapHelpers.getKeyFromValue. The result is
     * null when convertMap is null or nothing matches.
     */
    public String getNominalGauge(double nominalThickness) {
        if (convertMap != null) {
            for (String val : convertMap.values()) {
                if (ScalarMath.equalAsPrimitives(nominalThickness, Double.parseDouble(val))) {
                    return MapHelpers.getKeyFromValue(convertMap, val);
                }
            }
        }
        
        return null;
    }
}
