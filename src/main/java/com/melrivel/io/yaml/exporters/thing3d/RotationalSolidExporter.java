/*
 * Exports a RotationalSolid under the key RotationalSolid. Like RectPrism, it chooses between a
 * summary with the exists flag and a full form of generic entries, the profile path and solid
 * entries.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.thing2d.paths.PathObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RotationalSolidExporter extends SolidExporter {
    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof RotationalSolid;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        RotationalSolid rotationalSolid = (RotationalSolid)exportable;

        // A true result from exportSummaryPD selects the short form, which adds only the exists
        // entry.
        if (!exportSummaryPD(rotationalSolid, attributeMap)) {
            exportHelper(rotationalSolid, attributeMap);
            exportPath(rotationalSolid, attributeMap);
            exportSolidHelperLast(rotationalSolid, attributeMap);
        } else {
            exportExists(rotationalSolid, attributeMap);
        }

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("RotationalSolid", attributeMap);

        return topLevel;
    }

    private static void exportPath(RotationalSolid rotationalSolid, Map<String, Object> attributeMap) {
        PathObject path = rotationalSolid.getPath();
        if (null != path) {
            // An IYamlMapCreator obtained from Guicer on each call turns the path into a nested
            // map. A null path writes no key.
            attributeMap.put("path", Guicer.make(IYamlMapCreator.class).createYamlMap(path));
        }
    }
}
