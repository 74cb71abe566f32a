/*
 * Ordered point list that stands for one path segment, together with its geometric kind. The first
 * entry is the start, the last is the end, and the entry at index ceil((n-1)/2) serves as the mid.
 * The PathSegment constructor fills the list from the segment's important vertices, taken at its
 * local origin.
 */
package com.melrivel.things.solids.segments.legacy;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SolidSegmentVerts_v1 {

    private List<double[]> verts;
    /**
     * Fixed at construction; the no-argument constructor uses LINE.
     */
    private final SolidPathSegment_v1.GEOMETRIC_SEG_TYPE geometricSegType;

    public SolidSegmentVerts_v1() {
        this.verts = new ArrayList<double[]>();
        this.geometricSegType = SolidPathSegment_v1.GEOMETRIC_SEG_TYPE.LINE;
    }

    public SolidSegmentVerts_v1(PathSegment segment) {
        //the local coordinate system of the segments must be at the place we are taking the segment from
        this.verts = segment.getImportantVerts(segment.fromSegmentLocalCoords(new double[]{0, 0}));
        this.geometricSegType = segment.getGeometricSegType();
    }

    public SolidPathSegment_v1.GEOMETRIC_SEG_TYPE getGeometricSegType() {
        return geometricSegType;
    }

    public List<double[]> getVerts() {
        return verts;
    }

    public void setVerts(List<double[]> verts) {
        this.verts = verts;
    }

    public void addVert(double[] vert) {
        // contains compares arrays by reference, so a different array holding the same coordinates
        // is still added.
        if (vert != null && !this.verts.contains(vert)) {
            this.verts.add(vert);
        }
    }

    public void addMid(double[] mid) {
        if (mid != null && !this.verts.contains(mid)) {
            // Inserts at the current mid index; with [s, e] the index is ceil(1/2) = 1, giving [s,
            // mid, e].
            this.verts.add(getMidIndex(), mid);
        }
    }

    public double[] getStart() {
        if (!this.verts.isEmpty()) {
            return this.verts.get(0);
        }
        return null;
    }

    public double[] getEnd() {
        // A single vertex has a start but no end.
        if (this.verts.size() > 1) {
            return this.verts.get(this.verts.size() - 1);
        }
        return null;
    }

    public double[] getRelativeEnd() {
        double[] start = getStart();
        double[] end = getEnd();
        if (start != null && end != null) {
            return VecMath.subtract(end, start);
        }
        return null;
    }

    /**
     * With exactly two vertices the midpoint is computed, not stored.
     */
    public double[] getMid() {
        if (this.verts.size() > 2) {
            return this.verts.get(getMidIndex());
        } else if (this.verts.size() == 2) {
            double[] start = this.verts.get(0);
            double[] end = this.verts.get(1);
            return VecMath.add(start, VecMath.scale(VecMath.subtract(end, start), 0.5));
        }
        return null;
    }

    public int getMidIndex() {
        // For n = 3 this gives 1, and for n = 4 it gives ceil(1.5) = 2. An empty list gives 0.
        return (int) Math.ceil(((double) (this.verts.size() - 1)) / 2.0);
    }

    public void reverseOrderOfVerts() {
        Collections.reverse(this.verts);
    }

    public boolean isEmpty() {
        return this.verts.isEmpty();
    }
}
