/*
 * Builds commons-math geometry from ThickFace data: box regions from the face's Bounds3D, planes
 * from the face's origin and a normal, unions of FaceRegion boxes, and HalfSpaces from FaceRegion
 * planes. The RelativeTo variants map the face's origin and normal into the reference's
 * coordinates through the face's coordinate transformer. They use assembly view exactly when the
 * reference is an Assembly. FaceRegion calls back into the box and plane builders here.
 */
package com.melrivel.geom.threedimensional;

import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.space.bounds.Bounds3DFactory;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;
import org.apache.commons.math3.geometry.euclidean.threed.Plane;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;
import org.apache.commons.math3.geometry.partitioning.Region;

public class Region3DFactory {

    /**
     * The box spans the face's 3D bounds, taken with the AS_IS connection type.
     */
    public static Region<Euclidean3D> createBoundingRegionOfFace(ThickFace f) {
        Bounds3D bounds = Bounds3DFactory.get3DBoundsOfFace(f, Connectable.CONNECTION_TYPE.AS_IS);
        return (Region) bounds.create3DBox();
    }

    public static Region<Euclidean3D> createBoundingRegionOfFaceRelativeTo(Thing3D reference, ThickFace f) {
        Bounds3D bounds = Bounds3DFactory.get3DBoundsOfFaceRelativeTo(reference, f, Connectable.CONNECTION_TYPE.AS_IS);
        return (Region) bounds.create3DBox();
    }

    /**
     * The FaceRegion here is built with the face-only constructor, so a single face yields its box
     * from get3DBoundsOfFace. The single-element reduce returns that box without any union.
     */
    public static Optional<Region<Euclidean3D>> createEnclosedRegionRelativeTo(Thing3D reference, ThickFace f, boolean onBottom) {
        FaceRegion faceRegion = new FaceRegion(f, onBottom);
        return createEnclosedRegionRelativeTo(reference, faceRegion);
    }

    public static Optional<Region<Euclidean3D>> createBoundingRegionRelativeTo(Thing3D reference, FaceRegion... faceRegions) {
        return createBoundingRegionRelativeTo(reference, Arrays.asList(faceRegions));
    }

    public static Optional<Region<Euclidean3D>> createEnclosedRegionRelativeTo(Thing3D reference, FaceRegion... faceRegions) {
        return createEnclosedRegionRelativeTo(reference, Arrays.asList(faceRegions));
    }

    /**
     * Example: regions A, B and C reduce to union(union(A, B), C). A single region comes back as
     * it is, and an empty list gives an empty Optional.
     */
    public static Optional<Region<Euclidean3D>> createBoundingRegionRelativeTo(Thing3D reference, List<FaceRegion> faceRegions) {
        return faceRegions.stream()
                .map(faceRegion -> Optional.of(faceRegion.getBoundingRegion()))
                .reduce((r1, r2) -> Euclidean3DMath.union(r1.get(), r2.get()))
                .orElse(Optional.empty());
    }

    public static Optional<Region<Euclidean3D>> createEnclosedRegionRelativeTo(Thing3D reference, List<FaceRegion> faceRegions) {
        return faceRegions.stream()
                .map(faceRegion -> Optional.of(faceRegion.getEnclosedRegion()))
                .reduce((r1, r2) -> Euclidean3DMath.union(r1.get(), r2.get()))
                .orElse(Optional.empty());
    }

    /**
     * Generates a Plane from a Face
     *
     * @param f ThickFace passed in to use
     * @param onBottom boolean representing whether the face being worked with is
     * on the back face or not
     * @return Plane object of determined Face
     */
    public static Plane createFacePlane(ThickFace f, boolean onBottom) {

        // The plane passes through (0,0,0) with the normal from getNormalVector. Its 1e-08
        // tolerance is the one Euclidean3DMath.isPointOnPlane applies through Plane.contains.
        double[] origin = {0, 0, 0};
        double[] normal = f.getNormalVector(onBottom);
        Vector3D originV = new Vector3D(origin);
        Vector3D normalV = new Vector3D(normal);

        return new Plane(originV, normalV, 1e-08);
    }

    /**
     * Generates a Plane from a Face relative to the reference from which to
     * calculate
     *
     * @param reference Thing3D object from which this Face's locations and
     * orientations are calculated
     * @param f ThickFace passed in to use
     * @param onBottom boolean representing whether the face being worked with is
     * on the back face or not
     * @return Plane object of determined Face relative to the reference object
     * passed in
     */
    public static Plane createFacePlaneRelativeTo(Thing3D reference, ThickFace f, boolean onBottom) {

        // Only an Assembly reference switches the transformer to assembly view.
        boolean inAssemblyView = (reference instanceof Assembly);
        double[] origin = f.getCoordinateTransformerD().getLocationRelativeTo(new double[]{0, 0, 0}, reference, Connectable.CONNECTION_TYPE.AS_IS, inAssemblyView);
        double[] normal = f.getCoordinateTransformerD().getOrientationRelativeTo(f.getNormalVector(onBottom), reference, Connectable.CONNECTION_TYPE.AS_IS, inAssemblyView);
        Vector3D originV = new Vector3D(origin);
        Vector3D normalV = new Vector3D(normal);

        return new Plane(originV, normalV, 1e-08);
    }

    /**
     * Built the same way as createFacePlaneRelativeTo, except that the normal comes from the
     * edge's path normal. The result is a plane through the face origin, oriented by that edge.
     */
    public static Plane createFaceEdgePlaneRelativeTo(Thing3D reference, ThickFace f, PathSegment edge) {
        boolean inAssemblyView = (reference instanceof Assembly);
        double[] origin = f.getCoordinateTransformerD().getLocationRelativeTo(new double[]{0, 0, 0}, reference, Connectable.CONNECTION_TYPE.AS_IS, inAssemblyView);
        
        double[] normal = f.getCoordinateTransformerD().getOrientationRelativeTo(edge.getThisPathNormal(), reference, Connectable.CONNECTION_TYPE.AS_IS, inAssemblyView);
        
        Vector3D originV = new Vector3D(origin);
        Vector3D normalV = new Vector3D(normal);

        return new Plane(originV, normalV, 1e-08);
    }

    public static HalfSpace createHalfSpace(Thing3D reference, FaceRegion... faceRegions) {
        return createHalfSpaceFromPlanes(reference, Arrays.asList(faceRegions));
    }

    /**
     * Adds one plane per FaceRegion in list order; HalfSpace.addPlane drops null planes.
     */
    public static HalfSpace createHalfSpaceFromPlanes(Thing3D reference, List<FaceRegion> faceRegions) {
        HalfSpace halfspace = new HalfSpace();
        faceRegions.stream()
                .forEach(faceRegion -> halfspace.addPlane(faceRegion.getPlane()));
        return halfspace;
    }
}
