package com.melrivel.geom;

import com.melrivel.geom.threedimensional.EulerAngles;

import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

/**
 * Polygons kept together with no shape of their own, such as those of a solid that no face
 * claims.
 */
public class SurfaceDataContainer extends Surface {

    public SurfaceDataContainer() {
    }

    public SurfaceDataContainer(SurfaceDataContainer other) {
        // The polygon set is copied, but the polygons in it are shared.
        super(other);
    }

    @Override
    public SurfaceDataContainer copy() {
        return new SurfaceDataContainer(this);
    }

    /** Loose polygons have no orientation: no turn. */
    @Override
    public EulerAngles getRotation() {
        // A new object on every call, so a caller may change it freely.
        return new EulerAngles(RotationOrder.XYZ);
    }
}
