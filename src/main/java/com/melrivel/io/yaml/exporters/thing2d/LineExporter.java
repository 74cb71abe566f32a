/*
 * Exports a Line under "Line": its end point goes under the key "end", written only when
 * ValuePoint2D.validate accepts it, followed by the inherited path attributes.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.paths.Line;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LineExporter extends PathObjectExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof Line);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        Line line = (Line)exportable;
        exportEndPt(line, attributeMap);
        exportHelper(line, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Line", attributeMap);
        return topLevel;
    }

    private static void exportEndPt(Line line, Map<String, Object> attributeMap) {
        ValuePoint2D end = line.getEnd();
        if (ValuePoint2D.validate(end)) {
            // The key is "end", unlike the "endPt" key used by the dimension line and grain
            // direction exporters, and the point type is ValuePoint2D rather than
            // DoubleValuePoint2D.
            attributeMap.put("end", end.exportPD());
        }
    }
}
