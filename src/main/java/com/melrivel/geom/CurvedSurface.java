/*
 * Groups planar surfaces into one surface: each added planar surface goes into a set while its
 * polygons are appended to the inherited polygon collection, so the two stay in step.
 */
package com.melrivel.geom;

import com.melrivel.geom.threedimensional.EulerAngles;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public class CurvedSurface extends Surface {

    private Set<PlanarSurface> planarSurfs = new HashSet<>();

    public CurvedSurface() {}

    public CurvedSurface(CurvedSurface other) {
        super(other);
        // The new set holds the same planar surface objects as the source.
        planarSurfs.addAll(other.planarSurfs);
    }

    public void addSurface(PlanarSurface surface) {
        if (null != surface) {
            planarSurfs.add(surface);
            addAllPolygons(surface.getPolygons());
        }
    }

    /**
     * Flattens another curved surface by adding its planar parts one at a time.
     */
    public void addSurface(CurvedSurface surface) {
        if (null != surface) {
            surface.getPlanarSurfs().forEach(this::addSurface);
        }
    }

    public Set<PlanarSurface> getPlanarSurfs() {
        return planarSurfs;
    }

    @Override
    public CurvedSurface copy() {
        return new CurvedSurface(this);
    }

    @Override
    public EulerAngles getRotation() {
        return new EulerAngles(RotationOrder.XYZ);
    }
}
