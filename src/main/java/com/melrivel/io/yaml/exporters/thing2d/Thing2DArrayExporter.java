/*
 * Exports a Thing2DArray, nested under the class's simple name. It writes the shared attributes
 * and bounds, then the inner shape prototype if present, and the path shape as a string. Spacing
 * and end point are written only when they pass validation. Unlike most exporters here, spacing
 * and end point are stored as raw values rather than through exportPD.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.Thing2DArray;
import com.melrivel.things.thing2d.paths.ShapePrototype;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Thing2DArrayExporter extends Thing2DExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Thing2DArray;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        Thing2DArray array = (Thing2DArray)exportable;
        exportHelper(array, attributeMap);
        exportBounds(array, attributeMap);
        exportInnerShapePrototype(array, attributeMap);
        exportPathShape(array, attributeMap);
        exportSpacing(array, attributeMap);
        exportEnd(array, attributeMap);
        
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        // The key comes from getSimpleName, giving "Thing2DArray". Renaming the class would change
        // the output key.
        topLevel.put(Thing2DArray.class.getSimpleName(), attributeMap);
        return topLevel;
    }

    private static void exportEnd(Thing2DArray array,
            Map<String, Object> attributeMap) {
        ValuePoint2D end = array.getEnd();
        if (ValuePoint2D.validate(end)) {
            // Only the underlying point from getPt is stored, not the ValuePoint2D wrapper.
            attributeMap.put("end", end.getPt());
        }
    }

    private static void exportSpacing(Thing2DArray array,
            Map<String, Object> attributeMap) {
        Value spacing = array.getSpacing();
        if (Value.validate(spacing)) {
            // The raw number from getVal is written here, not the exportPD form used for other
            // dimensions.
            attributeMap.put("spacing", spacing.getVal());
        }
    }

    private static void exportPathShape(Thing2DArray array,
            Map<String, Object> attributeMap) {
        // The path shape is written with toString and no null check, so getPathShape must not
        // return null.
        attributeMap.put("pathShape", array.getPathShape().toString());
    }

    private static void exportInnerShapePrototype(Thing2DArray array,
            Map<String, Object> attributeMap) {
        ShapePrototype shape = array.getInnerShapePrototype();
        if(shape != null) {
            // The prototype is converted with its own exportPD and is left out entirely when it is
            // null.
            attributeMap.put("innerShapePrototype", shape.exportPD());
        }
    }
}
