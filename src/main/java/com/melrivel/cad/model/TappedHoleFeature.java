/*
 * Models a plain tapped hole that adds end-face side faces and one end face to the inherited
 * faces. The depth adds the heights of sideFaces and of sideFacesOfendFace. The radius and
 * cylinder axis both come from sideFaces. accept passes this object to the visitor's matching
 * overload.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class TappedHoleFeature extends Feature
{
    HashSet<CadFace> sideFacesOfendFace;
    CadFace endFaceOfendFace;

    @Override
    public Stream<CadFace> streamJustThisFaces()
    {
        Stream<CadFace> faces = super.streamJustThisFaces();

        if(null != sideFacesOfendFace) {
            faces = Stream.concat(faces, sideFacesOfendFace.stream());
        }

        if(null != endFaceOfendFace) {
            faces = Stream.concat(faces, Stream.of(endFaceOfendFace));
        }

        // Removes null elements, whether from the inherited stream or from inside
        // sideFacesOfendFace.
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
        // Two heights add up to the depth, e.g. 8.0 + 4.0 gives 12.0.
        return getCadFace(sideFaces).getHeight() + getCadFace(sideFacesOfendFace).getHeight();
    }

    @Override
    public double getHoleRadius()
    {
        return super.getCadFace(sideFaces).getRadius();
    }

    @Override
    public gp_Ax3 getHolePosition()
    {
        CadFace face = getCadFace(sideFaces);
        return face.getGeomSurface().Cylinder().Position();
    }
}
