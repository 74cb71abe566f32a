/*
 * Exports a Hinge under the key Hinge. The map holds face entries, the length and exists flag,
 * then solid entries.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.Hinge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HingeExporter extends ThickFaceExporter {

    @Override
    public boolean canExport(Object exportable) { return exportable instanceof Hinge; }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        Hinge hinge = (Hinge) exportable;

        // The LinkedHashMap keeps insertion order, so face helper keys come first and solid helper
        // keys come last.
        exportFaceHelperFirst(hinge, attributeMap);
        exportLength(hinge, attributeMap);
        exportExists(hinge, attributeMap);
        exportSolidHelperLast(hinge, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Hinge", attributeMap);

        return topLevel;
    }

    private static void exportLength(Hinge hinge, Map<String, Object> attributeMap) {
        Value length = hinge.getLength();
        // A null length writes no key at all, rather than an entry holding null.
        if (null != length) {
            attributeMap.put("length", length.exportPD());
        }
    }
}
