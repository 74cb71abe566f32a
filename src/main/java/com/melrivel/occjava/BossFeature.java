/*
 * Describes a boss by its height, and offers its end face and side faces for sub-features.
 */
package com.melrivel.occjava;

import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopoDS_Face;

public class BossFeature extends Feature {


    double height;
    
    @Override
    public Stream<TopoDS_Face> streamSubFeatureCapableFaces() {
        return Stream.concat(Stream.of(endFace), sideFaces.stream());
    }
}
