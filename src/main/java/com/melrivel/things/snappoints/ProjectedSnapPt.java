/*
 * Pairs a 3D snap point with its 2D projection onto a view plane and its signed height along the
 * plane's normal. The 2D point supplies the ID. The height is the value ProjectedSnapPts orders
 * by.
 */
package com.melrivel.things.snappoints;

public class ProjectedSnapPt {
    private final SnapPoint3D snapPt3D;
    private final SnapPoint2D projectedSnapPt2D;
    private final double height;

    public ProjectedSnapPt(SnapPoint3D snapPt3D, SnapPoint2D projectedSnapPt2D, double height) {
        this.snapPt3D = snapPt3D;
        this.projectedSnapPt2D = projectedSnapPt2D;
        this.height = height;
    }

    /**
     * Builds a copy by calling copy on both snap points; the height is a primitive value.
     */
    public ProjectedSnapPt(ProjectedSnapPt other) {
        this.snapPt3D = other.snapPt3D.copy();
        this.projectedSnapPt2D = other.projectedSnapPt2D.copy();
        this.height = other.height;
    }

    public ProjectedSnapPt copy() {
        return new ProjectedSnapPt(this);
    }

    public SnapPoint2D getProjectedSnapPt2D() {
        return projectedSnapPt2D;
    }

    public double getHeight() {
        return height;
    }

    public String getID() {
        return projectedSnapPt2D.getSelectableID();
    }

    public SnapPoint3D getSnapPt3D() {
        return snapPt3D;
    }
}
