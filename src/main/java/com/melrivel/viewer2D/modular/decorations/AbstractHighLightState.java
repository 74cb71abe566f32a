package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.DesignerColor;
import com.melrivel.things.thing2d.Thing2D;

/**
 * A way of highlighting things: a thing seen from its green side is drawn green, otherwise red.
 * Subclasses say what "viewing green" means; toString names the state in the chooser.
 */
public abstract class AbstractHighLightState {

    /**
     * Decides green or red for a thing. getHighLightColorFor never returns any other colour.
     */
    public abstract boolean isViewingGreen(Thing2D thing);

    public DesignerColor getHighLightColorFor(Thing2D thing) {
        return isViewingGreen(thing) ? DesignerColor.GREEN : DesignerColor.RED;
    }
}
