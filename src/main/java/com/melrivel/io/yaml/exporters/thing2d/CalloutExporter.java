/*
 * Exports a Callout under the simple name of its runtime class, writing common attributes, bounds,
 * text rotation, element anchors and flats in that order. Element anchors come from the callout's
 * map of IDs to vectors. Each entry with both parts present becomes a small map of ID and exported
 * delta, and the whole list is left out when no entry qualifies.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.callout.Callout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CalloutExporter extends  Thing2DExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Callout;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        Callout callout = (Callout) exportable;
        exportHelper(callout, attributeMap);
        exportBounds(callout, attributeMap);
        exportTextRotation(callout, attributeMap);
        exportCalloutElements(callout, attributeMap);
        exportFlatsPD(callout, attributeMap);

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        // Because getClass() is used, a subclass instance is keyed by its own class name rather
        // than "Callout".
        topLevel.put(callout.getClass().getSimpleName(), attributeMap);
        return topLevel;
    }

    private static void exportTextRotation(Callout callout, Map<String, Object> attributeMap) {
        double textRotation = callout.getTextRotation();
        // Rotation that ScalarMath.isZero treats as zero within 1.0e-8 is left out; other values
        // are stored as a string such as "45.0".
        if(!ScalarMath.isZero(textRotation, 1.0e-8)) {
            attributeMap.put("TextRotation", Double.toString(textRotation));
        }
    }

    private static void exportCalloutElements(Callout callout, Map<String, Object> attributeMap) {
        // Entries with a null ID or a null vector are dropped, and the list follows the iteration
        // order of the map that getCalloutElements returns.
        final List<LinkedHashMap<String, Object>> calloutElements = callout.getCalloutElements().entrySet().stream()
                .filter(entry -> null != entry.getKey() && null != entry.getValue())
                .map(CalloutExporter::exportCalloutElement)
                .collect(Collectors.toList());
        if(!calloutElements.isEmpty()) {
            attributeMap.put("CalloutElements", calloutElements);
        }
    }

    /**
     * For an entry ("a1", {3.0, 4.0}) this gives calloutElementID "a1", then anchorDelta holding
     * whatever VecMath.exportVector returns for that array.
     */
    private static LinkedHashMap<String, Object> exportCalloutElement(Map.Entry<String, double[]> entry) {
        final LinkedHashMap<String, Object> calloutElementMap = new LinkedHashMap<>();
        calloutElementMap.put("calloutElementID", entry.getKey());
        calloutElementMap.put("anchorDelta", VecMath.exportVector(entry.getValue()));
        return calloutElementMap;
    }
}
