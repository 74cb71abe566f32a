/*
 * Exports a CornerRelief under "CornerRelief": shape, main and incident bend IDs, relief size and
 * minimum remnant, then the common path attributes. The shape and remnant come from the shared
 * BendReliefExporter writers, while the size and the two IDs are written here.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.reliefs.CornerRelief;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CornerReliefExporter extends BendReliefExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof CornerRelief;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        CornerRelief relief = (CornerRelief)exportable;
        // A null relief shape throws inside exportReliefShape before anything is written.
        exportReliefShape(relief, attributeMap);
        exportMainBendId(relief, attributeMap);
        exportIncidentBendId(relief, attributeMap);
        exportReliefSize(relief, attributeMap);
        exportMinimumRemnant(relief, attributeMap);
        exportHelper(relief, attributeMap);

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("CornerRelief", attributeMap);
        return topLevel;
    }

    private static void exportReliefSize(CornerRelief relief, Map<String, Object> attributeMap) {
        Value reliefSize = relief.getReliefSize();
        // A null size leaves the key out.
        if (null != reliefSize) {
            attributeMap.put("reliefSize", reliefSize.exportPD());
        }
    }

    /**
     * Both bend IDs are written unconditionally, so a missing ID is stored as a null value under
     * its key.
     */
    private static void exportIncidentBendId(CornerRelief relief, Map<String, Object> attributeMap) {
        attributeMap.put("incidentBend", relief.getIncidentBendID());
    }

    private static void exportMainBendId(CornerRelief relief, Map<String, Object> attributeMap) {
        attributeMap.put("mainBend", relief.getMainBendID());
    }
}
