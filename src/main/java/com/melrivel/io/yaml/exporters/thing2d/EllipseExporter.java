/*
 * Exports an Ellipse as a map under "Ellipse": radiusX, then radiusY, then the inherited path
 * attributes. Each radius is written only when Value.validate accepts it.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.Ellipse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EllipseExporter extends PathObjectExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof Ellipse);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        Ellipse e = (Ellipse)exportable;
        exportRadiusX(e, attributeMap);
        exportRadiusY(e, attributeMap);
        // exportHelper here is PathObjectExporter's override, which adds the base Thing2D fields,
        // brush thickness and fill, and any path modifications after the radii.
        exportHelper(e, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Ellipse", attributeMap);
        return topLevel;
    }

    private static void exportRadiusY(Ellipse e, Map<String, Object> attributeMap) {
        Value radiusY = e.getRadiusY();
        if (Value.validate(radiusY)) {
            attributeMap.put("radiusY", radiusY.exportPD());
        }
    }

    private static void exportRadiusX(Ellipse e, Map<String, Object> attributeMap) {
        Value radiusX = e.getRadiusX();
        if (Value.validate(radiusX)) {
            attributeMap.put("radiusX", radiusX.exportPD());
        }
    }
}
