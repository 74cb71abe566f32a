/*
 * Declares a holder that may have a root Thing and supplies its LayerDrawOptions.
 */
package com.melrivel.viewer;

import com.melrivel.things.Thing;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.Optional;

public interface ThingContainer {
    public Optional<Thing> getRootThing();
    public LayerDrawOptions getDrawOptions();
}
