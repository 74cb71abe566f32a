/*
 * Replacer for face-flats IDs that also finds two shorter forms of its search string and rewrites
 * them into the full one.
 */
package com.melrivel.things.id.descriptions;

import java.util.List;

public class FaceFlatsIDVariationReplacer extends IDVariationReplacer {
    public FaceFlatsIDVariationReplacer() {
        super("ID: FaceFlats for Face: ");
    }

    @Override
    protected List<String> getSearchStrVariations() {
        // The full searchStr stays first, and getNewID takes the first form the id contains, so
        // the partial forms are used only when the full one is absent.
        List<String> variations = super.getSearchStrVariations();
        variations.add("ID: ");
        variations.add("FaceFlats for Face: ");
        return variations;
    }
}
