/*
 * Makes a 3D callout that is filled with its colour component's override and drawn with black
 * lines, whatever the metal-colour flag is.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;
import com.melrivel.things.components.ColorComponent;

import java.awt.Color;

public class PemCallout3D extends SimpleCallout3D {

    public PemCallout3D(Thing thing3DToCallout, String name, double Height, double Diam, Parser parser) throws BadFormulaException {
        // The superclass builds the first colour component, and its colour string is read from it
        // before it is replaced.
        super(thing3DToCallout, name, Height, Diam, parser);
        // The renderer asks the colour component, so it hands the fill and line colours on to this callout.
        colorComponent = new ColorComponent(this, getColorComponent().getColorStr()) {
            @Override public Color getFillColor(boolean useMetalColor) { return PemCallout3D.this.getFillColor(useMetalColor); }
            @Override public Color getVisibleLineColor(boolean useMetalColor) { return PemCallout3D.this.getVisibleLineColor(useMetalColor); }
        };
    }

    public Color getFillColor(boolean useMetalColor) {
        // Null when no override was set.
        return getColorComponent().getColorOverride();
    }

    public Color getVisibleLineColor(boolean useMetalColor) {
        return Color.BLACK;
    }
}
