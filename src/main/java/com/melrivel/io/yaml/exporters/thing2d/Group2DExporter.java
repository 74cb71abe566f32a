/*
 * Exports a Group2D under "Group2D". It writes the common fields and bounds, then the flats unless
 * exportSummaryPD returns true, and finally the 2D attachment, which writes itself into the same
 * map.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.guice.Guicer;
import com.melrivel.things.thing2d.Group2D;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Group2DExporter extends Thing2DExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof Group2D);
    }

    @Override
    public Map<String, Map<String, Object>> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        Group2D group = (Group2D)exportable;
        // The common fields are written by whichever Thing2DExporter Guicer supplies, not through
        // this instance's own exportHelper.
        Thing2DExporter exporter = Guicer.make(Thing2DExporter.class);
        exporter.exportHelper(group, attributeMap);
        exportBounds(group, attributeMap);
        if (!exportSummaryPD(group, attributeMap)) {
            exportFlatsPD(group, attributeMap);
        }
        // The attachment exports itself and is handed both the shared map and the owning group.
        if (group.getAttach2D() != null) {
            group.getAttach2D().exportPD(attributeMap, group);
        }
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Group2D", attributeMap);
        return topLevel;
    }
}
