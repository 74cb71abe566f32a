package com.melrivel.things.solids.callout3D;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;
import com.melrivel.things.components.ColorComponent;
import com.melrivel.utils.ColorSpaceHelper;

import java.awt.Color;

public class CountersinknTapCallout3D extends SimpleCallout3D {
    private Color fillColor;

    public CountersinknTapCallout3D(Thing thing3DToCallout, String name, double Height, double Diam, Parser parser) throws BadFormulaException {
        super(thing3DToCallout, name, Height, Diam, parser);
        // The renderer asks the colour component, so it hands the fill and line colours on to this callout,
        // and an override set on it becomes the fill.
        colorComponent = new ColorComponent(this, getColorComponent().getColorStr()) {
            @Override public void setColorOverride(Color c) { super.setColorOverride(c); fillColor = c; }
            @Override public Color getFillColor(boolean useMetalColor) { return CountersinknTapCallout3D.this.getFillColor(useMetalColor); }
            @Override public Color getVisibleLineColor(boolean useMetalColor) { return CountersinknTapCallout3D.this.getVisibleLineColor(useMetalColor); }
        };
    }

    public void setColorOverride(Color c) {
        getColorComponent().setColorOverride(c);
        fillColor = c;
    }

    public Color getFillColor(boolean useMetalColor) {
        // Returns the colour override, or null if none was set.
        return fillColor;
    }

    public Color getVisibleLineColor(boolean useMetalColor) {
        // Line colour is chosen to contrast with the fill: light grey over a near-black fill,
        // otherwise black.
        if (ColorSpaceHelper.isColorNearBlack(fillColor))
            return Color.LIGHT_GRAY;
        else
            return Color.BLACK;
    }
}
