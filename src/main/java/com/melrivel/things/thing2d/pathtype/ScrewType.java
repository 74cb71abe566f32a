/*
 * Defines a fastener path type that only sets its station ID name and its visibility. Both layer
 * and full views follow options.showScrews, regardless of isOnFront.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

public final class ScrewType extends FastenerType {

    protected ScrewType() {
        super();
    }

    @Override
    public final String nameForStationIDs() {
        return "SCREW";
    }

    @Override
    public final boolean showForLayer(LayerDrawOptions options, Boolean isOnFront) {
        return options.showScrews;
    }

    @Override
    public final boolean showForEverything(LayerDrawOptions options, Boolean isOnFront) {
        return options.showScrews;
    }
}
