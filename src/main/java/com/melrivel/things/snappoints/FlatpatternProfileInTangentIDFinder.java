/*
 * Resolves a profile identifier that names a flat pattern to the profile path of the owning Part.
 * getPath extracts the part's ID from the text after "Flatpattern: " and "ID: ", looks the Part up
 * by DesignerID under the root, and returns its flat pattern's profile. The result is empty when
 * the ID is blank or nothing is found.
 */
package com.melrivel.things.snappoints;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.utils.StringHelpers;

import java.util.Optional;

class FlatpatternProfileInTangentIDFinder implements PathInTangentIDFinder {
    @Override
    public boolean hasPath(String idToModify) {
        return idToModify.contains("PROFILE") && idToModify.contains("Flatpattern: ");
    }

    @Override
    public Optional<CompositePath> getPath(Thing rootThing, String idToModify) {
        // A missing "ID: " after the marker makes the [1] index throw rather than return empty.
        String partID = StringHelpers.trimLeadingNTrailingBadCharacters(idToModify.split("Flatpattern: ")[1]);
        partID = StringHelpers.trimLeadingNTrailingBadCharacters(partID.split("ID: ")[1]);
        partID = StringHelpers.trimLeadingNTrailingBadCharacters(partID.split(",")[0]);
        if (!partID.isEmpty()) {
            Optional<Part> p = ThingByIDRetriever.getThingByID(rootThing, new DesignerID(partID), Part.class);
            if (p.isPresent()) {
                // ofNullable covers a flat pattern that has no profile.
                return Optional.ofNullable(p.get().getFlatpattern().getProfile());
            }
        }
        return Optional.empty();
    }
}
