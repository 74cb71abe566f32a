/*
 * Exports a UserSnapPt under the key "UserSnapPt". It runs the inherited Thing2D helper (path
 * type, base fields, layer, attachment) and then adds the snap point's ID. Unlike the Thing2D
 * exporter, it writes no bounds and no child list.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.UserSnapPt;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserSnapPtExporter extends Thing2DExporter {


    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof UserSnapPt;
    }
    
    @Override
    public Map<String, ? extends Object> export(Object exportable) {
       
        Map<String, Object> attributeMap = new LinkedHashMap<>();

        UserSnapPt snap = (UserSnapPt) exportable;

        exportHelper(snap, attributeMap);
        
        exportSnapPtId(snap, attributeMap);
        
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("UserSnapPt", attributeMap);
        return topLevel;

    }

    private static void exportSnapPtId(UserSnapPt snapPt, Map<String, Object> attributeMap) {
        
        SnapPtID snapPtID = snapPt.getSnapPtID();
        // A snap point without an ID gets no ID entries. When there is an ID, the SnapPtID writes
        // its own keys into the map.
        if (null != snapPtID) {
            snapPtID.exportPD(attributeMap);
        }
        
    }

  

   
    
}
