/*
 * Exports a BendLine under "BendLine" as an ordered map: end point, bend angle and inner radius
 * first, then the common path attributes from exportHelper. Each of the three geometry values is
 * optional and is written through its own exportPD only when present.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BendLineExporter extends PathObjectExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof BendLine;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        BendLine bendLine = (BendLine)exportable;
        // Key spellings differ in case ("end", "BendAngle", "InnerRadius") and are used exactly as
        // written here.
        exportEndPt(bendLine, attributeMap);
        exportBendAngle(bendLine, attributeMap);
        exportInnerRadius(bendLine, attributeMap);
        exportHelper(bendLine, attributeMap);

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("BendLine", attributeMap);
        return topLevel;
    }

    private static void exportInnerRadius(BendLine bendLine, Map<String, Object> attributeMap) {
        Value innerRad = bendLine.getInnerRadius();
        // A null radius leaves the key out rather than storing null; the angle and end point
        // follow the same rule.
        if (null != innerRad) {
            attributeMap.put("InnerRadius", innerRad.exportPD());
        }
    }

    private static void exportBendAngle(BendLine bendLine, Map<String, Object> attributeMap) {
        Value bendAngle = bendLine.getBendAngle();
        if (null != bendAngle) {
            attributeMap.put("BendAngle", bendAngle.exportPD());
        }
    }

    private static void exportEndPt(BendLine bendLine, Map<String, Object> attributeMap) {
        ValuePoint2D endPt = bendLine.getEnd();
        if (null != endPt) {
            attributeMap.put("end", endPt.exportPD());
        }
    }
}
