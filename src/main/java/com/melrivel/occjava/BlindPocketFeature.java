/*
 * Describes a blind pocket by its boundary edges and depth, and offers its end face followed by
 * its side faces for sub-features.
 */
package com.melrivel.occjava;

import java.util.List;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Face;

public class BlindPocketFeature extends Feature {
    List<TopoDS_Edge> boundary;
    double depth;

    @Override
    public Stream<TopoDS_Face> streamSubFeatureCapableFaces() {
        return Stream.concat(Stream.of(endFace), sideFaces.stream());
    }
}
