package com.melrivel.things.id.descriptions;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.visitors.Thing3DRetriever;
import com.melrivel.things.visitors.ThingByIDRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Describes a snap point on a bend line by finding its PathBend inside a root thing, first by ID
 * and then by name. The description is rebuilt on every call, so it follows renames of the bend.
 * It never matches a describable object, so getIDDescriptionByClassAndDescribableObj cannot find
 * it.
 */
public class SnapPtBendLineIDDescription implements IDDescription {

    private final Thing rootThing;
    private final String pathBendID;
    /**
     * Used only when the lookup by pathBendID fails.
     */
    private final String pathBendName;

    public SnapPtBendLineIDDescription(Thing rootThing, String pathBendID, String pathBendName) {
        this.rootThing = rootThing;
        this.pathBendID = pathBendID;
        this.pathBendName = pathBendName;
    }

    /**
     * Shares the same root thing; only the reference is copied.
     */
    public SnapPtBendLineIDDescription(SnapPtBendLineIDDescription other) {
        rootThing = other.rootThing;
        pathBendID = other.pathBendID;
        pathBendName = other.pathBendName;
    }

    public SnapPtBendLineIDDescription copy() {
        return new SnapPtBendLineIDDescription(this);
    }

    @Override
    public boolean canAddDescription() {
        // Both strings must be non-null; either one being non-empty is enough to add the
        // description.
        return (!pathBendID.isEmpty()) || (!pathBendName.isEmpty());
    }

    @Override
    public String getDescription() {
        // A root that is not a Thing3D yields "", which addVariation then ignores.
        if (rootThing instanceof Thing3D) {
            Optional<PathBend> bend = ThingByIDRetriever.getThingByID(rootThing, new DesignerID(pathBendID), PathBend.class);
            if (bend.isPresent()) {
                // The text after "ID: " matches BendLineIDVariationReplacer's search string, so ID
                // strings with this bend line can be normalized by that replacer.
                return "BEND_LINE: " + bend.get().getName() + ", ID: " + "BendLine for PathBend: " + bend.get().getID();
            }

            Optional<PathBend> oBend = Thing3DRetriever.findThing3DByClassAndNameIn((Thing3D) rootThing, PathBend.class, pathBendName);
            if (oBend.isPresent()) {
                return "BEND_LINE: " + oBend.get().getName() + ", ID: " + "BendLine for PathBend: " + oBend.get().getID();
            }

        }
        return "";
    }

    @Override
    public Object getDescribableObj() {
        return null;
    }

    @Override
    public boolean hasSameDescribableObj(Object describableObj) {
        return false;
    }

    @Override
    public List<String> getDesriptionVariations() {
        List<String> variations = new ArrayList<>();
        addVariation(variations, getDescription());
        // For a Thing3D root this returns the same text as getDescription, and addVariation drops
        // the duplicate.
        addVariation(variations, getOldDescription());
        return variations;
    }

    private String getOldDescription() {
        // Unlike getDescription, there is no Thing3D check before the lookup by ID.
        Optional<PathBend> bend = ThingByIDRetriever.getThingByID(rootThing, new DesignerID(pathBendID), PathBend.class);
        if (bend.isPresent()) {
            return "BEND_LINE: " + bend.get().getName() + ", ID: " + "BendLine for PathBend: " + bend.get().getID();
        }

        Optional<PathBend> oBend = Thing3DRetriever.findThing3DByClassAndNameIn((Thing3D) rootThing, PathBend.class, pathBendName);
        if (oBend.isPresent()) {
            return "BEND_LINE: " + oBend.get().getName() + ", ID: " + "BendLine for PathBend: " + oBend.get().getID();
        }

        return "";
    }
}
