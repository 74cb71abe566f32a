/*
 * Shared helper for part-marking exporters: it writes the common attributes first and then the
 * flats data into the caller's map.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.partmarking.AbstractPartMarking;

import java.util.Map;

public abstract class AbstractPartMarkingExporter extends Thing2DExporter {

    protected void exportPartMarkingHelper(AbstractPartMarking partMarking, Map<String, Object> attributeMap) {
        exportHelper(partMarking, attributeMap);
        exportFlatsPD(partMarking, attributeMap);
    }

}
