/*
 * Exports a PolyFace under the key PolyFace with face entries, its vertex list and solid entries.
 * Unlike its PathFace parent, it writes no base profile.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.solids.faces.PolyFace;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PolyFaceExporter extends PathFaceExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof PolyFace;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        PolyFace f = (PolyFace) exportable;

        exportFaceHelperFirst(f, attributeMap);
        exportVertices(f, attributeMap);
        exportSolidHelperLast(f, attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("PolyFace", attributeMap);

        return topLevel;
    }

    private static void exportVertices(PolyFace f, Map<String, Object> attributeMap) {
        // Each vertex becomes its exportPD form, keeping list order, so a triangle gives a
        // three-element list.
        List<Object> vertList = f.getVerts().stream()
                .map(ValuePoint3D::exportPD)
                .collect(Collectors.toList());

        // Written even when there are no vertices, which gives an empty Vertices list.
        attributeMap.put("Vertices", vertList);
    }
}
