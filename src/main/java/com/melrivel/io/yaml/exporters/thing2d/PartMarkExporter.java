/*
 * Exports a PartMark under its simple class name, writing its colour string first and then the
 * rectangle fields through the helper inherited from RectangleExporter.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.workstations.entities.PartMark;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PartMarkExporter extends RectangleExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof PartMark);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        PartMark mark = (PartMark)exportable;
        exportColor(mark, attributeMap);
        exportRectangleHelper(mark, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put(PartMark.class.getSimpleName(), attributeMap);
        return topLevel;
    }

    /**
     * Always written. The colour component must be non-null, since getColorStr is called on it
     * directly.
     */
    private static void exportColor(PartMark mark, Map<String, Object> attributeMap) {
        attributeMap.put("color", mark.getColorComponent().getColorStr());
    }
}
