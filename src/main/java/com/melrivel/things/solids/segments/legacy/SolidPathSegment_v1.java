/*
 * Abstract base for one 3D edge of a solid's outline: it holds start and end points as coordinate
 * arrays, the owning Solid, a view role and a random string id. Two nested enums classify
 * segments, one by the role the segment plays in a view (face, bend, bridge) and one by geometric
 * kind, which also builds the concrete line or arc subclass. Each transform method maps both
 * endpoints first, clears them, then passes the new points to the abstract setters. The midpoint
 * defaults to the average of the endpoints.
 */
package com.melrivel.things.solids.segments.legacy;

import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class SolidPathSegment_v1 {

    /**
     * Coarse groups that VIEW_SEGMENT_TYPE.getLinkedType collapses the finer view types into.
     */
    public enum VIEW_SEGMENT_LINKED_TYPE {

        FACE, BEND, FACE_BRIDGE, BEND_BRIDGE, NONE
    }

    /**
     * View roles: top and bottom of a face, up and down bends each with a top and bottom side, two
     * bridge kinds, and NONE for unassigned segments.
     */
    public enum VIEW_SEGMENT_TYPE {

        FACE_TOP, FACE_BOTTOM, FACE_BRIDGE, UP_BEND_TOP, DOWN_BEND_TOP, UP_BEND_BOTTOM, DOWN_BEND_BOTTOM, BEND_BRIDGE, NONE;

        /**
         * Only the two face sides count as dimensionable; bends, bridges and NONE do not.
         */
        public boolean isDimensionable() {
            switch (this) {
                case FACE_TOP:
                case FACE_BOTTOM:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isBridgeSegment() {
            switch (this) {
                case FACE_BRIDGE:
                case BEND_BRIDGE:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * BEND_BRIDGE counts as a bend as well as a bridge, so isBridgeSegment and isBendSegment
         * are both true for it.
         */
        public boolean isBendSegment() {
            switch (this) {
                case BEND_BRIDGE:
                case UP_BEND_TOP:
                case UP_BEND_BOTTOM:
                case DOWN_BEND_TOP:
                case DOWN_BEND_BOTTOM:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Ignores top or bottom and compares only bend direction: UP_BEND_TOP against
         * UP_BEND_BOTTOM gives true, and UP_BEND_TOP against DOWN_BEND_TOP gives false. Faces,
         * bridges and NONE give false even against themselves.
         */
        public boolean inSameDirectionAs(VIEW_SEGMENT_TYPE thisType) {
            switch (this) {
                case UP_BEND_TOP:
                case UP_BEND_BOTTOM:
                    switch(thisType) {
                        case UP_BEND_TOP:
                        case UP_BEND_BOTTOM:
                            return true;
                        default:
                            return false;
                    }
                case DOWN_BEND_TOP:
                case DOWN_BEND_BOTTOM:
                    switch(thisType) {
                        case DOWN_BEND_TOP:
                        case DOWN_BEND_BOTTOM:
                            return true;
                        default:
                            return false;
                    }
                default:
                    return false;
            }
        }

        //whether the given type belongs to the same group (face, face bridge, bend bridge or bend) as this one
        public boolean isLinkedTo(VIEW_SEGMENT_TYPE thisType) {
            // Groups match getLinkedType, except that NONE falls to default, so NONE is not linked
            // even to NONE.
            switch (this) {
                case FACE_TOP:
                case FACE_BOTTOM:
                    return thisType == VIEW_SEGMENT_TYPE.FACE_TOP || thisType == VIEW_SEGMENT_TYPE.FACE_BOTTOM;
                case FACE_BRIDGE:
                    return thisType == VIEW_SEGMENT_TYPE.FACE_BRIDGE;
                case BEND_BRIDGE:
                    return thisType == VIEW_SEGMENT_TYPE.BEND_BRIDGE;
                case UP_BEND_TOP:
                case UP_BEND_BOTTOM:
                case DOWN_BEND_TOP:
                case DOWN_BEND_BOTTOM:
                    return thisType == VIEW_SEGMENT_TYPE.UP_BEND_TOP || thisType == VIEW_SEGMENT_TYPE.UP_BEND_BOTTOM
                            || thisType == VIEW_SEGMENT_TYPE.DOWN_BEND_TOP || thisType == VIEW_SEGMENT_TYPE.DOWN_BEND_BOTTOM;
                default:
                    return false;
            }
        }

        public VIEW_SEGMENT_LINKED_TYPE getLinkedType() {
            switch (this) {
                case FACE_TOP:
                case FACE_BOTTOM:
                    return VIEW_SEGMENT_LINKED_TYPE.FACE;
                case FACE_BRIDGE:
                    return VIEW_SEGMENT_LINKED_TYPE.FACE_BRIDGE;
                case BEND_BRIDGE:
                    return VIEW_SEGMENT_LINKED_TYPE.BEND_BRIDGE;
                case UP_BEND_TOP:
                case UP_BEND_BOTTOM:
                case DOWN_BEND_TOP:
                case DOWN_BEND_BOTTOM:
                    return VIEW_SEGMENT_LINKED_TYPE.BEND;
                default:
                    return VIEW_SEGMENT_LINKED_TYPE.NONE;
            }
        }
    }

    /**
     * Geometric kind of a segment. Only LINE and CIRCULAR_ARC have a solid segment class.
     */
    public enum GEOMETRIC_SEG_TYPE {

        LINE, CIRCULAR_ARC, ELLIPTIC_ARC, BSPLINE, NONE;

        /**
         * Returns a new segment built with the no-argument constructor, so its endpoints are null.
         * Callers must null-check the result for ELLIPTIC_ARC, BSPLINE and NONE.
         */
        public SolidPathSegment_v1 makeSolidPathSegment() {
            switch (this) {
                case LINE:
                    return new SolidLineSegment_v1();
                case CIRCULAR_ARC:
                    return new SolidArcSegment_v1();
                default:
                    //no solid segment exists for the other types
                    return null;
            }
        }
    }
    protected Solid parent;
    /**
     * Coordinate array of at least three entries, stored by reference, so callers and this segment
     * share it.
     */
    protected double[] start;
    protected double[] end;
    protected VIEW_SEGMENT_TYPE segType;
    /**
     * Random UUID string per instance unless replaced through setID.
     */
    protected String id;

    /**
     * Endpoints stay null, so isValidSegment is false until both setters have run.
     */
    public SolidPathSegment_v1() {
        this.parent = null;
        this.start = null;
        this.end = null;
        this.segType = VIEW_SEGMENT_TYPE.NONE;
        this.id = UUID.randomUUID().toString();
    }

    public SolidPathSegment_v1(Solid parent) {
        this.parent = parent;
        this.start = null;
        this.end = null;
        this.segType = VIEW_SEGMENT_TYPE.NONE;
        this.id = UUID.randomUUID().toString();
    }

    /**
     * The given arrays are kept as they are, so the zero snapping below also changes the caller's
     * arrays.
     */
    public SolidPathSegment_v1(Solid parent, double[] start, double[] end) {
        this.parent = parent;
        this.start = start;
        this.end = end;
        this.segType = VIEW_SEGMENT_TYPE.NONE;
        this.id = UUID.randomUUID().toString();
        checkIfEndPointsCloseToZero();
        this.recalcMid();
    }
    
    /**
     * Snaps each coordinate whose magnitude is below 1e-11 to exactly 0.0; for example 3e-12
     * becomes 0.0 and -2e-11 is kept. Does nothing unless both endpoints are set.
     */
    private void checkIfEndPointsCloseToZero() {
        if(this.start != null && this.end != null) {
            double error = 0.00000000001;
            if(Math.abs(start[0]) < error) start[0] = 0.0;
            if(Math.abs(start[1]) < error) start[1] = 0.0;
            if(Math.abs(start[2]) < error) start[2] = 0.0;
            if(Math.abs(end[0]) < error) end[0] = 0.0;
            if(Math.abs(end[1]) < error) end[1] = 0.0;
            if(Math.abs(end[2]) < error) end[2] = 0.0;
        }
    }

    public boolean isValidSegment() {
        return this.start != null && this.end != null;
    }

    /**
     * Both new points are computed before clearEndPoints, because clearing nulls the fields the
     * transform reads.
     */
    public void applyTransformToSegment(Transform3D transform) {
        double[] s = transform.applyToVector(this.start);
        double[] e = transform.applyToVector(this.end);
        this.clearEndPoints();
        this.setStart(s);
        this.setEnd(e);
    }

    /**
     * Same sequence as the single-transform version; the order in which the list is applied is
     * left to VecMath.
     */
    public void applyTransformsToSegment(List<? extends Transform3D> transforms) {
        double[] s = VecMath.applyTransformsToVector(transforms, this.start);
        double[] e = VecMath.applyTransformsToVector(transforms, this.end);
        this.clearEndPoints();
        this.setStart(s);
        this.setEnd(e);
    }

    public void applyTransformsToSegmentReverseOrder(List<? extends Transform3D> transforms) {
        double[] s = VecMath.applyTransformsToVectorReverseOrder(transforms, this.start);
        double[] e = VecMath.applyTransformsToVectorReverseOrder(transforms, this.end);
        this.clearEndPoints();
        this.setStart(s);
        this.setEnd(e);
    }

    public void applyInverseTransformsToSegment(List<? extends Transform3D> transforms) {
        double[] s = VecMath.applyInverseTransformsToVector(transforms, this.start);
        double[] e = VecMath.applyInverseTransformsToVector(transforms, this.end);
        this.clearEndPoints();
        this.setStart(s);
        this.setEnd(e);
    }

    /**
     * Implemented by each concrete segment.
     */
    public abstract void projectOnto(Plane plane);
    
    public abstract PathSegmentAbsolute makeProjectedSegment(Subspace2D viewSpace);

    public void recalcMid() {
        /* this method is here to allow arcs to recalculate
         * their midpoint after transformations have been done
         * to the overall segment
         */
    }

    /**
     * Returns the internal array, so writing to it changes the segment.
     */
    public double[] getStart() {
        return start;
    }

    public abstract void setStart(double[] start);

    public double[] getEnd() {
        return end;
    }

    public abstract void setEnd(double[] end);

    /**
     * Afterwards isValidSegment is false and getMid would fail until both ends are set again.
     */
    public void clearEndPoints() {
        start = null;
        end = null;
    }

    /**
     * Computes start + (end - start) * 0.5; for example, start (0,0,0) and end (2,4,6) give
     * (1,2,3). Needs both endpoints to be non-null.
     */
    public double[] getMid() {
        return VecMath.add(start, VecMath.scale(VecMath.subtract(end, start), 0.5));
    }

    /**
     * Always three entries in order start, mid, end. The mid is recomputed on each call, while the
     * ends are the live arrays.
     */
    public List<double[]> getImportantPoints() {
        List<double[]> points = new ArrayList<double[]>();
        points.add(getStart());
        points.add(getMid());
        points.add(getEnd());
        return points;
    }

    public Solid getParent() {
        return parent;
    }

    public void setParent(Solid parent) {
        this.parent = parent;
    }

    public VIEW_SEGMENT_TYPE getViewSegType() {
        return segType;
    }

    public void setViewSegType(VIEW_SEGMENT_TYPE viewSegType) {
        this.segType = viewSegType;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }
}
