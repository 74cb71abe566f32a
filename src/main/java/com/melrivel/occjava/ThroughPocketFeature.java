/*
 * A feature whose sub-feature-capable faces are only its side faces; it also holds two edge lists
 * and a depth.
 */
package com.melrivel.occjava;

import java.util.List;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Face;

public class ThroughPocketFeature extends Feature{
    List<TopoDS_Edge> inBoundary;
    List<TopoDS_Edge> outBoundary;
    double depth;
    @Override
    public Stream<TopoDS_Face> streamSubFeatureCapableFaces() {
        return sideFaces.stream();
    }
}
