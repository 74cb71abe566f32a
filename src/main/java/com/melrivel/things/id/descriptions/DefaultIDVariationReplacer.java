/*
 * Fallback replacer, tried last in IDDescription.VARIATION_REPLACERS.
 */
package com.melrivel.things.id.descriptions;

public class DefaultIDVariationReplacer extends IDVariationReplacer {
    public DefaultIDVariationReplacer() {
        super("(!<=\\s*)ID: ");
    }

    /**
     * Unlike the base check, this one also requires the id itself to contain searchStr as literal
     * text.
     */
    @Override
    protected boolean isValidForReplacement(String variation, String id) {
        return id.contains(searchStr) && super.isValidForReplacement(variation, id);
    }
}
