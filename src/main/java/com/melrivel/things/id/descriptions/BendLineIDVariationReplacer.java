/*
 * Replacer keyed on the bend-line prefix that SnapPtBendLineIDDescription writes into its
 * descriptions.
 */
package com.melrivel.things.id.descriptions;

public class BendLineIDVariationReplacer extends IDVariationReplacer {
    public BendLineIDVariationReplacer() {
        super("ID: BendLine for PathBend: ");
    }
}
