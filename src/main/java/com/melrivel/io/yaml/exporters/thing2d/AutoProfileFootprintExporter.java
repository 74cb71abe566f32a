/*
 * Exports an AutoProfileFootprint under the key "Footprint". The common attributes come first and
 * its 2D attachment comes last.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.footprints.AutoProfileFootprint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AutoProfileFootprintExporter extends FootprintExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof AutoProfileFootprint;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        AutoProfileFootprint fp = (AutoProfileFootprint) exportable;
        exportHelper(fp, attributeMap);
        // exportSummaryPD reports whether it wrote a summary. Only when it returns false are the
        // assembly and the hardware flag written separately; the attachment is added in both
        // cases.
        if (!exportSummaryPD(fp, attributeMap)) {
            exportAssembly(fp, attributeMap);
            exportIsHardware(fp, attributeMap);
        }
        exportAttachment2D(fp, attributeMap);

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Footprint", attributeMap);
        return topLevel;
    }

}
