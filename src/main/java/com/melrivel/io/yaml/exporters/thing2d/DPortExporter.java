/*
 * Turns a DPort into a one-entry map keyed "DPort" whose value holds its attributes in insertion
 * order: radius first, then edgeLength, then whatever the inherited path helper adds. Each
 * measured value is written only when Value.validate accepts it, so an unset radius or edge length
 * is left out of the map rather than written empty.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.DPort;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DPortExporter extends PathObjectExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof DPort);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        DPort dport = (DPort)exportable;
        exportRadius(dport, attributeMap);
        exportEdgeLength(dport, attributeMap);
        exportHelper(dport, attributeMap);
        // The outer map only ever holds the single "DPort" key, so key order matters only in the
        // inner LinkedHashMap, which keeps keys in put order.
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("DPort", attributeMap);
        return topLevel;
    }

    private static void exportEdgeLength(DPort dport, Map<String, Object> attributeMap) {
        Value edgeLength = dport.getEdgeLength();
        if (Value.validate(edgeLength)) {
            attributeMap.put("edgeLength", edgeLength.exportPD());
        }
    }

    private static void exportRadius(DPort dport, Map<String, Object> attributeMap) {
        Value radius = dport.getRadius();
        if (Value.validate(radius)) {
            attributeMap.put("radius", radius.exportPD());
        }
    }
}
