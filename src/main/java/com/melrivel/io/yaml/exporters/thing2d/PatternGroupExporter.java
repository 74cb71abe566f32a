/*
 * Exports a PatternGroup under its simple class name. It writes the common Thing2D fields, then
 * the grouped Thing2D as a nested YAML map, then the pattern's attributes in a nested map under
 * "Pattern".
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PatternGroupExporter extends Thing2DExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof PatternGroup);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        PatternGroup group = (PatternGroup)exportable;
        exportHelper(group, attributeMap);
        exportPatternThing(group, attributeMap);
        exportPattern(group, attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put(PatternGroup.class.getSimpleName(), attributeMap);
        return topLevel;
    }

    /**
     * Always written. The pattern must be non-null, and its attributes go into a fresh ordered map
     * so they stay apart from the group's own keys.
     */
    private static void exportPattern(PatternGroup group, Map<String, Object> attributeMap) {
        Map<String, Object> patternLevel = new LinkedHashMap<>();
        group.getPattern().addExportPDAttributes(patternLevel);
        attributeMap.put("Pattern", patternLevel);
    }

    /**
     * The grouped thing is nested under "Thing2D" rather than merged in, unlike the way
     * FootprintExporter handles its assembly. When there is no thing, the key is absent.
     */
    private static void exportPatternThing(PatternGroup group, Map<String, Object> attributeMap) {
        Thing2D thing = group.getThing2D();
        if (null != thing) {
            attributeMap.put("Thing2D", Guicer.make(IYamlMapCreator.class).createYamlMap(thing));
        }
    }
}
