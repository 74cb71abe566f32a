/*
 * Exports a BendLineTag as the shared text attributes followed by the ID of its bend line, wrapped
 * under the simple name "BendLineTag".
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.workstations.entities.BendLineTag;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BendLineTagExporter extends Text2DExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof BendLineTag;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        BendLineTag tag = (BendLineTag) exportable;
        exportText2DHelper(tag, attributeMap);
        exportBendLineID(tag, attributeMap);

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put(BendLineTag.class.getSimpleName(), attributeMap);
        return topLevel;
    }

    private static void exportBendLineID(BendLineTag tag, Map<String, Object> attributeMap) {
        // Written unconditionally, so a tag whose ID is null still gets the key, holding a null
        // value.
        attributeMap.put("bendLineID", tag.getBendLineID());
    }
}
