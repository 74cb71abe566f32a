/*
 * Exports a CircleDimensionLine under the class's simple name. It writes the referenced circle's
 * ID and the diameter flag first, then the attributes shared by all dimension lines.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CircleDimensionLineExporter extends AbstractDimensionLineExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof CircleDimensionLine;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        CircleDimensionLine dimensionLine = (CircleDimensionLine) exportable;
        exportCircleId(dimensionLine, attributeMap);
        exportShowDiameter(dimensionLine, attributeMap);
        exportDimensionLineHelper(dimensionLine, attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put(CircleDimensionLine.class.getSimpleName(), attributeMap);
        return topLevel;
    }

    private static void exportShowDiameter(CircleDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        // Always written as a Boolean, so false appears in the map.
        attributeMap.put("showDiameter", dimensionLine.isShowDiameter());
    }

    private static void exportCircleId(CircleDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        // The circle reference must be non-null, or this chained call throws NullPointerException;
        // an ID that is null is stored as a null value.
        String id = dimensionLine.getCircleRef().getIdStr();
        attributeMap.put("circleID", id);
    }
}
