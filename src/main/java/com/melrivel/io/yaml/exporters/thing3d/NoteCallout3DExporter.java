/*
 * Exports a NoteCallout3D under the key NoteCallout3D. In insertion order, the map holds the
 * generic thing entries, the annotation entries, the screen position ratios, the border thickness
 * and the IDs of the things the callout points at. Screen ratios and target IDs are optional: they
 * are skipped when null or empty, so readers must treat those keys as possibly missing.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.things.annotation.NoteCallout3D;
import com.melrivel.things.id.ID;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class NoteCallout3DExporter extends Annotation3DExporter {
    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof NoteCallout3D;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        NoteCallout3D callout = (NoteCallout3D)exportable;

        exportHelper(callout, attributeMap);
        exportAnnotationHelper(callout, attributeMap);
        exportScreenPositionRatios(callout, attributeMap);
        exportBorderThickness(callout, attributeMap);
        exportThingToCalloutIds(callout, attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("NoteCallout3D", attributeMap);

        return topLevel;
    }

    private static void exportThingToCalloutIds(NoteCallout3D callout, Map<String, Object> attributeMap) {
        // Each target ID is mapped to its string form in stream order, so two targets give a
        // two-element list of strings.
        List<String> thingToCalloutIDs = callout.getObjectIDsToCallout().stream()
                .map(ID::getIdStr)
                .collect(Collectors.toList());

        // A callout with no targets gets no thingToCalloutIDs key at all, rather than an empty
        // list.
        if (!thingToCalloutIDs.isEmpty()) {
            attributeMap.put("thingToCalloutIDs", thingToCalloutIDs);
        }
    }

    private static void exportBorderThickness(NoteCallout3D callout, Map<String, Object> attributeMap) {
        // Written unconditionally, unlike the optional entries around it.
        attributeMap.put("borderThickness", callout.getBorderThickness());
    }

    private static void exportScreenPositionRatios(NoteCallout3D callout, Map<String, Object> attributeMap) {
        double[] screenPositionRatios = callout.getScreenPositionRatios();
        if (null != screenPositionRatios) {
            // The array reference itself is stored in the map, not a list built from it.
            attributeMap.put("screenPositionRatios", screenPositionRatios);
        }
    }
}
