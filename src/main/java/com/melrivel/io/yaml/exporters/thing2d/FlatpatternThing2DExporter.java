/*
 * Exports a FlatpatternThing2D under the key "FlatpatternThing2D" by running three inherited
 * Thing2D writers in turn on one ordered map: the common helper fields, then bounds, then flats.
 * It adds no fields specific to the flat pattern; it only matches the type in canExport and
 * supplies the key.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlatpatternThing2DExporter extends Thing2DExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof FlatpatternThing2D);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        FlatpatternThing2D flatpattern = (FlatpatternThing2D)exportable;
        exportHelper(flatpattern, attributeMap);
        exportBounds(flatpattern, attributeMap);
        exportFlatsPD(flatpattern, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("FlatpatternThing2D", attributeMap);
        return topLevel;
    }
}
