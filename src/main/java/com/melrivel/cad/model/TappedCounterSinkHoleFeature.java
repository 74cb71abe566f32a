/*
 * Models a tapped countersink hole whose extra faces are adjacent cylindrical side faces, tapped
 * cylinder faces and a conical end face. streamJustThisFaces adds them to the inherited faces only
 * when the adjacent cylindrical set exists. The depth sums heights taken from three face groups,
 * and the radius comes from sideFaces alone. The position reads sideFaces as a cone rather than a
 * cylinder. accept passes this object to the visitor's matching overload.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class TappedCounterSinkHoleFeature extends Feature
{
    HashSet<CadFace> adjacentCylindricalSideFaces;
    HashSet<CadFace> tappedCylindricalFaces;
    CadFace adjacentConicalEndFace;

    @Override
    public Stream<CadFace> streamJustThisFaces()
    {
        Stream<CadFace> faces = super.streamJustThisFaces();

        // the conical end and tapped faces are only added together with the adjacent cylindrical faces
        if(null != adjacentCylindricalSideFaces) {
            faces = Stream.concat(faces, adjacentCylindricalSideFaces.stream());

            if(null != adjacentConicalEndFace) {
                faces = Stream.concat(faces, Stream.of(adjacentConicalEndFace));
            }

            if(null != tappedCylindricalFaces) {
                faces = Stream.concat(faces, tappedCylindricalFaces.stream());
            }
        }

        // Drops null entries from any of the concatenated streams, including the inherited one.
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
        // Depth is the sum of three heights, e.g. 3.0 + 5.0 + 12.0 gives 20.0.
        return getCadFace(sideFaces).getHeight()
                + getCadFace(adjacentCylindricalSideFaces).getHeight()
                + getCadFace(tappedCylindricalFaces).getHeight();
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
        // Unlike the other tapped holes, sideFaces here is read as a conical surface, and the
        // cone's gp_Ax3 is returned.
        return face.getGeomSurface().Cone().Position();
    }
}
