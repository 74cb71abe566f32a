/*
 * Resolves an identifier that mentions a composite path, but not a profile, to the matching
 * CompositePath under a root thing. hasPath screens the string. getPath cuts the ID value out of
 * the text after the last "CompositePath" marker and looks that path up by DesignerID.
 */
package com.melrivel.things.snappoints;

import com.melrivel.things.Thing;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.utils.StringHelpers;

import java.util.Optional;

class CompositePathInTangentIDFinder implements PathInTangentIDFinder {
    @Override
    public boolean hasPath(String idToModify) {
        return !idToModify.contains("PROFILE") && idToModify.contains("CompositePath");
    }

    @Override
    public Optional<CompositePath> getPath(Thing rootThing, String idToModify) {
        // The last occurrence is used, so when the identifier names several composite paths, the
        // innermost one is resolved.
        int i = idToModify.lastIndexOf("CompositePath");
        if (i != -1) {
            String pathID = StringHelpers.trimLeadingNTrailingBadCharacters(idToModify.substring(i));
            // Keeps the text between the first "ID: " and the following ", ". For example,
            // "CompositePath ID: abc, x" yields "abc". If no "ID: " follows the marker, the [1]
            // index throws.
            pathID = StringHelpers.trimLeadingNTrailingBadCharacters(pathID.split("ID: ")[1]);
            pathID = StringHelpers.trimLeadingNTrailingBadCharacters(pathID.split(", ")[0]);
            if (!pathID.isEmpty()) {
                return ThingByIDRetriever.getThingByID(rootThing, new DesignerID(pathID), CompositePath.class);
            }
        }
        return Optional.empty();
    }
}
