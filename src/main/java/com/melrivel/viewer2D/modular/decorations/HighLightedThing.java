/*
 * Describes one highlighted Thing for the 2D viewer: its fill and outline colors, optional callout
 * text, and the Thing itself. The Thing is held only weakly, so a highlight does not keep it
 * alive, and getThing can return null once it has been garbage-collected.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.Thing;

import java.awt.Color;
import java.lang.ref.WeakReference;

public class HighLightedThing {
    private Color fillColor = new Color(1f, 1f, 1f, 1f); //default to white
    private Color outLineColor;
    /**
     * Both constructors and setThing wrap a new weak reference, and thing.get() yields null after
     * collection.
     */
    private WeakReference<Thing> thing;
    private String calloutText;

    public HighLightedThing(Color outLineColor, Thing thing) {
        this.outLineColor = outLineColor;
        this.thing = new WeakReference<>(thing);
    }

    public HighLightedThing(Color fillColor, Color outLineColor, Thing thing) {
        this.fillColor = fillColor;
        this.outLineColor = outLineColor;
        this.thing = new WeakReference<>(thing);
    }


    /**
     * Rebuilds from the two colors and whatever the reference holds now, so a collected Thing
     * gives a copy that wraps null.
     */
    public HighLightedThing copy(){
        return new HighLightedThing(fillColor, outLineColor, thing.get());
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getOutLineColor() {
        return outLineColor;
    }

    public void setOutLineColor(Color outLineColor) {
        this.outLineColor = outLineColor;
    }

    public Thing getThing() {
        return thing.get();
    }

    public void setThing(Thing thing) {
        this.thing = new WeakReference<>(thing);
    }

    public String getCalloutText() {
        return calloutText;
    }

    /**
     * Returns this so the text can be set in the same expression that builds or adds the
     * highlight.
     */
    public HighLightedThing setCalloutText(String calloutText) {
        this.calloutText = calloutText;
        return this;
    }
}
