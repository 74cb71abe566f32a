/*
 * Exports a Bend under the key "Bend". Its own fields sit between the shared face fields, written
 * first, and the solid fields, written last. Between them come length, the inherited bend entries
 * and both tapers, then the exists, tooling and priority entries, in that order in the linked map.
 * Length and the tapers are written through the Value's own export form and only when set.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.Bend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BendExporter extends PathBendExporter {

    @Override
    public boolean canExport(Object exportable) {
    
        return exportable instanceof Bend;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> bendMap = new LinkedHashMap<>();
        
        Bend bend = (Bend) exportable;
        
        // Must stay first so the face fields lead the map, just as exportSolidHelperLast has to
        // stay at the end.
        exportFaceHelperFirst(bend, bendMap);
        
        exportLength(bend,bendMap);
        exportBendAngle(bend, bendMap);
        exportInnerRadius(bend, bendMap);
        exportKfactor(bend, bendMap);
        exportTaper0(bend,bendMap);
        exportTaper1(bend,bendMap);
        
        exportExists(bend, bendMap);
        exportTooling(bend, bendMap);
        exportSwPriority(bend, bendMap);
        
        exportSolidHelperLast(bend, bendMap);
        
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("Bend", bendMap);
        return topLevel;
        
    }
    
    private static void exportLength(Bend bend, Map<String, Object> bendMap) { 
  
        Value length = bend.getLength();
       
        // A missing length leaves no "length" key rather than writing a null value. The tapers
        // below are handled the same way.
        if (null != length) {            
            bendMap.put("length",length.exportPD() );
        }
        
    }
   
    private static void exportTaper0(Bend bend, Map<String, Object> bendMap) {
     
        Value taper0 = bend.getTaper0();
        if (taper0 != null) {
            bendMap.put("taper0", taper0.exportPD());
        }
        
    }
    
    private static void exportTaper1(Bend bend, Map<String, Object> bendMap) {
     
        Value taper1 = bend.getTaper1();
        if (taper1 != null) {
            bendMap.put("taper1", taper1.exportPD());
        }
        
    }
    
}
