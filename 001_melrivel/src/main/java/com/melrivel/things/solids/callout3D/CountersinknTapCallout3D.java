package com.melrivel.things.solids.callout3D;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;
import com.melrivel.utils.ColorSpaceHelper;

import java.awt.Color;

public class CountersinknTapCallout3D extends SimpleCallout3D {
    private Color fillColor;

    public CountersinknTapCallout3D(Thing thing3DToCallout, String name, double Height, double Diam, Parser parser) throws BadFormulaException {
        super(thing3DToCallout, name, Height, Diam, parser);
    }

    @Override
    public void setColorOverride(Color c) {
        super.setColorOverride(c);
        fillColor = c;
    }

    @Override
    public Color getFillColor(boolean useMetalColor) {
        // Returns the colour given to setColorOverride, or null if it was never called.
        return fillColor;
    }

    @Override
    public Color getVisibleLineColor(boolean useMetalColor) {
        // Line colour is chosen to contrast with the fill: light grey over a near-black fill,
        // otherwise black.
        if (ColorSpaceHelper.isColorNearBlack(fillColor))
            return Color.LIGHT_GRAY;
        else
            return Color.BLACK;
    }
}
