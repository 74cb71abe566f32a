package com.melrivel.things.thing2d.pathtype;

import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

/**
 * Path type of a dimension line measured to a bend: drawn like the other dimension lines, shown
 * while dimensions to bends are shown.
 */
public class DimensionToBendType extends DimensionLineType {

    protected DimensionToBendType() {
        super();
    }

    public final String nameForStationIDs() {
        return "DIMENSION_TO_BEND";
    }

    public final boolean showForEverything(LayerDrawOptions drawOptions, Boolean onThisSide) {
        // Reads showDimensionsToBends, not showDimensionLines, so the two kinds toggle separately.
        // showForLayer is inherited and stays false.
        return drawOptions.showDimensionsToBends;
    }
}
