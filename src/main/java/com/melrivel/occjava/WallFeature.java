/*
 * A feature with a thickness whose sub-feature-capable faces are its end face followed by its side
 * faces.
 */
package com.melrivel.occjava;

import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopoDS_Face;

public class WallFeature extends Feature {
    double thickness;

    @Override
    public Stream<TopoDS_Face> streamSubFeatureCapableFaces() {
        return Stream.concat(Stream.of(endFace), sideFaces.stream());
    }
    
}
