/*
 * Resolves a profile identifier that names a face to that face's adjusted profile path. getPath
 * extracts the face ID from the text after "Face: " and "ID: ", then finds the ThickFace among the
 * root's children. It returns the face's adjusted profile, or empty when the ID is blank or no
 * face matches.
 */
package com.melrivel.things.snappoints;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.StringHelpers;

import java.util.Optional;

class FaceProfileInTangentIDFinder implements PathInTangentIDFinder {
    @Override
    public boolean hasPath(String idToModify) {
        return idToModify.contains("PROFILE") && idToModify.contains("Face: ");
    }

    @Override
    public Optional<CompositePath> getPath(Thing rootThing, String idToModify) {
        // hasPath guarantees that "Face: " is present, but an absent "ID: " after it makes the [1]
        // index throw. Splitting on a bare "," cuts the ID at the first comma.
        String faceID = StringHelpers.trimLeadingNTrailingBadCharacters(idToModify.split("Face: ")[1]);
        faceID = StringHelpers.trimLeadingNTrailingBadCharacters(faceID.split("ID: ")[1]);
        faceID = StringHelpers.trimLeadingNTrailingBadCharacters(faceID.split(",")[0]);
        if (!faceID.isEmpty()) {
            Optional<ThickFace> f = ThingExplorer.findChildFaceWithID(rootThing, faceID);
            if (f.isPresent()) {
                // ofNullable turns a face without an adjusted profile into an empty result.
                return Optional.ofNullable(f.get().getProfileComponent().getAdjustedProfile());
            }
        }
        return Optional.empty();
    }
}
