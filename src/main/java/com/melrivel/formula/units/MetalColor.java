/*
 * Metal finish unit whose map pairs each powder color name with itself, built from
 * MelrivelPowderColor's color table. Lookups are loose: getVal returns the first color whose name
 * contains the given text, ignoring case. That behaviour reaches the inherited methods that go
 * through getVal, such as replaceUnits with string input and the display-label conversions. A
 * separate static table pairs short finish names with long descriptive names in insertion order.
 */
package com.melrivel.formula.units;

import com.melrivel.utils.colors.MelrivelPowderColor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MetalColor extends MappedUnit {

    /**
     * Declared as a HashMap but built as a LinkedHashMap, so iteration follows the insertion order
     * below.
     */
    public static final HashMap<String, String> importCASColors = new LinkedHashMap<>();

    static {
        importCASColors.put("None", "No Finish");
        importCASColors.put("White Sandtex", "White Sandtex, Medium Gloss, Fine Texture Polyester Powder");
        importCASColors.put("Storm White (textured)", "Storm White Sandtex, Low Gloss, Fine Texture Polyester Powder");
        importCASColors.put("Almond (smooth semigloss)", "Almond, High Gloss, Smooth Polyester Powder");
        importCASColors.put("Beige Wheat (wrinkle)", "Wheat, Low Gloss, Sandtex Polyester Powder");
        importCASColors.put("Aero Yellow (smooth semigloss)", "Aero Yellow, High Gloss, Smooth Polyester Powder");
        importCASColors.put("ANSI 70 (smooth semigloss)", "ANSI 70 Gray, Gloss, Smooth Polyester Powder");
        importCASColors.put("ANSI 61 (smooth semigloss)", "ASA 61 Gray, Gloss, Smooth Polyester Powder");
        importCASColors.put("Light Grey, Fine Texture, Polyester-Epoxy Blend (Hybrid) - RAL 7035", "RAL 7035 Light Gray, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)");
        importCASColors.put("Retro (smooth semigloss)", "Retro Gray, Medium Gloss, Smooth Polyester Powder");
        importCASColors.put("Graphite Sandtex", "Graphite Sandtex, Low Gloss, Fine Texture Polyester Powder");
        importCASColors.put("Black (smooth semigloss)", "Jet Black, Medium Gloss, Smooth Polyester-Epoxy Blend (Hybrid)");
        importCASColors.put("Black (smooth matte)", "Matte Black, Low Gloss, Smooth Epoxy Powder");
        importCASColors.put("Black Sandtex", "Black Sandtex, Low Gloss, Fine Texture Polyester Powder");
        importCASColors.put("Yellow Green - RAL 6018", "RAL 6018 Yellow-Green, High Gloss, Smooth Polyester Powder");
        importCASColors.put("Leaf Green - RAL 6002", "RAL 6002 Leaf Green, High Gloss, Smooth Polyester Powder");
        importCASColors.put("Olive Green - RAL 6003", "RAL 6003 Olive Green, High Gloss, Smooth Polyester Powder");
        importCASColors.put("Traffic Blue - RAL 5017", "RAL 5017 Traffic Blue, High Gloss, Smooth Polyester Powder");
        importCASColors.put("Gentian Blue (textured) - RAL 5010", "RAL 5010 Gentian Blue, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)");
        importCASColors.put("Fire Red (smooth semigloss)", "Fire Red, High Gloss, Smooth Hybrid Powder");
        importCASColors.put("Carmine Red - RAL 3002", "RAL 3002 Carmine Red, Low Gloss, Fine Texture Polyester-Epoxy Blend (Hybrid)");
        importCASColors.put("Safety Orange", "Safety Orange, High Gloss, Smooth Polyester Powder");
    }

    /**
     * Each key maps to itself, so a lookup returns a color name. The order follows the key order
     * of the powder color table.
     */
    public MetalColor() {
        super("MetalColor");
        Map<String, String> colors = new LinkedHashMap<>();
        for (String s : MelrivelPowderColor.powderColors.keySet()) {
            colors.put(s, s);
        }
        AddDict(colors);
    }

    /**
     * Replaces the exact-key lookup of the parent. For example, "sandtex" returns the first color
     * name that contains "Sandtex" in any case, so when several names contain the text, map order
     * decides which one is returned. No match returns null.
     */
    @Override
    public String getVal(String label) {
        // loose match: first color whose name contains the label, ignoring case
        for (Iterator iter = convertMap.keySet().iterator(); iter.hasNext();) {
            String color = iter.next().toString();
            if (color.toLowerCase().contains(label.toLowerCase())) {
                return convertMap.get(color);
            }
        }
        return null;
    }

}
