/*
 * Exports a PartTag under its simple class name. It writes the Text2D fields from the inherited
 * helper, then the bend line ID, then a tag colour reduced to one of two words, and finally a
 * TextRotation string when the rotation is not zero.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.ScalarMath;
import com.melrivel.workstations.entities.PartTag;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PartTagExporter extends Text2DExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof PartTag);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        PartTag tag = (PartTag)exportable;
        exportText2DHelper(tag, attributeMap);
        exportBendLineID(tag, attributeMap);
        exportTagColor(tag, attributeMap);
        exportTextRotation(tag, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put(PartTag.class.getSimpleName(), attributeMap);
        return topLevel;
    }

    /**
     * Written with no validity check, unlike the optional point and rotation entries.
     */
    private static void exportBendLineID(PartTag tag, Map<String, Object> attributeMap) {
        attributeMap.put("bendLineID", tag.getBendLineID());
    }

    /**
     * Any colour other than one equal to Color.GREEN, including a null colour, is written as
     * "red".
     */
    private static void exportTagColor(PartTag tag, Map<String, Object> attributeMap) {
        // Written as "green" or "red", the two colours the import reads back.
        attributeMap.put("tagColor", Color.GREEN.equals(tag.getColorComponent().getColor()) ? "green" : "red");
    }

    private static void exportTextRotation(PartTag tag, Map<String, Object> attributeMap) {
        double textRotation = tag.getTextRotation();
        // This uses the same rule as the grain direction exporter: rotations that are zero within
        // a tolerance of 1e-08 are omitted, and others are stored as Double.toString text, so 90.0
        // becomes "90.0".
        if (!ScalarMath.isZero(textRotation, 1e-08)) {
            attributeMap.put("TextRotation", Double.toString(textRotation));
        }
    }
}
