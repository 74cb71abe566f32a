/*
 * Static helpers over weld geometry. The first three gather plane normals from welds or a weld
 * setup into a ListOfPoints and return its distinct points. The other two compare two normals by
 * the angle between them reduced modulo 360. The welds' plane getters may compute and cache planes
 * on the first request.
 */
package com.melrivel.things.welds;

import com.melrivel.formula.Conversions;
import com.melrivel.space.ListOfPoints;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.welds.setups.WeldSetup;
import com.melrivel.utils.Constants;

import java.util.List;

public class WeldUtils {
    
    public static <WeldExtension extends Weld> List<double[]> getAllNormalsInWeldSetup(List<WeldExtension> welds) 
    {
        ListOfPoints normals  = new ListOfPoints();
        // Each weld builds or reuses its half space, and every plane's normal is added. Duplicates
        // are removed only at the end.
        welds
            .stream()
            .map(weld -> weld.getWeldingHalfSpace())
            .forEach(halfSpace -> halfSpace.getPlanes()
                    .stream()
                    .forEach(plane -> normals.addPoint(plane.getNormal().toArray())));
        
        return normals.getDistinctPointList();
    }

    public static List<double[]> getAllTopBottomNormalsInWeldSetup(WeldSetup weldSetup) 
    {
        ListOfPoints normals  = new ListOfPoints();
        // A setup without welds yields an empty list.
        if(weldSetup.hasWelds()) {
            weldSetup.getWeldObjects()
                .stream()
                .map(weld -> weld.getTopBottomPlane(true))
                .forEach(plane -> normals.addPoint(plane.getNormal().toArray()));
        }
        return normals.getDistinctPointList();
    }
    
    public static List<double[]> getAllSideNormalsInWeldSetup(WeldSetup weldSetup, boolean onBottom) 
    {
        ListOfPoints normals  = new ListOfPoints();
        if(weldSetup.hasWelds()) {
            weldSetup.getWeldObjects()
                .stream()
                .map(weld -> weld.getSidePlane(onBottom))
                .filter(plane -> null != plane)
                .forEach(plane -> normals.addPoint(plane.getNormal().toArray()));
        }
        return normals.getDistinctPointList();
    }
    
    /**
     * Determines if the two normals can reside in the same top or bottom weld setup.
     */
    public static boolean normalsLieInSameHalfSpace(double[] n1, double[] n2) {
        // The angle is reduced modulo 360 and accepted if it is at most 90 or at least 270 within
        // Constants.eps. For example, 90 degrees passes and 180 does not.
        double angle = Conversions.mod360(VecMath.angleDegrees(n1, n2),true);
        return ScalarMath.greaterThanEqual(angle, 270,Constants.eps) || ScalarMath.lessThanEqual(angle, 90, Constants.eps);
    }
    
    public static double calcAngularDistanceBetweenSideNormals(double[] sideNormal1, double[] sideNormal2)
    {
        // Same modulo-360 reduction as normalsLieInSameHalfSpace, returned in degrees without any
        // threshold test.
        return Conversions.mod360(VecMath.angleDegrees(sideNormal1, sideNormal2),true);
    }
    
}
