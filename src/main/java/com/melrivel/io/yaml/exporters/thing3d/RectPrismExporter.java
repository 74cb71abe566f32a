/*
 * Exports a RectPrism under the key RectPrism in one of two forms, chosen by exportSummaryPD. One
 * form is the summary plus the exists flag. The other is the full dimensions placed between the
 * generic and solid entries.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.things.solids.RectPrism;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RectPrismExporter extends SolidExporter {
    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof RectPrism;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        RectPrism rectPrism = (RectPrism)exportable;

        // A true result from exportSummaryPD takes the short branch, which adds only the exists
        // entry.
        if (!exportSummaryPD(rectPrism, attributeMap)) {
            exportHelper(rectPrism, attributeMap);
            // Each dimension is stored as its value string and read without a null check, so all
            // four must be non-null in the full form.
            attributeMap.put("width", rectPrism.getWidth().getValStr());
            attributeMap.put("height", rectPrism.getHeight().getValStr());
            attributeMap.put("length", rectPrism.getLength().getValStr());
            attributeMap.put("tapper", rectPrism.getTapper().getValStr());
            exportSolidHelperLast(rectPrism, attributeMap);
        } else {
            exportExists(rectPrism, attributeMap);
        }

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("RectPrism", attributeMap);

        return topLevel;
    }

}
