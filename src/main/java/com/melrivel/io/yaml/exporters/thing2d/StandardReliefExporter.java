/*
 * Exports a standard bend relief under the key "StandardRelief". It writes the relief shape from
 * the parent class, the bend ID, then ratio, width and depth, each only when present. The
 * minimum-remnant data from the parent comes next, and the shared attributes come last.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.reliefs.StandardRelief;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandardReliefExporter extends BendReliefExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof StandardRelief;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
       Map<String, Object> attributeMap = new LinkedHashMap<>();
       StandardRelief relief = (StandardRelief)exportable;
       // The call order fixes the key order. Here the shared helper attributes come after the
       // relief-specific ones, unlike most exporters in this package.
       exportReliefShape(relief, attributeMap);
       exportBendId(relief, attributeMap);
       exportReliefRatio(relief, attributeMap);
       exportReliefWidth(relief, attributeMap);
       exportReliefDepth(relief, attributeMap);
       exportMinimumRemnant(relief, attributeMap);
       exportHelper(relief, attributeMap);
       Map<String, Map<String, Object>> topLevel = new HashMap<>();
       topLevel.put("StandardRelief", attributeMap);
       return topLevel;
    }

    private static void exportReliefDepth(StandardRelief relief,
            Map<String, Object> attributeMap) {
        Value reliefDepth = relief.getReliefDepth();
        // These fields are gated by a plain null check, not Value.validate. A non-null value that
        // would fail validation is still written through exportPD.
        if(null != reliefDepth) {
            attributeMap.put("reliefDepth", reliefDepth.exportPD());
        }
    }

    private static void exportReliefWidth(StandardRelief relief,
            Map<String, Object> attributeMap) {
        Value reliefWidth = relief.getReliefWidth();
        if(null != reliefWidth) {
            attributeMap.put("reliefWidth", reliefWidth.exportPD());
        }
    }

    private static void exportReliefRatio(StandardRelief relief,
            Map<String, Object> attributeMap) {
        Value reliefRatio = relief.getReliefRatio();
        if(null != reliefRatio) {
            attributeMap.put("reliefRatio", reliefRatio.exportPD());
        }
    }

    private static void exportBendId(StandardRelief relief,
            Map<String, Object> attributeMap) {
        // The bend ID is stored unconverted and with no null check, so it always appears, possibly
        // with a null value.
        attributeMap.put("bendID", relief.getBendID());
    }

}
