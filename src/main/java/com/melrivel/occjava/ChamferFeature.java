/*
 * Describes a chamfer by its convexity and angle, and offers no faces for sub-features.
 */
package com.melrivel.occjava;

import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopoDS_Face;

public class ChamferFeature extends Feature {
    
    boolean convex;
    double angle;
    

    @Override
    public Stream<TopoDS_Face> streamSubFeatureCapableFaces() {
        return Stream.empty();
    }
    
    
}
