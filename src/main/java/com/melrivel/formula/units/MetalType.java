/*
 * Defines the supported metal types, each with a simple name and a full name that adds a
 * specification in parentheses. The simple name is also the key of MetalThickness's gauge tables.
 * Static maps built from the enum at class load tie simple names to full names and to two sets of
 * alternate names, and tie old names to current ones. Instances load the simple-to-full map
 * through AddDict, and getShortName works back from free text to a simple name.
 */
package com.melrivel.formula.units;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetalType extends MappedUnit {

    /**
     * Returns the specification strings found inside the parentheses of each full name, in enum
     * order, with none for UNKNOWN. Arrays.asList gives a fixed-size list.
     */
    static public Iterable<String> getUnits() {
        return Arrays.asList(
                "5052",
                "A240 TP304 2",
                "A240 TP316 2B",
                "Galvanneal A653 CS TP B A01",
                "CRS A1008 CS TP B",
                "ASTM B152 C110");
    }
    
    public enum METAL_TYPE {

        ALUMINUM, STAINLESS, STAINLESS316, GALVANNEAL, STEEL, COPPER, UNKNOWN;

        /**
         * These strings are the keys of every static map here and of MetalThickness's gauge
         * tables, so renaming one breaks those lookups. The default branch is reached only by a
         * constant added without a case.
         */
        public String getSimpleName() {
            switch (this) {
                case ALUMINUM:
                    return "Aluminum";
                case STAINLESS:
                    return "Stainless Steel";
                case STAINLESS316:
                    return "316 Stainless Steel";
                case GALVANNEAL:
                    return "Galvanneal";
                case STEEL:
                    return "Cold Rolled Steel";
                case COPPER:
                    return "Copper";
                case UNKNOWN:
                    return "Unknown Metal";
                default:
                    Logger.getInstance().addEntry("error", "forgot a case");
                    return "Unknown Metal";
            }
        }

        /**
         * Swaps parentheses for square brackets, so "Aluminum (5052)" becomes "Aluminum [5052]".
         */
        public String getNameForParser() {
            String name = this.getFullName();
            name = name.replace("(", "[");
            name = name.replace(")", "]");
            return name;
        }

        /**
         * getShortName recovers the simple name from a full name through the specification in
         * parentheses, since a full name need not contain its simple name: "Stainless Steel (A240
         * TP316 2B)" does not contain "316 Stainless Steel".
         */
        public String getFullName() {
            switch (this) {
                case ALUMINUM:
                    return "Aluminum (5052)";
                case STAINLESS:
                    return "Stainless Steel (A240 TP304 2)";
                case STAINLESS316:
                    return "Stainless Steel (A240 TP316 2B)";
                case GALVANNEAL:
                    return "Galvanized Steel (Galvanneal A653 CS TP B A01)";
                case STEEL:
                    return "Cold Rolled Steel (CRS A1008 CS TP B)";
                case COPPER:
                    return "Copper (ASTM B152 C110)";
                case UNKNOWN:
                    return "Unknown Metal";
                default:
                    Logger.getInstance().addEntry("error", "forgot a case");
                    return "Unknown Metal";
            }
        }
    }
    /**
     * Holds one alternate name per simple name. The two stainless grades share one value, and
     * Galvanneal and Cold Rolled Steel share another. UNKNOWN has no entry, so its lookup returns
     * null.
     */
    public static final Map<String, String> POS3000MetalNames;

    static {
        POS3000MetalNames = new HashMap<String, String>();
        POS3000MetalNames.put(METAL_TYPE.ALUMINUM.getSimpleName(), "Aluminium");
        POS3000MetalNames.put(METAL_TYPE.STAINLESS.getSimpleName(), "Edelstahl");
        POS3000MetalNames.put(METAL_TYPE.STAINLESS316.getSimpleName(), "Edelstahl");
        POS3000MetalNames.put(METAL_TYPE.GALVANNEAL.getSimpleName(), "Stahl");
        POS3000MetalNames.put(METAL_TYPE.STEEL.getSimpleName(), "Stahl");
        POS3000MetalNames.put(METAL_TYPE.COPPER.getSimpleName(), "Kupfer");
    }
    /**
     * Every type maps to the same value "actual", and UNKNOWN is absent.
     */
    public static final Map<String, String> POS3000MetalSecondaryNames;

    static {
        POS3000MetalSecondaryNames = new HashMap<String, String>();
        POS3000MetalSecondaryNames.put(METAL_TYPE.ALUMINUM.getSimpleName(), "actual");
        POS3000MetalSecondaryNames.put(METAL_TYPE.STAINLESS.getSimpleName(), "actual");
        POS3000MetalSecondaryNames.put(METAL_TYPE.STAINLESS316.getSimpleName(), "actual");
        POS3000MetalSecondaryNames.put(METAL_TYPE.GALVANNEAL.getSimpleName(), "actual");
        POS3000MetalSecondaryNames.put(METAL_TYPE.STEEL.getSimpleName(), "actual");
        POS3000MetalSecondaryNames.put(METAL_TYPE.COPPER.getSimpleName(), "actual");
    }
    /**
     * Maps the simple name to the full name for each type except UNKNOWN. It is the dictionary of
     * every instance and the search space of getShortName and getMaterialCompats.
     */
    public final static Map<String, String> MetalTypes;

    static {
        MetalTypes = new HashMap<String, String>();
        MetalTypes.put(METAL_TYPE.ALUMINUM.getSimpleName(), METAL_TYPE.ALUMINUM.getFullName());
        MetalTypes.put(METAL_TYPE.STAINLESS.getSimpleName(), METAL_TYPE.STAINLESS.getFullName());
        MetalTypes.put(METAL_TYPE.STAINLESS316.getSimpleName(), METAL_TYPE.STAINLESS316.getFullName());
        MetalTypes.put(METAL_TYPE.GALVANNEAL.getSimpleName(), METAL_TYPE.GALVANNEAL.getFullName());
        MetalTypes.put(METAL_TYPE.STEEL.getSimpleName(), METAL_TYPE.STEEL.getFullName());
        MetalTypes.put(METAL_TYPE.COPPER.getSimpleName(), METAL_TYPE.COPPER.getFullName());
    }
    /**
     * This maps old metal type names to their current names.
     */
    public final static Map<String, String> MetalTypeNameUpgrades;

    static {
        MetalTypeNameUpgrades = new HashMap<String, String>();
        MetalTypeNameUpgrades.put("Galvanized Steel", "Galvanneal");
    }

    /**
     * Only "Galvanized Steel" is renamed, to "Galvanneal"; any other name, including null, comes
     * back unchanged.
     */
    public static String convertMetalTypesOnLoad(String oldName) {
        String newName;
        if (MetalTypeNameUpgrades.containsKey(oldName)) {
            newName = MetalTypeNameUpgrades.get(oldName);
        } else {
            newName = oldName;
        }
        return newName;
    }

    public MetalType() {
        super("MetalType");
        AddDict(MetalTypes);
    }

    /**
     * Returns the simple name equal to label or whose specification appears inside label, else
     * the first simple name that appears inside label. The key order of a HashMap is
     * unspecified, so a label containing more than one name may give any of them.
     */
    public static String getShortName(String label) {
        for (Map.Entry<String, String> e : MetalTypes.entrySet()) {
            String full = e.getValue();
            // The specification is the text between the first '(' and the final character, such as
            // "5052" from "Aluminum (5052)". Every full name in MetalTypes ends with ')', so the
            // slice drops nothing else.
            String spec = full.substring(full.indexOf('(') + 1, full.length() - 1);
            if (label.equals(e.getKey()) || label.contains(spec)) {
                return e.getKey();
            }
        }
        // This is the fallback for text holding only a simple name, so "Copper sheet" gives
        // "Copper". With no match at all the result is "Unknown Metal".
        for (String s : MetalTypes.keySet()) {
            if (label.contains(s)) {
                return s;
            }
        }
        return "Unknown Metal";
    }

    @Override
    public List<String> getLabelsForDisplay() {
        // Each base label is replaced by its mapped value from getVal, so the list shows values
        // rather than keys.
        List<String> labels = new ArrayList<>();
        for (String key : super.getLabelsForDisplay()) {
            labels.add(getVal(key));
        }
        
        return labels;
    }

    /**
     * Display text is the mapped value, so getValForDisplayLabel returns display text unchanged
     * and getLabelForDisplayLabel maps it back with getLabel.
     */
    @Override
    public String getDisplayLabel(String label) {
        return getVal(label);
    }

    @Override
    public String getValForDisplayLabel(String label) {
        return label;
    }

    @Override
    public String getLabelForDisplayLabel(String label) {
        return getLabel(label);
    }
    
    /**
     * Collects full names for the requested families. The stainless flag adds both grades, and
     * copper has no flag, so it is never included. For example, stainless and aluminum set to true
     * give three full names.
     */
    public static Set<String> getMaterialCompats(boolean stainless, boolean coldrolled, boolean galvanized, boolean aluminum) {
        Set<String> retVal = new HashSet<String>();
        
        if (stainless) {
            retVal.add(MetalTypes.get(METAL_TYPE.STAINLESS.getSimpleName()));
            retVal.add(MetalTypes.get(METAL_TYPE.STAINLESS316.getSimpleName()));
        }
        if (coldrolled) {
            retVal.add(MetalTypes.get(METAL_TYPE.STEEL.getSimpleName()));
        }
        if (galvanized) {
            retVal.add(MetalTypes.get(METAL_TYPE.GALVANNEAL.getSimpleName()));
        }
        if (aluminum) {
            retVal.add(MetalTypes.get(METAL_TYPE.ALUMINUM.getSimpleName()));
        }
        return retVal;
    }
}
