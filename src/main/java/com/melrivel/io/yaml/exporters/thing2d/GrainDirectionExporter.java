/*
 * Exports a GrainDirection under its simple class name. The end point is written as endPt, then a
 * TextRotation string is added when the rotation is not zero, and then the inherited common
 * Thing2D fields follow.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.GrainDirection;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GrainDirectionExporter extends Thing2DExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof GrainDirection);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        GrainDirection grainDirection = (GrainDirection)exportable;
        exportEndPt(grainDirection, attributeMap);
        exportTextRotation(grainDirection, attributeMap);
        exportHelper(grainDirection, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put(GrainDirection.class.getSimpleName(), attributeMap);
        return topLevel;
    }

    private static void exportEndPt(GrainDirection grainDirection, Map<String, Object> attributeMap) {
        DoubleValuePoint2D end = grainDirection.getEnd();
        if (DoubleValuePoint2D.validate(end)) {
            attributeMap.put("endPt", end.exportPD());
        }
    }

    private static void exportTextRotation(GrainDirection grainDirection, Map<String, Object> attributeMap) {
        double textRotation = grainDirection.getTextRotation();
        // Rotations that ScalarMath.isZero treats as zero at tolerance 1e-08, such as 1e-10, are
        // left out. Any other rotation, such as 0.5, is stored as the string "0.5" produced by
        // Double.toString, not as a number.
        if (!ScalarMath.isZero(textRotation, 1e-08)) {
            attributeMap.put("TextRotation", Double.toString(textRotation));
        }
    }
}
