/*
 * Rewrites an ID so that a quoted description variation can then match it literally. runOn takes
 * the variation text before searchStr as a prefix; if the id contains that prefix, getNewID looks
 * for the first search-string form the id contains, reads the value after it up to the next comma,
 * and rebuilds prefix + searchStr + value at the prefix's position. The result is kept in newID,
 * so getNewID() must be read after runOn on the same instance. The instances in
 * IDDescription.VARIATION_REPLACERS are shared, so this state is shared too.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.logger.Logger;
import com.melrivel.utils.StringHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

public abstract class IDVariationReplacer {

    protected final String searchStr;
    /**
     * Set at the start of every runOn; left equal to the input id when nothing is rewritten.
     */
    private String newID;

    public IDVariationReplacer(String searchStr) {
        this.searchStr = searchStr;
    }

    boolean runOn(final String variation, final String id) {
        boolean succeeded = false;
        newID = id;
        if (isValidForReplacement(variation, id)) {
            // searchStr is used here as a regex; token 0 is the prefix, e.g. a quoted "BEND_LINE:
            // X, ID: BendLine for PathBend: 5" gives "BEND_LINE: X, " after the quote marks are
            // removed.
            String[] variationTokens = variation.split(searchStr);
            String beforeID = StringHelpers.removePatternQuotes(variationTokens[0]);
            if (id.contains(beforeID)) {
                succeeded = getNewID(id, beforeID);
            }
        }
        return succeeded;
    }

    protected boolean getNewID(String id, String beforeID) {
        Optional<String> oSearchStr = getSearchStrVariations().stream().filter(str -> id.contains(str)).findFirst();
        if (oSearchStr.isPresent()) {
            try {
                // With id "A, ID: 9, P", beforeID "A, " and found form "ID: ", the split gives "9,
                // P", so afterID is "9".
                String afterID = id.split(Pattern.quote(beforeID + oSearchStr.get()))[1];
                afterID = StringHelpers.trimLeadingNTrailingBadCharacters(afterID.split(",")[0]);

                // Recorded before any removal, so the rebuilt text goes back where the prefix was
                // found. Continuing the example, "A, ID: 9" is removed, leaving ", P", and "A, ID:
                // FaceFlats for Face: 9" is inserted at 0.
                int idx = id.indexOf(beforeID);
                // This is the prefix, the found variation and the value as they appear in the id.
                String variationToRemove = (beforeID + oSearchStr.get() + afterID);
                String variationToAdd = (beforeID + searchStr + afterID);

                newID = id.replaceAll(Pattern.quote(variationToRemove), "");
                // Each replaceAll works on the result of the previous one, and the insert below
                // goes into that result.
                newID = newID.replaceAll(Pattern.quote(variationToAdd), "");

                newID = new StringBuilder(newID).insert(idx, variationToAdd).toString();
                return true;
            } catch (ArrayIndexOutOfBoundsException ex) {
                Logger.getInstance().addEntry("error", "Could not parse ID to new ID.");
                return true;
            }
        }
        return false;
    }

    protected List<String> getSearchStrVariations() {
        List<String> variations = new ArrayList<>();
        variations.add(searchStr);
        return variations;
    }

    /**
     * Because of the split in runOn, a variation without searchStr would yield no usable prefix.
     */
    protected boolean isValidForReplacement(String variation, String id) {
        return variation.contains(searchStr);
    }

    public String getNewID() {
        return newID;
    }
}
