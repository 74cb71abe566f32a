package com.melrivel.things.solids.callout3D;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;

import java.awt.Color;

public class PemCallout3D extends SimpleCallout3D {

    public PemCallout3D(Thing thing3DToCallout, String name, double Height, double Diam, Parser parser) throws BadFormulaException {
        super(thing3DToCallout, name, Height, Diam, parser);
    }

    @Override
    public Color getFillColor(boolean useMetalColor) {
        // Fill follows the colour override directly, so it is whatever the override is, including
        // null.
        return getColorOverride();
    }

    @Override
    public Color getVisibleLineColor(boolean useMetalColor) {
        return Color.BLACK;
    }
}
