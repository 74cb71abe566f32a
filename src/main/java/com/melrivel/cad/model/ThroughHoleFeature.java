/*
 * Models a through hole described only by its cylindrical side faces. The radius, height, location
 * and axis system are all read from sideFaces viewed as a cylinder. accept passes this object to
 * the visitor's matching overload.
 */
package com.melrivel.cad.model;

import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class ThroughHoleFeature extends Feature
{
    @Override
    public Stream<CadFace> streamJustThisFaces()
    {
        // Starts empty rather than from super.streamJustThisFaces(), so only side faces are
        // reported.
        Stream<CadFace> faces = Stream.empty();

        if(null != sideFaces) {
            faces = Stream.concat(faces, sideFaces.stream());
        }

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
        return sideFaces.stream();
    }

    @Override
    public double getHoleRadius()
    {
        return super.getCadFace(sideFaces).getRadius();
    }

    @Override
    public double getHoleHeight()
    {
        return getCadFace(sideFaces).getHeight();
    }

    public CadPnt getHoleLocation()
    {
        // Returns the cylinder surface's location point rather than its full axis system.
        return getCadFace(sideFaces).getGeomSurface().Cylinder().Location();
    }

    @Override
    public gp_Ax3 getHolePosition()
    {
        return getCadFace(sideFaces).getGeomSurface().Cylinder().Position();
    }
}
