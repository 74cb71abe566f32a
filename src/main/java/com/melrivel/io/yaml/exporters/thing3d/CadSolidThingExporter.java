package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.cad.model.CadExchange;
import com.melrivel.things.solids.CadSolidThing;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Exports a CadSolidThing under the key "CadSolid", as OccThingExporter does for an OccThing: the
 * shape inline as BREP text, then the solid's own data. CadSolidThing.importYAML reads it back.
 */
public class CadSolidThingExporter extends SolidExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof CadSolidThing;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> map = new LinkedHashMap<>();
        CadSolidThing solid = (CadSolidThing) exportable;

        // The brep text is put first, so it leads the map ahead of the attributes from
        // exportHelper.
        map.put("brep", CadExchange.writeBrepString(solid.getCadShape()));
        exportHelper(solid, map);
        exportDIDPD(solid, map);
        exportConnectionsPD(solid, map);
        exportAttachPtsPD(solid, map);
        exportComponentsPD(solid, map);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        // The key is "CadSolid", not the class name; SpacerExporter merges this one-entry map into
        // its own.
        topLevel.put("CadSolid", map);

        return topLevel;
    }
}
