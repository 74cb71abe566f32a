/*
 * Exports a dimension line attached to snap points, nested under the class's simple name. The end
 * point and perpendicular point come from the free dimension-line parent. After them come the two
 * snap-point IDs as strings, and then the shared dimension-line attributes.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SnapPtDimensionLineExporter extends FreeDimensionLineExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof SnapPtDimensionLine;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        SnapPtDimensionLine dimensionLine = (SnapPtDimensionLine)exportable;
        // The call order fixes the key order in the LinkedHashMap: endPt, perpPt, anchorSnapPt,
        // endSnapPt, then the helper keys.
        exportEndPt(dimensionLine, attributeMap);
        exportPerpPt(dimensionLine, attributeMap);
        exportAnchorSnapPt(dimensionLine, attributeMap);
        exportEndSnapPt(dimensionLine, attributeMap);
        exportDimensionLineHelper(dimensionLine, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        // The key comes from getSimpleName, so it is "SnapPtDimensionLine". Renaming the class
        // would change the exported key.
        topLevel.put(SnapPtDimensionLine.class.getSimpleName(), attributeMap);

        return topLevel;
    }

    protected static void exportEndSnapPt(SnapPtDimensionLine dimensionLine,
            Map<String, Object> attributeMap) {
        // Both snap-point IDs must be non-null, because getIdStr is called without a check. Only
        // the ID's string form is stored, not the point itself.
        attributeMap.put("endSnapPt", dimensionLine.getEndSnapPtID().getIdStr());
    }

    protected static void exportAnchorSnapPt(SnapPtDimensionLine dimensionLine,
            Map<String, Object> attributeMap) {
        attributeMap.put("anchorSnapPt", dimensionLine.getAnchorSnapPtID().getIdStr());
    }
}
