/*
 * Models a tapped counterbore hole that keeps extra face groups beside the inherited side faces:
 * side faces of the end face, tapped cylinder faces, and two single end faces. streamJustThisFaces
 * chains whichever of these are set onto the inherited faces. The hole measurements read the
 * inherited sideFaces, and the depth adds the heights of two more face groups. accept passes this
 * object to the visitor's matching overload.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class TappedCounterBoreHoleFeature extends Feature
{
    HashSet<CadFace> sideFacesOfendFace;
    HashSet<CadFace> tappedCylindricalFaces;
    CadFace endFaceOfTappedCylinder;
    CadFace adjacentConicalEndFace;

    @Override
    public Stream<CadFace> streamJustThisFaces()
    {
        Stream<CadFace> faces = super.streamJustThisFaces();

        if(null != sideFacesOfendFace) {
            faces = Stream.concat(faces, sideFacesOfendFace.stream());
        }

        if(null != tappedCylindricalFaces) {
            faces = Stream.concat(faces, tappedCylindricalFaces.stream());
        }

        if(null != endFaceOfTappedCylinder) {
            faces = Stream.concat(faces, Stream.of(endFaceOfTappedCylinder));
        }

        if(null != adjacentConicalEndFace) {
            faces = Stream.concat(faces, Stream.of(adjacentConicalEndFace));
        }

        // Null groups are already skipped above; this filter also drops null entries inside the
        // sets or in the inherited stream.
        return faces.filter(Objects::nonNull);
    }

    @Override
    public void accept(Visitator visitor)
    {
        visitor.visit(this);
    }

    @Override
    public Stream<CadFace> streamSubFeatureCapableFaces()
    {
        return null;
    }

    @Override
    public double getHoleHeight()
    {
        // Depth is the sum of three face heights, e.g. 4.0 + 2.5 + 10.0 gives 16.5.
        return getCadFace(sideFaces).getHeight()
                + getCadFace(sideFacesOfendFace).getHeight()
                + getCadFace(tappedCylindricalFaces).getHeight();
    }

    @Override
    public double getHoleRadius()
    {
        double radius1 = super.getCadFace(sideFaces).getRadius();
        return radius1;
    }

    @Override
    public gp_Ax3 getHolePosition()
    {
        CadFace sideFace = getCadFace(sideFaces);
        // The side face's surface is read as a cylinder, and that cylinder's gp_Ax3 axis system is
        // used as the hole position.
        return sideFace.getGeomSurface().Cylinder().Position();
    }
}
