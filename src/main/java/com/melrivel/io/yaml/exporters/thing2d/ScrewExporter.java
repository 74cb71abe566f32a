/*
 * Exports a Screw under the key "Screw", following the same pattern as the PEM exporter. The
 * shared attributes come first. The detailed fields follow only when exportSummaryPD returns
 * false, and the attachment data comes last. Dimensions are gated by Value.validate. Several keys
 * contain spaces, and "thread", "finish" and "drive style" are written without any check.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.fasteners.Screw;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScrewExporter extends FootprintExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Screw;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        Screw screw = (Screw)exportable;
        exportHelper(screw, attributeMap);
        // When the summary path is taken, none of the fields below are written, including head
        // style and finish.
        if(!exportSummaryPD(screw, attributeMap)) {
            exportLength(screw, attributeMap);
            exportHeadHeight(screw, attributeMap);
            exportHeadDiameter(screw, attributeMap);
            exportCutoutDiameter(screw, attributeMap);
            exportMinDistance(screw, attributeMap);
            exportHeadStyle(screw, attributeMap);
            exportThread(screw, attributeMap);
            exportMinThickness(screw, attributeMap);
            exportFinish(screw, attributeMap);
            exportSelfTapping(screw, attributeMap);
            exportDriveStyle(screw, attributeMap);
        }
        exportAttachment2D(screw, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Screw", attributeMap);
        return topLevel;
    }

    private static void exportDriveStyle(Screw screw, Map<String, Object> attributeMap) {
        // The key contains a space ("drive style"), so any importer must match this exact string.
        attributeMap.put("drive style", screw.getDriveStyle());
    }

    private static void exportSelfTapping(Screw screw, Map<String, Object> attributeMap) {
        boolean selfTapping = screw.isSelfTapping();
        // Only a true value is written. A missing "selfTapping" key therefore means false to a
        // reader.
        if(selfTapping) {
            attributeMap.put("selfTapping", selfTapping);
        }
    }

    private static void exportFinish(Screw screw, Map<String, Object> attributeMap) {
        // This calls toString directly, so getFinish must not return null here or a
        // NullPointerException is thrown.
        attributeMap.put("finish", screw.getFinish().toString());
    }

    private static void exportMinThickness(Screw screw, Map<String, Object> attributeMap) {
        Value minThickness = screw.getMinThickness();
        if(Value.validate(minThickness)) {
            attributeMap.put("min thickness", minThickness.exportPD());
        }
    }

    private static void exportThread(Screw screw, Map<String, Object> attributeMap) {
        // The thread is stored as-is with no null check, so a null thread produces a key with a
        // null value.
        attributeMap.put("thread", screw.getThread());
    }

    private static void exportHeadStyle(Screw screw, Map<String, Object> attributeMap) {
        // The head style is derived from one flag rather than stored: countersunk gives "flat" and
        // anything else gives "pan".
        String style = screw.isCountersunk() ? "flat": "pan";
        attributeMap.put("head style", style);
    }

    private static void exportMinDistance(Screw screw, Map<String, Object> attributeMap) {
        Value minDist = screw.getMinDist();
        if(Value.validate(minDist)) {
            attributeMap.put("min distance", minDist.exportPD());
        }
    }

    private static void exportCutoutDiameter(Screw screw, Map<String, Object> attributeMap) {
        Value cutoutDiam = screw.getCutoutDiam();
        if(Value.validate(cutoutDiam)) {
            attributeMap.put("cutout diameter", cutoutDiam.exportPD());
        }
    }

    private static void exportHeadDiameter(Screw screw, Map<String, Object> attributeMap) {
        Value headDiam = screw.getHeadDiam();
        if(Value.validate(headDiam)) {
            attributeMap.put("head diameter", headDiam.exportPD());
        }
    }

    private static void exportHeadHeight(Screw screw, Map<String, Object> attributeMap) {
        Value headHeight = screw.getHeadHeight();
        if(Value.validate(headHeight)) {
            attributeMap.put("head height", headHeight.exportPD());
        }
    }

    private static void exportLength(Screw screw, Map<String, Object> attributeMap) {
        Value length = screw.getLength();
        if(Value.validate(length)) {
            // As in the PEM exporter, the length is written under the key "height".
            attributeMap.put("height", length.exportPD());
        }
    }
}
