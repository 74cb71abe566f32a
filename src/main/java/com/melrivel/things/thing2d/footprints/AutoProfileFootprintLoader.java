/*
 * Builds an AutoProfileFootprint from a parsed YAML map. It picks a parser, fills the shared
 * Thing2D fields, reads the hardware flag and, unless only a summary is wanted, imports the
 * attached assembly. A full import of a non-placeholder footprint that has no assembly, or whose
 * assembly has no first child part, is rejected with null. The assembly is set last; a non-null
 * one runs onSetAssembly, which builds the profile from the face.
 */
package com.melrivel.things.thing2d.footprints;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Map;

@Singleton
public class AutoProfileFootprintLoader {

    @Inject
    public AutoProfileFootprintLoader() {
    }

    public AutoProfileFootprint importYAML(Map<String, Object> childMap, Parser parser, boolean summary) {
        AutoProfileFootprint footprint = new AutoProfileFootprint();

        Parser p = parser;
        if (childMap.containsKey("Parser")) {
            // A nested Parser map gets its own parser, built with the caller's parser passed in;
            // otherwise the caller's parser is used as is.
            p = Parser.importYAML((Map<String, Object>) childMap.get("Parser"), parser);
        }
        footprint.setParser(p, true);

        Thing2D.importHelperYAML(footprint, childMap);

        if (childMap.containsKey("isHardware")) {
            // Only a value whose text is "true", ignoring case, sets hardware; a Boolean true or
            // the string "TRUE" gives true, while "yes" or 1 gives false.
            footprint.setHardware(childMap.get("isHardware").toString().equalsIgnoreCase("true"));
        } else {
            footprint.setHardware(false);
        }

        Assembly a = null;
        // In summary mode no assembly is imported, so a stays null and the checks below are
        // skipped.
        if (!summary) {
            if (childMap.containsKey("Assembly")) {
                a = Assembly.importYAML(null, (Map<String, Object>) childMap.get("Assembly"), p, false);
            }

            // placeholder footprints need no assembly or part.
            if (!footprint.isPlaceholder()) {
                if (a == null) {
                    Logger.getInstance().addEntry("debug", "problem importing a footprint, it has no assembly.");
                    Logger.getInstance().addEntry("debug", footprint.getDisplayName() + " ID: " + footprint.getID());
                    return null;
                }

                Part part = a.getFirstChildPart();
                if (part == null) {
                    Logger.getInstance().addEntry("debug", "problem importing a footprint, it has no part.");
                    Logger.getInstance().addEntry("debug", footprint.getDisplayName() + " ID: " + footprint.getID());
                    return null;
                }
            }
        }

        // set the assembly even if it's null.
        footprint.setAssembly(a);

        return footprint;
    }
}
