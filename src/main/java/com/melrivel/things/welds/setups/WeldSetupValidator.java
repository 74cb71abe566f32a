/*
 * Decides whether all of a WeldSetup's welds face its view point. Once WeldSetup.validate passes,
 * the welds present in the setup's references are collected and WeldUtils gathers their normals.
 * In the first check, each normal projected into the view's top-down plane must lie within 90
 * degrees of the projected view normal. In the second, each normal projected into the forward
 * plane must lie within 90 degrees of the projected up direction. The second check runs only if
 * the first passes.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.formula.Conversions;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldUtils;
import com.melrivel.utils.Constants;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class WeldSetupValidator {
    public static boolean validateSetup(WeldSetup weldSetup) {
        if (! WeldSetup.validate(weldSetup)) {
            return false;
        }
        
        // References whose weld is absent are dropped instead of failing the setup.
        List<Weld> welds = weldSetup
                .getWelds()
                .stream()
                .filter(weldRef -> weldRef.getWeld().isPresent())
                .map(weldRef ->  weldRef.getWeld().get() )
                .collect(Collectors.toList());
        
        List<double[]> weldNormals = WeldUtils.getAllNormalsInWeldSetup(welds);
        
        WeldViewPoint viewPoint = weldSetup.getViewPoint();
        
        return validateNormalsAgainstViewNormal(weldNormals, viewPoint) 
                && validateNormalsAgainstViewUpDir(weldNormals, viewPoint);
    }

    private static boolean validateNormalsAgainstViewNormal(List<double[]> weldNormals, WeldViewPoint viewPoint) {
        
        Plane2D topDownPlane = viewPoint.makeTopDownPlane();
        
        List<double[]> projNormals = weldNormals
                .stream()
                .map(weldNormal -> topDownPlane.projectOntoOrientedSubspace(weldNormal))
                .filter(projNormal -> !VecMath.isZeroVector(projNormal, Constants.eps))
                .collect(Collectors.toList());
        
        double[] viewNormal = topDownPlane.projectOntoOrientedSubspace(viewPoint.getNormal());
        
        Function<double[], Double> angleFunc = projNormal -> VecMath.angle2DDegrees(projNormal, viewNormal);
        
        angleFunc = angleFunc.andThen(angle -> Conversions.mod360(angle, true));
        
        // Accepts angles of at least 270 or at most 90 within Constants.eps, that is up to 90
        // degrees either side of the view normal; for example, 300 passes and 100 fails.
        Predicate<Double> intervalTest = angle ->
                ScalarMath.greaterThanEqual(angle, 270.0, Constants.eps)
                || ScalarMath.lessThanEqual(angle, 90.0, Constants.eps);
        
        return projNormals
                .stream()
                .map( angleFunc )
                .allMatch( intervalTest );
    }

    private static boolean validateNormalsAgainstViewUpDir(List<double[]> weldNormals, WeldViewPoint viewPoint) {
        
        // Same test as the top-down one, but in the plane of the view normal and up direction,
        // measured against the up direction.
        Plane2D forwardPlane = viewPoint.makeForwardPlane();
        
        List<double[]> projNormals = weldNormals
                .stream()
                .map(weldNormal -> forwardPlane.projectOntoOrientedSubspace(weldNormal))
                .filter(projNormal -> !VecMath.isZeroVector(projNormal, Constants.eps))
                .collect(Collectors.toList());
        
        double[] viewUpDir = forwardPlane.projectOntoOrientedSubspace(viewPoint.getUpDir());
        
        Function<double[], Double> angleFunc = projNormal -> VecMath.angle2DDegrees(projNormal, viewUpDir);
        
        angleFunc = angleFunc.andThen( angle -> Conversions.mod360(angle, true));
        
        Predicate<Double> intervalTest = angle -> 
                ScalarMath.greaterThanEqual(angle, 270.0, Constants.eps)
                || ScalarMath.lessThanEqual(angle, 90.0, Constants.eps);
        
        return projNormals
                .stream()
                .map( angleFunc )
                .allMatch( intervalTest );
    }

    
}
