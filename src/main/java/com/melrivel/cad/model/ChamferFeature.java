/*
 * A chamfer feature with a convexity flag and an angle, offering no faces for sub-features.
 */
package com.melrivel.cad.model;

import java.util.stream.Stream;

public class ChamferFeature extends Feature {

    public boolean convex;
    public double angle;

    @Override
    public Stream<CadFace> streamSubFeatureCapableFaces() {
        return Stream.empty();
    }
}
