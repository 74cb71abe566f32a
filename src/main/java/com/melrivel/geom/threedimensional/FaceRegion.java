/*
 * Holds, for one ThickFace, two box regions built from the face's 3D bounds together with the
 * face's plane. These are built either in the face's own coordinates or relative to a reference
 * Thing3D. Region3DFactory reads them to union face regions and to collect planes into a
 * HalfSpace.
 */
package com.melrivel.geom.threedimensional;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;

import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;
import org.apache.commons.math3.geometry.euclidean.threed.Plane;
import org.apache.commons.math3.geometry.partitioning.Region;

public class FaceRegion {

    private final Region<Euclidean3D> enclosedRegion;
    private final Region<Euclidean3D> boundingRegion;
    private final Plane plane;

    /**
     * onBottom picks which face normal the plane takes; both regions are built the same way.
     */
    public FaceRegion(ThickFace f, boolean onBottom) {
        enclosedRegion = Region3DFactory.createBoundingRegionOfFace(f);
        boundingRegion = Region3DFactory.createBoundingRegionOfFace(f);
        plane = Region3DFactory.createFacePlane(f, onBottom);
    }
    
    public FaceRegion(Thing3D reference, ThickFace f, boolean onBottom) {
        enclosedRegion = Region3DFactory.createBoundingRegionOfFaceRelativeTo(reference, f);
        boundingRegion = Region3DFactory.createBoundingRegionOfFaceRelativeTo(reference, f);
        plane = Region3DFactory.createFacePlaneRelativeTo(reference, f, onBottom);
    }

    public Region<Euclidean3D> getEnclosedRegion() {
        return enclosedRegion;
    }

    public Region<Euclidean3D> getBoundingRegion() {
        return boundingRegion;
    }

    public Plane getPlane() {
        return plane;
    }
}
