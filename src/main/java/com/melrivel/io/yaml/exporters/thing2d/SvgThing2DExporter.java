/*
 * Exports an SVG item under the key "SVG". It writes its bounds, then the shared attributes, then
 * the whole SVG document as one string under "document".
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.svg.SVGThing2D;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SvgThing2DExporter extends Thing2DExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof SVGThing2D;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        SVGThing2D svgThing = (SVGThing2D)exportable;
        exportBounds(svgThing, attributeMap);
        exportHelper(svgThing, attributeMap);
        exportSvgDocument(svgThing, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("SVG", attributeMap);
        return topLevel;
    }

    private static void exportSvgDocument(SVGThing2D svgThing,
            Map<String, Object> attributeMap) {
        // The document is embedded inline as text, so the exported map holds the full markup
        // rather than a reference to it.
        attributeMap.put("document", svgThing.getSvgDocumentString());
    }
}
