/*
 * Reads a user snap point footprint from a map read from YAML. It shares the given parser, runs
 * the shared 2D import, forces hardware off and reads flats when present, with no assembly, bounds
 * or summary handling.
 */
package com.melrivel.things.thing2d.footprints;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.List;
import java.util.Map;

public class UserSnapPtFootprintImporter {
    public static final UserSnapPtFootprint importYAML(Map<String, Object> childMap, Parser parser) {
        UserSnapPtFootprint footprint = new UserSnapPtFootprint();
        
        footprint.setParser(parser, true);
        Thing2D.importHelperYAML(footprint, childMap);
        footprint.hardware = false;
        
        if (childMap.containsKey("Attachment2Ds")) {
            Thing2DImportHelper.importFlatsYAML(footprint, (List<Map<String, Object>>) childMap.get("Attachment2Ds"));
        }

        return footprint;
    }
}
