/*
 * Describes a snap point by a FaceFlats object's ID, with equality and lookups by that ID. Extra
 * variations built from the containing face's display name and name, each followed by " Flats",
 * let older IDs be stripped.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.thing2d.FaceFlats;

import java.util.ArrayList;
import java.util.List;

public class SnapPtFaceFlatsIDDescription implements IDDescription {

    private final FaceFlats flats;

    public SnapPtFaceFlatsIDDescription(FaceFlats flats) {
        this.flats = flats;
    }

    @Override
    public boolean canAddDescription() {
        return null != flats;
    }

    @Override
    public String getDescription() {
        // Requires non-null flats; canAddDescription checks this.
        return flats.getID();
    }

    @Override
    public FaceFlats getDescribableObj() {
        return flats;
    }

    @Override
    public boolean hasSameDescribableObj(Object describableObj) {
        if (flats == null || !(describableObj instanceof FaceFlats)) {
            return false;
        }
        FaceFlats otherFlats = (FaceFlats) describableObj;
        return flats.getID().equals(otherFlats.getID());
    }

    @Override
    public List<String> getDesriptionVariations() {
        List<String> variations = new ArrayList<>();
        addVariation(variations, getDescription());
        // Face display name "Top" gives "Top Flats"; if the display name and name are equal,
        // addVariation keeps only one copy.
        addVariation(variations, flats.getContainingFace().getDisplayName() + " Flats");
        addVariation(variations, flats.getContainingFace().getName() + " Flats");
        return variations;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 19 * hash + (this.flats != null ? this.flats.hashCode() : 0);
        return hash;
    }

    /**
     * Equal only when both hold flats with the same ID, so IDDescriptions keeps at most one per
     * flats ID.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SnapPtFaceFlatsIDDescription other = (SnapPtFaceFlatsIDDescription) obj;
        if (flats == null || other.flats == null) {
            return false;
        }
        return flats.getID().equals(other.flats.getID());
    }
}
