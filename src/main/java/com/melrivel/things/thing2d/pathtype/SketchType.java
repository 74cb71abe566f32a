package com.melrivel.things.thing2d.pathtype;

import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

/**
 * Path type of the paths drawn in a 3D machining sketch: drawn like an outline, shown while
 * sketches are shown (SketchMode turns them on).
 */
public class SketchType extends OutlineType {

    protected SketchType() {
        super();
    }

    public final String nameForStationIDs() {
        return "SKETCH";
    }

    /**
     * Both checks read only showSketches and ignore thisSide, so sketches appear or disappear
     * everywhere together.
     */
    public final boolean showForEverything(LayerDrawOptions options, Boolean thisSide) {
        return options.showSketches;
    }

    public final boolean showForLayer(LayerDrawOptions options, Boolean thisSide) {
        return options.showSketches;
    }
}
