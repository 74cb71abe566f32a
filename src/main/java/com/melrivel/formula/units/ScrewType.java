/*
 * Unit for screw head and finish choices whose dictionary maps each name to itself, so label and
 * value are the same string. getShortName finds a known name inside longer text, and the display
 * methods pass names through getVal and getLabel.
 */
package com.melrivel.formula.units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrewType extends MappedUnit {

    /**
     * Each key maps to itself. The map includes the Natural finishes that TappingScrewType leaves
     * out.
     */
    public final static Map<String, String> ScrewTypes;

    static {
        ScrewTypes = new HashMap<String, String>();
        ScrewTypes.put("Black Phillips Flathead", "Black Phillips Flathead");
        ScrewTypes.put("Natural Phillips Flathead", "Natural Phillips Flathead");
        ScrewTypes.put("Stainless Phillips Flathead", "Stainless Phillips Flathead");
        ScrewTypes.put("Black Phillips Panhead", "Black Phillips Panhead");
        ScrewTypes.put("Natural Phillips Panhead", "Natural Phillips Panhead");
        ScrewTypes.put("Stainless Phillips Panhead", "Stainless Phillips Panhead");
    }

    public ScrewType() {
        super("ScrewType");
        AddDict(ScrewTypes);
    }

    
    /**
     * Returns the first name contained in label in HashMap order, or "Unknown Screw type" if none
     * is found. No name is a substring of another, so a label naming exactly one type always gives
     * that type.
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
