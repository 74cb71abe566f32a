/*
 * Exports a Cylinder under "Cylinder", either in full or as a summary, depending on what
 * exportSummaryPD returns.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.things.solids.Cylinder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CylinderExporter extends SolidExporter {
    
    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Cylinder;
    }
    
    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        
        Cylinder cylinder = (Cylinder) exportable;
        
        // When exportSummaryPD returns false, the base fields, the diameter, hole, height and
        // blind-hole entries and the solid fields are written. When it returns true, only the
        // exists entry is added to what the summary wrote.
        if (!exportSummaryPD(cylinder, attributeMap)) {
            
            exportHelper(cylinder, attributeMap);
            
            // Getter results are stored as returned, not passed through an export form the way
            // Bend's Values are.
            attributeMap.put("diam", cylinder.getDiam());
            attributeMap.put("holeDiam", cylinder.getHoleDiam());
            attributeMap.put("topDiam", cylinder.getTopDiam());
            attributeMap.put("height", cylinder.getHeight());
            attributeMap.put("blindHole", cylinder.isBlindHole());
            
            exportSolidHelperLast(cylinder,attributeMap);
        
        } else {
            
            exportExists(cylinder,attributeMap);
            
        }
    
    
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("Cylinder", attributeMap);
        return topLevel;
        

    }
    
}
