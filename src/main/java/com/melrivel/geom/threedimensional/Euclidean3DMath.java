/*
 * Static tests that classify a 3D point against a list of planes or against commons-math Regions,
 * plus union and xor of regions. The plane tests read the signed Plane.getOffset, judged by
 * ScalarMath with a 0.001 tolerance; the side a normal points to counts as above, or outside. The
 * on-plane test instead uses each plane's own tolerance through Plane.contains. HalfSpace builds
 * on the plane tests, and the point testers build on the Region.checkPoint tests.
 */
package com.melrivel.geom.threedimensional;

import com.melrivel.space.ScalarMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;
import org.apache.commons.math3.geometry.euclidean.threed.Plane;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;
import org.apache.commons.math3.geometry.partitioning.Region;
import org.apache.commons.math3.geometry.partitioning.RegionFactory;

public class Euclidean3DMath {

    /**
     * Used only by the above and below tests; isPointOnPlane does not apply it.
     */
    private static final double PLANE_OFFSET_TOLERANCE = 0.001;

    public static boolean isPointOnPlane(Plane plane, double[] v) {
        return plane.contains(new Vector3D(v));
    }

    /**
     * True when the point lies on at least one plane and is above none of the others. Example with
     * planes z=0 (normal +z) and x=0 (normal +x): (-1,0,0) lies on z=0 and has offset -1 from x=0,
     * so the result is true; (1,0,0) has offset +1 from x=0, so it is false.
     */
    public static boolean isPointOnPlanes(List<Plane> planes, double[] v) {
        List<Plane> planesWithPt = new ArrayList<>();
        planes.stream()
                .filter(plane -> isPointOnPlane(plane, v))
                .forEach(plane -> planesWithPt.add(plane));

        // An empty list, or a point that lies on no plane, is never a boundary point.
        if (planesWithPt.isEmpty()) {
            return false;
        }

        return planes.stream()
                .filter(plane -> !planesWithPt.contains(plane))
                .noneMatch(plane -> isPointAbovePlane(plane, v));
    }

    public static boolean isPointAbovePlane(Plane plane, double[] v) {
        return ScalarMath.isPositive(plane.getOffset(new Vector3D(v)), PLANE_OFFSET_TOLERANCE);
    }

    /**
     * One plane with the point above it is enough; an empty list gives false.
     */
    public static boolean isExteriorPoint(List<Plane> planes, double[] v) {
        return planes.stream()
                .anyMatch(plane -> isPointAbovePlane(plane, v));
    }

    public static boolean isPointBelowPlane(Plane plane, double[] v) {
        return ScalarMath.isNegative(plane.getOffset(new Vector3D(v)), PLANE_OFFSET_TOLERANCE);
    }

    /**
     * The point must be below every plane, so an empty list gives true.
     */
    public static boolean isInteriorPoint(List<Plane> planes, double[] v) {
        return planes.stream()
                .allMatch(plane -> isPointBelowPlane(plane, v));
    }

    public static boolean isNonInteriorPoint(List<Plane> planes, double[] v) {
        return isPointOnPlanes(planes, v) || isExteriorPoint(planes, v);
    }

    public static boolean isNonExteriorPoint(List<Plane> planes, double[] v) {
        return isPointOnPlanes(planes, v) || isInteriorPoint(planes, v);
    }

    /**
     * BOUNDARY counts as in or on, so only OUTSIDE gives false.
     */
    public static boolean isPointInOrOnRegion(Region<Euclidean3D> region, double[] v) {
        return region.checkPoint(new Vector3D(v)) != Region.Location.OUTSIDE;
    }

    /**
     * Every region must hold the point inside or on its boundary; an empty list gives true.
     */
    public static boolean isPointInOrOnRegions(List<Region<Euclidean3D>> regions, double[] v) {
        return regions.stream()
                .noneMatch(region -> region.checkPoint(new Vector3D(v)) == Region.Location.OUTSIDE);
    }

    public static boolean isPointInsideRegion(Region<Euclidean3D> region, double[] v) {
        return region.checkPoint(new Vector3D(v)) == Region.Location.INSIDE;
    }

    public static boolean isPointInsideRegions(List<Region<Euclidean3D>> regions, double[] v) {
        return regions.stream()
                .noneMatch(region -> region.checkPoint(new Vector3D(v)) != Region.Location.INSIDE);
    }

    public static boolean isPointOutsideRegion(Region<Euclidean3D> region, double[] v) {
        return region.checkPoint(new Vector3D(v)) == Region.Location.OUTSIDE;
    }

    public static boolean isPointOutsideRegions(List<Region<Euclidean3D>> regions, double[] v) {
        return regions.stream()
                .noneMatch(region -> region.checkPoint(new Vector3D(v)) != Region.Location.OUTSIDE);
    }

    public static boolean isBoundaryPoint(Region<Euclidean3D> region, double[] v) {
        return region.checkPoint(new Vector3D(v)) == Region.Location.BOUNDARY;
    }

    /**
     * Every region must report BOUNDARY; an empty list gives true.
     */
    public static boolean isBoundaryPoint(List<Region<Euclidean3D>> regions, double[] v) {
        return regions.stream()
                .noneMatch(region -> region.checkPoint(new Vector3D(v)) != Region.Location.BOUNDARY);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Region<Euclidean3D>> Optional<T> union(T region1, T region2) {
        // RegionFactory returns a plain Region, which is cast to the caller's type; a null result
        // becomes an empty Optional.
        return Optional.ofNullable((T) new RegionFactory<Euclidean3D>().union(region1, region2));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Region<Euclidean3D>> Optional<T> xor(T region1, T region2) {
        return Optional.ofNullable((T) new RegionFactory<Euclidean3D>().xor(region1, region2));
    }
}
