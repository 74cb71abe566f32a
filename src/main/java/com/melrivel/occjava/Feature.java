/*
 * Groups the faces of a shape feature — a base face, an end face and a set of side faces —
 * together with nested sub-features; subclasses decide which faces can carry sub-features.
 */
package com.melrivel.occjava;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopoDS_Face;

public abstract class Feature {

    TopoDS_Face baseFace;

    TopoDS_Face endFace;

    HashSet<TopoDS_Face> sideFaces;

    List<Feature> subFeatures;

    public void addSubFeatures (List<Feature> subValues) {
        if (subValues.isEmpty()) {
            return;
        }

        if (null == subFeatures) {
            // The caller's list object itself is kept, not a copy, so later additions here also
            // change that list. An empty list is ignored, leaving subFeatures null.
            subFeatures = subValues;
        } else {
            for (Feature subFeature:subValues) {
                subFeatures.add(subFeature);
            }

        }
    }

    public abstract Stream<TopoDS_Face> streamSubFeatureCapableFaces();

    public Stream<TopoDS_Face> streamJustThisFaces() {
        // A null base or end face is filtered out, but sideFaces itself must be set, or the stream
        // call fails.
        return Stream.concat(Stream.of(baseFace), Stream.concat(Stream.of(endFace), sideFaces.stream()))
                .filter(e -> e != null);
    }

}
