package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.things.ThingPlanarFace;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Exports a ThingPlanarFace wrapped under a single "ThingPlanarFace" key.
 */
public class ThingPlanarFaceExporter extends FaceExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof ThingPlanarFace;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        // LinkedHashMap keeps keys in insertion order, so the written YAML follows the call order
        // below.
        Map<String, Object> attributeMap = new LinkedHashMap<>();

        ThingPlanarFace planarFace = (ThingPlanarFace) exportable;

        exportFaceTrans(planarFace, attributeMap);
        // data for the entire polygon of the face
        exportSTLData(attributeMap, planarFace);
        exportDIDPD(planarFace, attributeMap);

        // these are things (e.g. holes) that are not part of the PlanarComponent system
        exportHelper(planarFace, attributeMap);

        // this exporter works for children of ThingPlanarFace and Corner, so only some of these items will be present
        exportAttachPtsPD(planarFace, attributeMap);

        // only define components and flats during export, not during in memory representation
        exportComponentsPD(planarFace, attributeMap);
        exportConnectionsPD(planarFace, attributeMap);
        exportFlats(planarFace, attributeMap);

        // Components are exported a second time after flats; with the same keys this overwrites
        // the first values.
        exportComponentsPD(planarFace, attributeMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("ThingPlanarFace", attributeMap);
        return topLevel;
    }

    private static void exportSTLData(Map<String, Object> attributeMap, ThingPlanarFace planarFace) {
        // The whole face surface is stored as an STL string.
        attributeMap.put("stlData", CSGInterop.toStlString(planarFace.getSurface()));
    }
}
