/*
 * Exports a Rectangle as a map nested under the key "Rectangle". The actual fields are gathered by
 * exportRectangleHelper. Width and height are each written only when Value.validate accepts them.
 * After them come the shared attributes and the flats data from the parent exporters.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.Rectangle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RectangleExporter extends PathObjectExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Rectangle;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        Rectangle r = (Rectangle)exportable;

        exportRectangleHelper(r, attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Rectangle", attributeMap);
        return topLevel;
    }

    /**
     * This helper is protected so that subclasses can reuse it. Its call order fixes the key
     * order: width, height, then the helper attributes, then the flats.
     */
    protected void exportRectangleHelper(Rectangle r, Map<String, Object> attributeMap) {
        exportWidth(r, attributeMap);
        exportHeight(r, attributeMap);
        exportHelper(r, attributeMap);
        exportFlatsPD(r, attributeMap);
    }

    private static void exportHeight(Rectangle r, Map<String, Object> attributeMap) {
        Value height = r.getHeight();
        // A dimension that fails validation is left out entirely rather than written as a
        // placeholder.
        if(Value.validate(height)) {
            attributeMap.put("height", height.exportPD());
        }
    }

    private void exportWidth(Rectangle r, Map<String, Object> attributeMap) {
        Value width = r.getWidth();
        if(Value.validate(width)) {
            attributeMap.put("width", width.exportPD());
        }
    }
}
