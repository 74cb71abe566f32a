/*
 * Holds a fillet's convexity, radius and angle, and offers no faces for sub-feature search.
 */
package com.melrivel.cad.model;

import java.util.stream.Stream;

public class FilletFeature extends Feature {
    public boolean convex;
    public double radius;
    public double angle;

    @Override
    public Stream<CadFace> streamSubFeatureCapableFaces() {
        return Stream.empty();
    }
}
