/*
 * Exports a rubber-stamping part marking under the key "RubberStamping". All of its attributes
 * come from the shared part-marking helper in the parent class.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.partmarking.RubberStampingThing2D;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RubberStampingExporter extends AbstractPartMarkingExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof RubberStampingThing2D;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        // No type-specific fields are added, so the output differs from other part markings only
        // in its top-level key.
        exportPartMarkingHelper((RubberStampingThing2D)exportable, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("RubberStamping", attributeMap);
        return topLevel;
    }
}
