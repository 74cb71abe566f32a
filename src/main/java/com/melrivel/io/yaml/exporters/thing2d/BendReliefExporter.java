/*
 * Shared static writers for relief exporters. One maps the relief shape to a lowercase name; the
 * other writes the minimum remnant when it is set.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.reliefs.BendRelief;

import java.util.Map;

public abstract class BendReliefExporter extends PathObjectExporter {

    protected static void exportReliefShape(BendRelief relief, Map<String, Object> attributeMap) {
        BendRelief.RELIEF_SHAPE reliefShape = relief.getReliefShape();
        // A null shape makes this switch throw NullPointerException, and any constant not listed
        // adds no reliefShape key.
        switch(reliefShape) {
            case SQUARE: attributeMap.put("reliefShape", "square"); break;
            case ROUND: attributeMap.put("reliefShape", "round"); break;
            case TRIANGULAR: attributeMap.put("reliefShape", "triangular"); break;
        }
    }

    protected static void exportMinimumRemnant(BendRelief relief, Map<String, Object> attributeMap) {
        Value minimumRemnant = relief.getMinimumRemnant();
        if (null != minimumRemnant) {
            attributeMap.put("minimumRemnant", minimumRemnant.exportPD());
        }
    }
}
