/*
 * Exports a PathFace under the key PathFace: face helper entries, its base profile, then solid
 * helper entries. The polygon and rectangular face exporters extend this class.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.things.solids.faces.PathFace;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PathFaceExporter extends ThickFaceExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof PathFace;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        PathFace f = (PathFace) exportable;

        exportFaceHelperFirst(f, attributeMap);
        // The base profile sits between the face keys and the solid keys in the ordered map.
        exportBaseProfile(f, attributeMap);
        exportSolidHelperLast(f, attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("PathFace", attributeMap);

        return topLevel;
    }
}
