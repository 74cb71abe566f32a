/*
 * Exports an Arc by copying the attribute map that its ArcSegment exports under "CircleArc3", then
 * adding the common path attributes, all wrapped under the key "Arc".
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArcExporter extends PathObjectExporter {

    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof Arc);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        Arc arc = (Arc)exportable;
        ArcSegment arcSegment = arc.getArcSegment();
        // Without an arc segment, neither the geometry nor the common attributes are written, so
        // the result is "Arc" mapped to an empty map.
        if(arcSegment != null) {
            attributeMap.putAll((Map) arcSegment.exportPD().get("CircleArc3"));
            exportHelper(arc, attributeMap);
        }
        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Arc", attributeMap);
        return topLevel;
    }
}
