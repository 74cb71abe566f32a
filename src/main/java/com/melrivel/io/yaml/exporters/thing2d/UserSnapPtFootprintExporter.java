/*
 * Exports a UserSnapPtFootprint under "UserSnapPtFootprint" with the inherited Thing2D helper,
 * bounds and the full list of exportable children. It never takes the summary path that the
 * Thing2D exporter can use.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.footprints.UserSnapPtFootprint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserSnapPtFootprintExporter extends Thing2DExporter {
    
    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof UserSnapPtFootprint;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {

        Map<String, Object> attributeMap = new LinkedHashMap<>();

        UserSnapPtFootprint usfp = (UserSnapPtFootprint) exportable;
        
        // exportHelper already covers type, color, layer and attachment. Bounds follow it and are
        // skipped when both width and height are "0".
        exportHelper(usfp, attributeMap);
        exportBounds(usfp, attributeMap);
        exportFlatsPD(usfp, attributeMap);
        exportAttachment2D(usfp, attributeMap);
        
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("UserSnapPtFootprint", attributeMap);
        return topLevel;

    }
    
}
