/*
 * A Feature holding a thickness and radius that offers no faces for sub-features.
 */
package com.melrivel.occjava;

import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopoDS_Face;

public class BendFeature extends Feature {
    double thickness;
    double radius;

    @Override
    public Stream<TopoDS_Face> streamSubFeatureCapableFaces() {
        return Stream.empty();
    }

}
