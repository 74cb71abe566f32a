/*
 * Builds FaceFlats named "Test Flats" with a new Parser, then sets their location, width and
 * height; the two-argument form places them at the origin (0, 0).
 */
package com.melrivel.things.thing2d;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

public class FaceFlatsBuilder {

    public static FaceFlats makeFlats(double w, double h) {
        return makeFlats(0, 0, w, h);
    }

    public static FaceFlats makeFlats(double x, double y, double w, double h) {
        FaceFlats flats = new FaceFlats("Test Flats", new Parser());
        Thing2DModifier.setLocation(flats, x, y);
        flats.setWidthVal(w);
        flats.setHeightVal(h);
        return flats;
    }

}
