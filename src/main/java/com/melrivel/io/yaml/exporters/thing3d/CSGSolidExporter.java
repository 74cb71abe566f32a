/*
 * Exports a CSGSolid under "CSGSolid". Its surface data that is not tied to things is stored as
 * STL text, followed by the shared solid fields and then its components, in that key order.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.geom.SurfaceDataContainer;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.things.solids.CSGSolid;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CSGSolidExporter extends SolidExporter {

    @Override
    public boolean canExport(Object exportable) {
    
        return exportable instanceof CSGSolid;
        
    }
    
    @Override
    public Map<String, ? extends Object> export(Object exportable) {

        Map<String, Object> attributeMap = new LinkedHashMap<>();

        CSGSolid solid = (CSGSolid) exportable;
        
        exportSurfaceData(solid, attributeMap);
        
        // Placed before the component list, so the components end the map.
        exportSolidHelperLast(solid,attributeMap);
        
        exportComponentsPD(solid, attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("CSGSolid", attributeMap);
        return topLevel;
        

    }
    
    private static void exportSurfaceData(CSGSolid solid, Map<String, Object> attributeMap) {
   
        SurfaceDataContainer data = solid.getNonThingSurfaceData();

        // A null container produces no "nonThingSurfaceData" key. Otherwise CSGInterop renders the
        // whole surface data as one STL string in the map.
        if (null != data) {
        
            attributeMap.put("nonThingSurfaceData", CSGInterop.toStlString(data));
           
        }

    }
    
}
