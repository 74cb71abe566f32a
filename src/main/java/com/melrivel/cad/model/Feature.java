/*
 * Serves as the base for recognized features, grouping faces into base, end and side faces plus
 * nested sub-features. The hole and pocket queries return fixed defaults for subclasses to
 * override. streamShapes and streamJustThisFaces both yield the side, base and end faces, skipping
 * nulls. contains matches faces by hash code only.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public abstract class Feature {

    public CadFace baseFace;
    public CadFace endFace;
    public HashSet<CadFace> sideFaces;
    public HashSet<Feature> subFeatures;

    protected CadFace getCadFace(HashSet<CadFace> faces) {
        // This returns the first element in iteration order; an empty set throws
        // NoSuchElementException and a null set throws NullPointerException.
        return faces.iterator().next();
    }

    public double getHoleHeight() {
        return 0.0;
    }

    public double getHoleRadius() {
        return 0.0;
    }

    public gp_Ax3 getHolePosition() {
        return new gp_Ax3();
    }

    public double getPocketDepth() { return 0.0; }

    public double getPocketWidth() { return 0.0; }

    public double getPocketHeight() { return 0.0; }

    /**
     * Unlike the other pocket defaults, this one is 1.0, not 0.
     */
    public double getPocketCornerRadius() { return 1.0; }

    public void addSubFeatures(HashSet<Feature> subFeatures) {
        // Empty input is ignored. The first non-empty set is stored by reference, so later
        // additions also change the caller's set.
        if(subFeatures.isEmpty()) {return;}
        if(null==this.subFeatures){
            this.subFeatures = subFeatures;
        } else {
            for (Feature feature : subFeatures) {
                this.subFeatures.add(feature);
            }
        }
    }

    public Stream<CadShape> streamShapes() {
        Stream<CadShape> streamFaces = Stream.empty();

        if (null != sideFaces) {
            streamFaces = Stream.concat(streamFaces, sideFaces.stream());
        }
        if (null != baseFace) {
            streamFaces = Stream.concat(streamFaces, Stream.of(baseFace));
        }
        if (null != endFace) {
            streamFaces = Stream.concat(streamFaces, Stream.of(endFace));
        }
        return streamFaces.filter(Objects::nonNull);
    }

    /**
     * Subclasses choose which of their faces may host sub-features.
     */
    public abstract Stream<CadFace> streamSubFeatureCapableFaces();

    public Stream<CadFace> streamJustThisFaces(){
        Stream<CadFace> streamFaces = Stream.empty();

        if (null != sideFaces) {
            streamFaces = Stream.concat(streamFaces, sideFaces.stream());
        }
        if (null != baseFace) {
            streamFaces = Stream.concat(streamFaces, Stream.of(baseFace));
        }
        if (null != endFace) {
            streamFaces = Stream.concat(streamFaces, Stream.of(endFace));
        }
        return streamFaces.filter(Objects::nonNull);
    }

    public boolean contains(CadShape f) {
        if(f instanceof CadFace) {
            if (null != sideFaces) {
                for (CadFace sideFace : sideFaces) {
                    // Faces with equal hash codes count as contained even if equals would differ;
                    // shapes that are not faces always give false.
                    if( sideFace.hashCode() == f.hashCode()){
                        return true;
                    }
                }
            }
            if (null != baseFace) {
                if( baseFace.hashCode() == f.hashCode()){
                    return true;
                }
            }
            if (null != endFace) {
                if( endFace.hashCode() == f.hashCode()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This does nothing by default; subclasses override it to dispatch to their own visit
     * overload.
     */
    public void accept(Visitator v) {
    }
}
