/*
 * Keeps a mutable list of planes and classifies points by handing that list to the plane tests in
 * Euclidean3DMath. With no planes, a point counts as interior, but not as exterior or boundary.
 */
package com.melrivel.geom.threedimensional;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.geometry.euclidean.threed.Plane;

public class HalfSpace {
    
    private final List<Plane> planes = new ArrayList<>();
    
    public boolean isBoundaryPt(double[] pt) {
        return Euclidean3DMath.isPointOnPlanes(planes, pt);
    }
    
    public boolean isInteriorPt(double[] pt) {
        return Euclidean3DMath.isInteriorPoint(planes, pt);
    }
    
    public boolean isNonInteriorPt(double[] pt) {
        return Euclidean3DMath.isNonInteriorPoint(planes, pt);
    }
    
    public boolean isExteriorPt(double[] pt) {
        return Euclidean3DMath.isExteriorPoint(planes, pt);
    }
    
    public boolean isNonExteriorPt(double[] pt) {
        return Euclidean3DMath.isNonExteriorPoint(planes, pt);
    }
    
    /**
     * Returns the live list, so edits made by callers change later tests.
     */
    public List<Plane> getPlanes() {
        return planes;
    }

    /**
     * Null planes are ignored.
     */
    public void addPlane(Plane plane) {
        if (null != plane) {
            planes.add(plane);
        }
    }
    
    public void addPlanes(List<Plane> planes) {
        planes.stream()
                .forEach(plane -> this.planes.add(plane));
    }

    public void clearPlanes() {
        planes.clear();
    }

    /**
     * Removes only the first equal plane, if there is one.
     */
    public void removePlane(Plane plane) {
        planes.remove(plane);
    }
}
