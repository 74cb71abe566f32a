package com.melrivel.cad.math;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomSurface;
import com.melrivel.cad.model.CadPnt;

public class DistanceChecker {

    // assumes that the faces are parallel: only one point of the base face is measured

    public static double distanceBetween(CadFace baseFace, CadFace endFace) {
        // Only the surface point at parameter (0,0) is measured, so for non-parallel faces the
        // result depends on where that point lies.
        CadPnt ptOnFace = baseFace.getGeomSurface().value(0,0);
        CadGeomSurface pSurface = endFace.getGeomSurface();
        CadPnt ptOnParallelFace = pSurface.nearestPoint(ptOnFace);
        return ptOnFace.distance(ptOnParallelFace);
    }
}
