/*
 * Exports a FreeDimensionLine keyed by the class's simple name, with endPt and perpPt first and
 * then the shared dimension-line fields from the inherited helper. Both points are written only
 * when DoubleValuePoint2D.validate accepts them.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FreeDimensionLineExporter extends AbstractDimensionLineExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof FreeDimensionLine);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        FreeDimensionLine dimensionLine = (FreeDimensionLine)exportable;
        exportEndPt(dimensionLine, attributeMap);
        exportPerpPt(dimensionLine, attributeMap);
        exportDimensionLineHelper(dimensionLine, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        // Because getSimpleName ties the key to the class name, renaming FreeDimensionLine changes
        // the exported key.
        topLevel.put(FreeDimensionLine.class.getSimpleName(), attributeMap);
        return topLevel;
    }

    /**
     * Being protected and static, it can be called from a subclass exporter without an instance.
     * It follows the same validate-then-put pattern as exportEndPt below.
     */
    protected static void exportPerpPt(FreeDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        DoubleValuePoint2D perpPt = dimensionLine.getPerpPt();
        if (DoubleValuePoint2D.validate(perpPt)) {
            attributeMap.put("perpPt", perpPt.exportPD());
        }
    }

    protected static void exportEndPt(FreeDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        DoubleValuePoint2D end = dimensionLine.getEnd();
        if (DoubleValuePoint2D.validate(end)) {
            attributeMap.put("endPt", end.exportPD());
        }
    }
}
