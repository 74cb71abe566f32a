/*
 * Converts a v6 PEM into the current PEM type through PemBuilder, either as a placeholder or with
 * its measured fields, texts and material compatibility copied over.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PemBuilder;

public class PEMLegacyUpgrader {

    public static PEM upgrade(PEM_v6 p) {
        final PEM newPem;
        // Null input, a missing name or a placeholder all yield a placeholder with a null name;
        // part number and parser come from the old PEM when there is one, otherwise an empty part
        // number and a new Parser are used.
        if (p == null || p.getName() == null || p.isPlaceholder()) {
            AbstractPartnumber partnumber = AbstractPartnumber.empty();
            Parser parser = new Parser();
            if (p != null) {
                partnumber = p.partnumber().copy();
                parser = p.getParser();
            }
            newPem = new PemBuilder(partnumber, parser)
                    .withPlaceholder().withName(null).build().get();
        } else {
            newPem = new PemBuilder(p.partnumber().copy(), p.getParser())
                    .withMeasuredFromInside(false) // oldStyle
                    .withDisplayName(p.getName())//displayName
                    .withName(p.getName())//name
                    .withDiam(p.getDiam().getValStr())
                    .withCutoutDiam(p.getCutoutDiam().getValStr())
                    .withMinDistanceToEdge(p.getMinDist().getValStr())
                    .withThread(p.getThread())
                    .withMinThickness(p.getMinThickness().getValStr())
                    .withLength(p.getLength())
                    .withManufacturer(p.getManufacturer())
                    .withDescription(p.getDescription())
                    .withMaterialCompatibility(p.getMaterialCompat())
                    .build().get();
        }
        // The template flag and notes carry over in both branches whenever the old PEM exists.
        if (p != null) {
            newPem.getDesignTraits().setTemplate(p.isTemplate());
            newPem.copyNotesFrom(p);
        }
        return newPem;
    }
}
