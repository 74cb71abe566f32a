/*
 * Describes a countersunk hole built from side faces, sink faces and an optional conical end face.
 * Its hole height adds the first side face's height to the first sink face's height. It also adds
 * the bottom face's height when that face is a narrowing cone. The hole radius comes from the side
 * face, or from another circular edge when the side and sink radii match. The hole position is the
 * axis of the first sink face's cone.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class CounterSunkHoleFeature extends Feature {
    /**
     * Only the first element in HashSet iteration order is used for height, radius and position,
     * so this set must be non-empty when those are called.
     */
    HashSet<CadFace> sinkFaces;
    CadFace adjacentConicalEndFace;
    public boolean isDoubleFeature;

    @Override
    public Stream<CadFace> streamJustThisFaces() {
        // The base faces come first, then the sink faces, then the adjacent conical end face; the
        // final filter drops any null entries in sinkFaces.
        Stream<CadFace> streamFaces = super.streamJustThisFaces();

        if (null != sinkFaces) {
            streamFaces = Stream.concat(streamFaces, sinkFaces.stream());
        }
        if(null != adjacentConicalEndFace){
            streamFaces = Stream.concat(streamFaces, Stream.of(adjacentConicalEndFace));
        }
        return streamFaces.filter(Objects::nonNull);
    }

    @Override
    public void accept(Visitator v) {
        v.visit(this);
    }

    @Override
    public Stream<CadFace> streamSubFeatureCapableFaces() {
        return Stream.of(endFace);
    }

    @Override
    public double getHoleHeight() {
        // Example: side height 10, sink height 2 and a cylindrical bottom give 12. It fails if
        // sideFaces or sinkFaces is null or empty.
        return getCadFace(sideFaces).getHeight() + getCadFace(sinkFaces).getHeight() + checkIfBottomFaceIsSink(endFace);
    }

    // Returns the height of a conical bottom face that is itself a sink, otherwise 0
    private double checkIfBottomFaceIsSink(CadFace bottomFace) {
        double height = 0;
        if(bottomFace != null && bottomFace.getGeomSurface().isConical()){
            double coneRadius1 = bottomFace.getGeomSurface().Cone().Radius();
            double cylinderRadius = getCadFace(sideFaces).getGeomSurface().Cylinder().Radius();
            // Both are compared as exact doubles, so a cone whose reference radius differs even
            // slightly from the cylinder radius contributes 0.
            if(coneRadius1 == cylinderRadius){
                LinkedHashSet<CadEdge> edges = getCadCircleEdges(bottomFace);
                double coneRadius2 = 0;
                for (CadEdge edge : edges) {
                    coneRadius2 = edge.getCurve3d().get().getCircle().Radius();
                    // A positive circle radius unlike the cone's reference means the face tapers.
                    // Example: cone 5, edges 5 and 2 give the face height; edges 5 and 0 give 0.
                    if(coneRadius2 != coneRadius1 && coneRadius2 > 0){
                        height = bottomFace.getHeight();
                        break;
                    }
                }
            }

        }

        return height;
    }

    @Override
    public gp_Ax3 getHolePosition() {
        if (sinkFaces != null) {
            CadGeomSurface geomSurface = getCadFace(sinkFaces).getGeomSurface();
            if (geomSurface.isConical()) {
                return geomSurface.Cone().Position();
            }
        }
        // Unlike the base class default axis, this returns null when there are no sink faces or
        // the first one is not conical.
        return null;
    }

    @Override
    public double getHoleRadius() {
        double radius1 = super.getCadFace(sideFaces).getRadius();
        double radius2 = super.getCadFace(sinkFaces).getRadius();
        if(radius1 == radius2) {
            // Example: side 4, sink 4, side edges 4 and 6 gives 6.
            radius1 = getMajorRadius(getCadFace(sideFaces), radius2);
        }
        return  radius1;
    }

    // First circular edge radius differing from radius2, or the last one found
    private double getMajorRadius(CadFace face, double radius2) {
        LinkedHashSet<CadEdge> edges = getCadCircleEdges(face);
        // This stays 0 when the face has no circular edges.
        double radius = 0;
        for (CadEdge edge : edges) {
            radius = edge.getCurve3d().get().getCircle().Radius();
            if(radius == radius2){
                continue;
            } else {
                break;
            }
        }
        return radius;
    }

    private LinkedHashSet<CadEdge> getCadCircleEdges(CadFace face) {
        // This keeps edges whose 3D curve is a circle, in getEdges order, dropping duplicates.
        return face.getEdges().stream()
                .filter(e -> (e.getCurve3d().isPresent() && e.getCurve3d().get().getType() == CadCurveEnum.CIRCLE))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
