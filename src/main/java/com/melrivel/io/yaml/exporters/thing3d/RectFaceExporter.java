/*
 * Exports a RectFace under the key RectFace with face entries, its length and width, and solid
 * entries. Like PolyFace, it skips the base profile of its PathFace parent.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.RectFace;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RectFaceExporter extends PathFaceExporter {
    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof RectFace;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        RectFace f = (RectFace) exportable;

        exportFaceHelperFirst(f, attributeMap);
        // Length is written before width, and the insertion-ordered map keeps that order in the
        // output.
        exportLength(f, attributeMap);
        exportWidth(f, attributeMap);
        exportSolidHelperLast(f, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("RectFace", attributeMap);

        return topLevel;
    }


    private static void exportWidth(RectFace f, Map<String, Object> attributeMap) {
        Value width = f.getValWidth();
        // A null width or length writes no key, so either one may be absent from the output.
        if (null != width) {
            attributeMap.put("width", width.exportPD());
        }
    }

    private static void exportLength(RectFace f, Map<String, Object> attributeMap) {
        Value length = f.getValLength();
        if (null != length) {
            attributeMap.put("length", length.exportPD());
        }
    }
}
