/*
 * Exports a DimensionLine3D under "DimensionLine3D". It writes the inherited base fields, then the
 * shared annotation text fields, then the two referenced things, the perpendicular direction,
 * prefix and postfix text, the arrow flag and the second-point offset, and finally attach points
 * and connections. Thing references are converted by the shared YAMLPersister, while the
 * perpendicular is flattened to text. Optional entries are left out when null.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.annotation.DimensionLine3D;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionLine3DExporter extends Annotation3DExporter {

    @Override
    public boolean canExport(Object exportable) {
    
        return exportable instanceof DimensionLine3D;
        
    }
    
    @Override
    public Map<String, ? extends Object> export(Object exportable) {
       
        Map<String, Object> attributeMap = new LinkedHashMap<>();

        DimensionLine3D dimensionLine = (DimensionLine3D)exportable;
        
        // Base fields come first and the annotation text fields follow, which fixes the key order
        // of the output.
        exportHelper(dimensionLine,attributeMap);
        
        exportAnnotationHelper(dimensionLine, attributeMap);
        
        exportFirstThingRef(dimensionLine, attributeMap);
        exportSecondThingRef(dimensionLine, attributeMap);
        exportPerpendicular(dimensionLine,attributeMap);
        
        exportPrefix(dimensionLine,attributeMap);
        exportPostfix(dimensionLine,attributeMap);
        
        exportInvertArrows(dimensionLine,attributeMap);
        
        exportP2Offset(dimensionLine,attributeMap);
        
        exportAttachPtsPD(dimensionLine, attributeMap);
        
        exportConnectionsPD(dimensionLine, attributeMap);
        
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("DimensionLine3D", attributeMap);
        
        return topLevel;

    }
    
    
    private static void exportFirstThingRef(DimensionLine3D dimensionLine, Map<String, Object> attributeMap) {
   

        ThingIDReference firstThingRef = dimensionLine.getFirstThingRef();

        // A missing reference leaves "firstThingRef" out rather than writing null. The second
        // reference follows the same rule.
        if (null != firstThingRef) {

            attributeMap.put("firstThingRef", YAMLPersisterFactory.Instance().exportToYAML(firstThingRef));

        }

    }

    private static void exportSecondThingRef(DimensionLine3D dimensionLine, Map<String, Object> attributeMap) {
  
        ThingIDReference secondThingRef = dimensionLine.getSecondThingRef();

        if (null != secondThingRef) {

            attributeMap.put("secondThingRef", YAMLPersisterFactory.Instance().exportToYAML(secondThingRef));

        }
        
    }
    
    private void exportPerpendicular(DimensionLine3D dimensionLine, Map<String, Object> attributeMap) {
   
        double[] perpendicular = dimensionLine.getPerpendicular();

        if (null != perpendicular) {

            // Stored as text rather than as a YAML list. For example, {0.0, 0.0, 1.0} becomes
            // "[0.0, 0.0, 1.0]".
            attributeMap.put("perpendicular", Arrays.toString(perpendicular));

        }

    }
    
    private void exportPrefix(DimensionLine3D dimensionLine, Map<String, Object> attributeMap) {
   
        String prefix = dimensionLine.getPrefix();

        // A null prefix is left out, while an empty prefix is still written. The postfix behaves
        // the same way.
        if (null != prefix) {
            
            attributeMap.put("prefix", prefix);

        }

    }
    
    private void exportPostfix(DimensionLine3D dimensionLine, Map<String, Object> attributeMap) {
   
        String postfix = dimensionLine.getPostfix();

        if (null != postfix) {
            
            attributeMap.put("postfix", postfix);

        }

    }
    
    private void exportInvertArrows(DimensionLine3D dimensionLine, Map<String, Object> attributeMap) {
        // Always written, so false appears explicitly instead of being implied by a missing key.
        attributeMap.put("invertArrows",dimensionLine.isInvertArrows());
    }
    
    private void exportP2Offset(DimensionLine3D dimensionLine, Map<String, Object> attributeMap) {
        // Written only when non-null, and stored as its getter returns it, without conversion.
        if (null != dimensionLine.getP2Offset()) {
            attributeMap.put("p2Offset",dimensionLine.getP2Offset());
        }
    }


    
}
