/*
 * Builds a Group2D from one YAML map. The group's parser is built from a nested "Parser" entry,
 * using the caller's parser as its base, or else is the caller's parser itself. The shared import
 * helper is then applied, and unless only a summary is wanted, the group's attachments and bounds
 * are imported too.
 */
package com.melrivel.things.thing2d.loaders;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Group2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.List;
import java.util.Map;

@Singleton
public class Group2DLoader {

    @Inject
    public Group2DLoader() {
    }

    public Group2D importYAML(Map<String, Object> childMap, Parser parser, boolean summary) {
        Group2D group = new Group2D();
        Parser p;
        if (childMap.containsKey("Parser")) {
            p = Parser.importYAML((Map) childMap.get("Parser"), parser);
        } else {
            p = parser;
        }
        group.setParser(p, true);
        Thing2DImportHelper.importHelperYAML(group, childMap, parser);
        // A summary import stops here, so the group keeps its parser and helper-imported data but
        // gets no Attachment2Ds or Bounds.
        if(!summary){
                    if (childMap.containsKey("Attachment2Ds")) {
            Thing2DImportHelper.importFlatsYAML(group, (List<Map<String, Object>>) childMap.get("Attachment2Ds"));
        }
        if (childMap.containsKey("Bounds")) {
            Thing2DImportHelper.importBoundsYAML(group, (Map<String, Object>) childMap.get("Bounds"));
        }
        }

        return group;

    }
}
