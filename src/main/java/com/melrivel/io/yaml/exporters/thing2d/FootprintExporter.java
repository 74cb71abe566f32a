/*
 * Exports a Footprint under "Footprint". Common fields and bounds always go in. The boolean result
 * of exportSummaryPD then decides the rest: when it is true, the assembly, hardware flag and flats
 * are skipped, and otherwise they are added. The 2D attachment is written last in either case.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.footprints.Footprint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FootprintExporter extends Thing2DExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof Footprint);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        Footprint fp = (Footprint)exportable;
        exportHelper(fp, attributeMap);
        exportBounds(fp, attributeMap);
        if (!exportSummaryPD(fp, attributeMap)) {
            exportAssembly(fp, attributeMap);
            exportIsHardware(fp, attributeMap);
            exportFlatsPD(fp, attributeMap);
        }
        exportAttachment2D(fp, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Footprint", attributeMap);
        return topLevel;
    }

    /**
     * The assembly's own YAML map, built by the IYamlMapCreator obtained through Guicer, is merged
     * flat into this map with putAll. Its keys therefore sit beside the footprint's keys and
     * replace any equal keys already present.
     */
    protected static void exportAssembly(Footprint fp, Map<String, Object> attributeMap) {
        Assembly assembly = fp.getAssembly();
        if (null != assembly) {
            attributeMap.putAll(Guicer.make(IYamlMapCreator.class).createYamlMap(assembly));
        }
    }

    /**
     * Writes the string "true", not a boolean, and only for hardware; for other footprints the key
     * is absent.
     */
    protected static void exportIsHardware(Footprint fp, Map<String, Object> attributeMap) {
        if (fp.isHardware()) {
            attributeMap.put("isHardware", "true");
        }
    }
}
