/*
 * Exports a PathBend under the key PathBend. Face entries come first, then angle, inner radius,
 * k-factor, priority, tooling, the exists flag and the base profile, with solid entries last. Each
 * Value goes through its own exportPD and is skipped when null.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.PathBend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PathBendExporter extends ThickFaceExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof PathBend;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        PathBend bend = (PathBend) exportable;

        exportFaceHelperFirst(bend, attributeMap);
        exportBendAngle(bend, attributeMap);
        exportInnerRadius(bend, attributeMap);
        exportKfactor(bend, attributeMap);
        exportSwPriority(bend, attributeMap);
        exportTooling(bend, attributeMap);
        exportExists(bend, attributeMap);
        exportBaseProfile(bend, attributeMap);
        exportSolidHelperLast(bend, attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("PathBend", attributeMap);

        return topLevel;
    }

    /**
     * These helpers are protected so that subclass exporters can reuse the bend fields.
     */
    protected static void exportKfactor(PathBend bend, Map<String, Object> attributeMap) {
        Value kfac = bend.getkFac();
        if (null != kfac) {
            attributeMap.put("kfactor", kfac.exportPD());
        }
    }

    protected static void exportInnerRadius(PathBend bend, Map<String, Object> attributeMap) {
        // Stored under the short key irad, which readers must match.
        Value innerRad = bend.getIRad();
        if (null != innerRad) {
            attributeMap.put("irad", innerRad.exportPD());
        }
    }

    protected static void exportBendAngle(PathBend bend, Map<String, Object> attributeMap) {
        Value bendAngle = bend.getbAng();
        if (null != bendAngle) {
            attributeMap.put("angle", bendAngle.exportPD());
        }
    }

    protected static void exportSwPriority(PathBend bend, Map<String, Object> attributeMap) {
        int swPriority = bend.getSwPriority();
        // A zero priority writes no key. For example, 3 writes swPriority 3, while 0 omits the
        // key.
        if (swPriority != 0) {
            attributeMap.put("swPriority", swPriority);
        }
    }

    protected static void exportTooling(PathBend bend, Map<String, Object> attributeMap) {
        String upperToolName = bend.getUpperToolName();
        String lowerToolName = bend.getLowerToolName();
        // Tooling is all or nothing. Both tool names must be non-null, and then the urethane flag
        // is written alongside them. If either name is null, all three keys are dropped.
        if (upperToolName != null && lowerToolName != null) {
            attributeMap.put("upperTool", upperToolName);
            attributeMap.put("lowerTool", lowerToolName);
            attributeMap.put("urethane", bend.isUrethane());
        }
    }
}
