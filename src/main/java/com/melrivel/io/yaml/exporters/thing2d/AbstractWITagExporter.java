/*
 * Exports AbstractWITag objects as a one-entry map from the class's simple name to an ordered
 * attribute map. The shared text attributes come first, then a TextRotation string when the
 * rotation is not near zero.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.ScalarMath;
import com.melrivel.workstations.entities.AbstractWITag;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbstractWITagExporter extends Text2DExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof AbstractWITag;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        AbstractWITag tag = (AbstractWITag) exportable;
        exportText2DHelper(tag, attributeMap);
        exportTextRotation(tag, attributeMap);

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        // The key is always "AbstractWITag", even for a subclass instance, because it comes from
        // the class literal rather than getClass().
        topLevel.put(AbstractWITag.class.getSimpleName(), attributeMap);
        return topLevel;
    }

    private static void exportTextRotation(AbstractWITag tag, Map<String, Object> attributeMap) {
        double textRotation = tag.getTextRotation();
        if(!ScalarMath.isZero(textRotation, 1.0e-8)) {
            attributeMap.put("TextRotation", Double.toString(textRotation));
        }
    }
}
