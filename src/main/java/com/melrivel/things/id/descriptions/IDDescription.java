/*
 * Describes one part of a composite snap-point ID and strips that part back out of an ID string.
 * Each implementation supplies its description text and, by overriding getDesriptionVariations,
 * other texts it may have been written with. removeDescriptionFromID deletes each variation as a
 * literal; when a variation is not found, the shared replacers may rewrite the id into the form
 * the variation expects. IDDescriptions holds these objects in order and joins their texts with
 * DESCRIPTION_SEPARATOR.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.utils.StringHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public interface IDDescription {
    public static final String DESCRIPTION_SEPARATOR = ", ";
    /**
     * Order matters: replaceVariationInID stops at the first replacer that reports success, so
     * FaceFlats is tried before BendLine and the default comes last.
     */
    public static final List<IDVariationReplacer> VARIATION_REPLACERS = Arrays.asList(new FaceFlatsIDVariationReplacer(),
                                                                                      new BendLineIDVariationReplacer(),
                                                                                      new DefaultIDVariationReplacer());

    boolean canAddDescription();

    String getDescription();

    Object getDescribableObj();

    boolean hasSameDescribableObj(Object other);

    default List<String> getDesriptionVariations() {
        List<String> variations = new ArrayList<>();
        addVariation(variations, getDescription());
        return variations;
    }

    default void addVariation(List<String> variations, String variationToAdd) {
        if (null == variationToAdd || variationToAdd.isEmpty()) {
            return;
        }
        // Quoting makes replaceAll and split treat the text literally, so characters such as '('
        // or '.' in names are not read as regex syntax.
        variationToAdd = Pattern.quote(variationToAdd);
        if (!variations.contains(variationToAdd)) {
            variations.add(variationToAdd);
        }
    }

    default String removeDescriptionFromID(String id, boolean runVariationReplacers) {
        for (String variation : getDesriptionVariations()) {
            id = replaceVariationInID(id, variation, runVariationReplacers);
        }
        id = StringHelpers.trimLeadingNTrailingBadCharacters(id);
        return id;
    }

    default String replaceVariationInID(String id, String variation, boolean runVariationReplacers) {
        // A shorter result proves at least one literal match was removed, e.g. removing "Flats"
        // from "A, Flats, P1" leaves "A, , P1".
        String postReplace = id.replaceAll(variation, "");
        if (postReplace.length() < id.length()) {
            return postReplace;
        }

        if (!runVariationReplacers) {
            return id;
        }

        // runOn resets newID to the current id, so a replacer that fails hands back the id
        // unchanged.
        for (IDVariationReplacer replacer : VARIATION_REPLACERS) {
            boolean succeeded = replacer.runOn(variation, id);
            id = replacer.getNewID();
            if (succeeded) {
                break;
            }
        }

        return id;
    }
}
