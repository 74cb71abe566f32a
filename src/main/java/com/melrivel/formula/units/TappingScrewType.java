/*
 * Uses the same identity dictionary and lookups as ScrewType, but with only four names in Black
 * and Stainless finishes. getShortName finds one of these inside longer text.
 */
package com.melrivel.formula.units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TappingScrewType extends MappedUnit {

    /**
     * This map is separate from ScrewType.ScrewTypes despite the shared name, and each of its four
     * names maps to itself.
     */
    public final static Map<String, String> ScrewTypes;

    static {
        ScrewTypes = new HashMap<String, String>();
        ScrewTypes.put("Black Phillips Flathead", "Black Phillips Flathead");
        ScrewTypes.put("Stainless Phillips Flathead", "Stainless Phillips Flathead");
        ScrewTypes.put("Black Phillips Panhead", "Black Phillips Panhead");
        ScrewTypes.put("Stainless Phillips Panhead", "Stainless Phillips Panhead");
    }

    public TappingScrewType() {
        super("TappingScrewType");
        AddDict(ScrewTypes);
    }

    
    /**
     * Returns the first of the four names found inside label, in HashMap order, or "Unknown Screw
     * type" if none is found.
     */
    public static String getShortName(String label){
        for(String s: ScrewTypes.keySet()){
            if(label.contains(s)){
                return s;
            }
        }
        return "Unknown Screw type";
    }

    @Override
    public List<String> getLabelsForDisplay() {
        List<String> labels = new ArrayList<String>();
        for(String key: super.getLabelsForDisplay()){
            labels.add(getVal(key));
        }
        return labels;
    }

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
}
