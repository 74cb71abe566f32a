/*
 * Abstract base for planar path segments kept in absolute coordinates. It stores start, end and
 * mid points, a category tag, display state, and a list of points where the segment meets other
 * segments. Subclasses supply the geometry: conic form, tangents, length, transforms, splitting
 * and drawing paths. This class builds shared algorithms on top of those pieces. findIntersections
 * uses conics, or CAD curves when a conic can't be made, and records each hit in both segments'
 * lists; breakSegmentAtIntersections() later splits the segment at those stored points. Equality
 * compares endpoints within a tolerance, and every segment returns the same hash.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.geom.twodimensional.ConicUtils;
import com.melrivel.geom.twodimensional.IntersectionInfo;
import com.melrivel.geom.twodimensional.IsConic;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The drag, priority and intersection-shape members of Selectable2D throw
 * UnsupportedOperationException at this level, so selection code can only rely on the highlight,
 * cursor and display-name members.
 */
public abstract class PathSegmentAbsolute implements IsConic, UnCloneable, Selectable2D, IPathSegment {

    // floating point tolerance for "near zero"
    public static final double ep = .00001;
    /**
     * The 2D setters and the constructors that take points store start as a two-element copy.
     * setStart3D stores the caller's array as is, so it may hold a third coordinate.
     */
    protected double[] start;
    /**
     * Same storage rules as start. setEnd also accepts null, and clearEndPoints sets it to null.
     */
    protected double[] end;
    /**
     * No base setter or transform recomputes mid when start or end change; it stays stale or null
     * until recalcMid or setMid is called.
     */
    protected double[] mid; // relies on end, and start. 
    private PathSegment parent;
    /**
     * Filled by findIntersections through addIntersection, which drops points equal to one already
     * stored. setIntersections and unClone share the caller's list instead of copying it.
     */
    protected List<double[]> intersections;
    protected boolean highlight;
    protected float strokeSize;
    /**
     * getGeneralPath overwrites this on every call, so a path given to setGeneralPath is lost at
     * the next get.
     */
    protected Path2D.Double generalPath;
    /**
     * May be null; the constructors without a type or parent leave it null, and isBendSegment and
     * isSegmentOfType then answer false.
     */
    protected transient SEG_TYPE segType; // the real type of the segment: cutout, profile, etc.
    /**
     * Every constructor sets NONE, except the copy constructor, which takes the source's value.
     */
    protected SolidPathSegment_v1.VIEW_SEGMENT_TYPE viewSegType;
    /**
     * Each constructor draws a fresh random UUID. The copy constructor keeps the source's id, so a
     * copy answers to the same selectable ID.
     */
    protected String id;
    private Thing2D parentThing2D; // the 2D object containing the Segment
    protected ParentFaceReference parentFaceReference = new ParentFaceReference(); // the face edge the segment lies on, kept by reverse()
    
    /** defines the category of segment */
    public enum SEG_TYPE {
        PROFILE, 
        CUTOUT, 
        BENDSEG,
        INCOMING,
        OUTGOING,
        PROFILE_CUTOUT, 
        PROFILE_INCOMING,
        PROFILE_OUTGOING, 
        NONE;

        /**
         * True for PROFILE and for the three PROFILE_ combinations.
         */
        public boolean isProfileSegment() {
            switch (this){
                case PROFILE:
                    return true;
                case CUTOUT:
                    return false;
                case BENDSEG:
                    return false;
                case INCOMING:
                    return false;
                case OUTGOING:
                    return false;
                case PROFILE_CUTOUT:
                    return true;
                case PROFILE_INCOMING:
                    return true;
                case PROFILE_OUTGOING:
                    return true;
                case NONE:
                    return false;
                default:
                    Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
                    return true;
            }
        }

        /**
         * True only for CUTOUT. PROFILE_CUTOUT answers false here; isProfileCutoutSegment covers
         * it.
         */
        public boolean isCutoutSegment() {
            switch (this){
                case PROFILE:
                    return false;
                case CUTOUT:
                    return true;
                case BENDSEG:
                    return false;
                case INCOMING:
                    return false;
                case OUTGOING:
                    return false;
                case PROFILE_CUTOUT:
                    return false;
                case PROFILE_INCOMING:
                    return false;
                case PROFILE_OUTGOING:
                    return false;
                case NONE:
                    return false;
                default:
                    Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
                    return true;
            }
        }

        public boolean isProfileCutoutSegment() {
            switch (this){
                case PROFILE:
                    return false;
                case CUTOUT:
                    return false;
                case BENDSEG:
                    return false;
                case INCOMING:
                    return false;
                case OUTGOING:
                    return false;
                case PROFILE_CUTOUT:
                    return true;
                case PROFILE_INCOMING:
                    return false;
                case PROFILE_OUTGOING:
                    return false;
                case NONE:
                    return false;
                default:
                    Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
                    return true;
            }
        }

        /**
         * True for BENDSEG, INCOMING and OUTGOING. PROFILE_INCOMING and PROFILE_OUTGOING answer
         * false.
         */
        public boolean isBendSegment() {
            switch (this){
                case PROFILE:
                    return false;
                case CUTOUT:
                    return false;
                case BENDSEG:
                    return true;
                case INCOMING:
                    return true;
                case OUTGOING:
                    return true;
                case PROFILE_CUTOUT:
                    return false;
                case PROFILE_INCOMING:
                    return false;
                case PROFILE_OUTGOING:
                    return false;
                case NONE:
                    return false;
                default:
                    Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
                    return true;
            }
        }

        /**
         * Short display labels. NONE and the default branch give the empty string.
         */
        @Override
        public String toString() {
            switch (this){
                case PROFILE:
                    return "ProfileSeg";
                case CUTOUT:
                    return "CutoutSeg";
                case BENDSEG:
                    return "BendSeg";
                case INCOMING:
                    return "Incoming";
                case OUTGOING:
                    return "Outgoing";
                case PROFILE_CUTOUT:
                    return "Profile-Cutout";
                case PROFILE_INCOMING:
                    return "Profile-Incoming";
                case PROFILE_OUTGOING:
                    return "Profile-Outgoing";
                case NONE:
                    return "";
                default:
                    Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
                    return "";
            }
        }
    }

    /**
     * Null-safe wrapper: a segment with no type is not a bend segment.
     */
    public boolean isBendSegment() {
        if (this.segType != null)
            return this.segType.isBendSegment();
        else
            return false;
    }
    /**
     * Starts false; no other method here reads or sets it.
     */
    private boolean traversed = false;

    public boolean isTraversed() {
        return traversed;
    }

    public void setTraversed(boolean traversed) {
        this.traversed = traversed;
    }

    /**
     * Rebuilds the path from the current geometry on every call, so the result never lags behind
     * start or end.
     */
    public Path2D.Double getGeneralPath() {
        generalPath = makeGeneralPath();
        return generalPath;
    }

    public void setGeneralPath(Path2D.Double generalPath) {
        this.generalPath = generalPath;
    }

    public float getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
    }

    public PathSegment getParent() {
        return parent;
    }

    public void setParent(PathSegment parentSegment) {
        this.parent = parentSegment;
    }

    public SEG_TYPE getSegType() {
        return this.segType;
    }

    /**
     * Also pushes the type to the relative parent segment, so both sides keep the same category.
     */
    public void setSegType(SEG_TYPE segType) {
        this.segType = segType;
        if (this.getParent() != null) {
            this.getParent().setSegType(segType);
        }
    }

    /**
     * Identity compare of enum constants. A null type gives false even when asked about NONE.
     */
    public boolean isSegmentOfType(SEG_TYPE type) {
        if (this.getSegType() != null) {
            return (this.getSegType() == type);
        }
        else {
            return false;
        }
    }

    public SolidPathSegment_v1.VIEW_SEGMENT_TYPE getViewSegType() {
        return this.viewSegType;
    }

    public void setViewSegType(SolidPathSegment_v1.VIEW_SEGMENT_TYPE viewSegType) {
        this.viewSegType = viewSegType;
    }

    @Override
    public String getSelectableID() {
        return this.id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public Thing2D getParentThing2D() {
        return parentThing2D;
    }

    public void setParentThing2D(Thing2D parentThing2D) {
        this.parentThing2D = parentThing2D;
    }

    public void setParentFaceReference(ParentFaceReference parentFaceReference) {
        this.parentFaceReference = parentFaceReference;
    }

    /**
     * Same array as getMid; not a copy.
     */
    @Override
    public double[] getMidPt() {
        return mid;
    } //IntersectableObject method

    public double[] getMid() {
        return mid;
    }

    /**
     * Keeps only x and y, as a copy. setMid3D instead stores the caller's array, so later changes
     * to that array show here.
     */
    public void setMid(double[] mid) {
        this.mid = Arrays.copyOf(mid, 2);
    }

    public void setMid3D(double[] mid) {
        this.mid = mid;
    }

    public List<double[]> getIntersections() {
        return intersections;
    }

    /**
     * The list is never null after any constructor, so this is safe to call on a new segment.
     */
    public boolean hasIntersections() {
        return !intersections.isEmpty();
    }

    public void setIntersections(List<double[]> intersections) {
        this.intersections = intersections;
    }

    public void clearIntersections() {
        this.intersections.clear();
    }

    public double[] getStart() {
        return start;
    }

    /**
     * Arrays.copyOf with length 2 drops a z coordinate, and would pad a one-element array with 0.
     * Unlike the constructors, this does not snap near-zero values.
     */
    public void setStart(double[] start) {
        this.start = Arrays.copyOf(start, 2);
    }

    public void setStart3D(double[] start) {
        this.start = start;
    }

    public double[] getEnd() {
        return end;
    }

    /**
     * Null is allowed and stored as is; Arrays.copyOf would throw on null, so it is checked first.
     */
    public void setEnd(double[] end) {
        if (null != end)
            this.end = Arrays.copyOf(end, 2);
        else
            this.end = end;
    }

    public void setEnd3D(double[] end) {
        this.end = end;
    }

    /**
     * Used by the transform mutators before they set the new endpoints.
     */
    public void clearEndPoints() {
        start = null;
        end = null;
    }

    /**
     * Duplicates are judged by VecMath.equal2D with its default tolerance, so near-equal hits from
     * different partner segments are kept once.
     */
    public void addIntersection(double[] pt) {
        if (!this.hasDuplicateIntersection(pt)) {
            this.intersections.add(pt);
        }
    }

    /**
     * Each accepted point joins the list before the next check, so duplicates within pts are
     * filtered too.
     */
    public void addAllIntersections(List<double[]> pts) {
        for (double[] pt : pts) {
            if (!this.hasDuplicateIntersection(pt)) {
                this.intersections.add(pt);
            }
        }
    }

    /**
     * Linear scan, so the cost grows with the number of stored intersections.
     */
    public boolean hasDuplicateIntersection(final double[] pt) {
        for (final double[] intersection : this.intersections) {
            if (VecMath.equal2D(intersection, pt)) {
                return true;
            }
        }
        return false;
    }

    //
    // constructors
    //

    public PathSegmentAbsolute() {
        start = null;
        end = null;
        mid = null;
        parent = null;
        parentThing2D = null;
        intersections = new ArrayList<>();
        viewSegType = SolidPathSegment_v1.VIEW_SEGMENT_TYPE.NONE;
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Both points are copied, so later changes to the caller's arrays don't move the segment. They
     * are then snapped to zero where within 1e-11.
     */
    public PathSegmentAbsolute(double[] start, double[] end) {
        this.start = Arrays.copyOf(start, 2);
        this.end = Arrays.copyOf(end, 2);
        checkIfEndPointsCloseToZero();
        parent = null;
        parentThing2D = null;
        intersections = new ArrayList<>();
        viewSegType = SolidPathSegment_v1.VIEW_SEGMENT_TYPE.NONE;
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Same as the two-point constructor, plus the category.
     */
    public PathSegmentAbsolute(double[] start, double[] end, SEG_TYPE t) {
        this.start = Arrays.copyOf(start, 2);
        this.end = Arrays.copyOf(end, 2);
        this.segType = t;
        checkIfEndPointsCloseToZero();
        parent = null;
        parentThing2D = null;
        intersections = new ArrayList<>();
        viewSegType = SolidPathSegment_v1.VIEW_SEGMENT_TYPE.NONE;
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Maps the relative segment's local origin and local end point into absolute coordinates. The
     * returned arrays are stored without copying, then snapped in place. The parent must be
     * non-null and have an end point.
     */
    public PathSegmentAbsolute(final PathSegment parent) {
        this.parent = parent;
        this.segType = parent.getSegType();
        this.start = parent.fromSegmentLocalCoords(new double[]{0, 0});
        this.end = parent.fromSegmentLocalCoords(parent.getEnd().getPt());
        checkIfEndPointsCloseToZero();
        parentThing2D = null;
        intersections = new ArrayList<>();
        viewSegType = SolidPathSegment_v1.VIEW_SEGMENT_TYPE.NONE;
        this.id = UUID.randomUUID().toString();
    }

    /**
     * The category comes from the parent, so the parent must be non-null.
     */
    public PathSegmentAbsolute(double[] start, double[] end, PathSegment parent) {
        this.parent = parent;
        this.segType = parent.getSegType();
        this.start = Arrays.copyOf(start, 2);
        this.end = Arrays.copyOf(end, 2);
        checkIfEndPointsCloseToZero();
        parentThing2D = null;
        intersections = new ArrayList<>();
        viewSegType = SolidPathSegment_v1.VIEW_SEGMENT_TYPE.NONE;
        this.id = UUID.randomUUID().toString();
    }

    // Copy Constructor
    public PathSegmentAbsolute(PathSegmentAbsolute pathSegmentAbsolute) {
        // The parent is deep-copied, but the copy is re-attached to the original's own parent, so
        // both relative segments hang under the same grandparent.
        this.parent = pathSegmentAbsolute.getParent().copy();
        this.parent.setParent(pathSegmentAbsolute.getParent().getParent());

        this.segType = pathSegmentAbsolute.getSegType();

        // start and end share arrays with the source, so the snapping below, and any later
        // in-place change, moves both segments.
        this.start = pathSegmentAbsolute.getStart();
        this.end = pathSegmentAbsolute.getEnd();
        checkIfEndPointsCloseToZero();

        // A new list, but the point arrays inside are the source's.
        this.intersections = new ArrayList<>(pathSegmentAbsolute.getIntersections());
        this.parentThing2D = pathSegmentAbsolute.getParentThing2D();
        this.viewSegType = pathSegmentAbsolute.viewSegType;
        this.id = pathSegmentAbsolute.id;
    }

    /**
     * Some operations inevitably cause floating point errors that over time
     * cause e.g. a 0 to show up as e-20. These will eventually result in
     * NaN's The iron-fist impatient solution: set these to 0.
     */
    private void checkIfEndPointsCloseToZero() {
        if (Math.abs(this.start[0]) < 1.e-11) {
            this.start[0] = 0;
        }
        if (Math.abs(this.start[1]) < 1.e-11) {
            this.start[1] = 0;
        }

        if (Math.abs(this.end[0]) < 1.e-11) {
            this.end[0] = 0;
        }
        if (Math.abs(this.end[1]) < 1.e-11) {
            this.end[1] = 0;
        }
    }

    /**
     * Compares the direction of this segment at its start with that segment's direction at its
     * end. The reversed copy's end is this segment's start, so its tangent there is taken on the
     * flipped segment. Both angles are wrapped into 0..360 before subtracting, and the difference
     * is wrapped again.
     */
    public Double calcAngleMod360(PathSegmentAbsolute that) {
        try {
            double[] vThis = this.reverse().getTangentVec(this.reverse().getEnd());
            double[] vThat = that.getTangentVec(that.getEnd());
            double thetaThis = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(vThis)), true);
            double thetaThat = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(vThat)), true);

            return Conversions.mod360(thetaThis - thetaThat);
        }
        catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("silly", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "should never get this here!");
            return Double.NaN;
        }
    }

    /**
     * Same tangents as calcAngleMod360, but the difference is not wrapped. For example, angles of
     * 350 and 10 degrees give 340, and 10 and 350 give -340.
     */
    public Double calcAngle(PathSegmentAbsolute that) {
        try {
            double[] vThis = this.reverse().getTangentVec(this.reverse().getEnd());
            double[] vThat = that.getTangentVec(that.getEnd());
            double thetaThis = Math.toDegrees(VecMath.angle2DRadians(vThis));
            double thetaThat = Math.toDegrees(VecMath.angle2DRadians(vThat));

            return thetaThis - thetaThat;
        }
        catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("silly", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "should never get this here!");
            return Double.NaN;
        }
    }

    /**
     * Directional test: this end must meet next's start within VecMath.eq's default tolerance. A
     * segment that leads into next but is stored reversed does not count.
     */
    public boolean isIncidentWith(PathSegmentAbsolute next) {
        return VecMath.eq(getEnd(), next.getStart());
    }

    /**
     * Always three entries in start, mid, end order. mid may be null if it was never computed.
     */
    public List<double[]> getImportantPoints() {
        List<double[]> points = new ArrayList<double[]>();
        points.add(getStart());
        points.add(getMid());
        points.add(getEnd());
        return points;
    }

    /**
     * equals already compares start and end within 1e-8, so both checks use the same test: same
     * runtime class, same direction.
     */
    public boolean duplicates(PathSegmentAbsolute seg) {
        if (this.equals(seg) || this.approxEquals(seg, 1.0e-8))
            return true;
        else
            return false;
    }

    /**
     * Counts hit points. Collinear overlaps return the overlap's points through
     * getIntersectionsFromOverlap. A crossing result also adds its points to both segments' stored
     * lists.
     */
    public boolean hasOverlap(PathSegmentAbsolute that) {
        return (this.findIntersections(that).size() > 1);
    }

    public boolean isEmpty() {
        return this.isEmpty(1.e-8);
    }

    /**
     * Both tests must pass: equal endpoints alone are not enough. A closed curve whose start
     * equals its end still has a nonzero length, so it is not empty.
     */
    public boolean isEmpty(double tolerance) {
        if (!VecMath.eq(this.start, this.end))
            return false;

        if (!ScalarMath.isZero(this.pathLength(), tolerance))
            return false;

        return true;
    }

    /**
     * Segments can be combined if they are of the same class. It is up to the
     * caller to determine the end number of segments and to make sure the
     * segment is adjacent to the previous segment.
     *
     * @param other
     * @return
     */
    public boolean canCombineWith(PathSegmentAbsolute other) {
        Class c = this.getClass();
        Class C = other.getClass();

        if (!(c.equals(C) && c.getName().equals(C.getName()))) {
            return false;
        }

        return true;
    }

    /**
     * The base check is the same runtime class; subclasses add their geometric tests within the
     * tolerance.
     */
    public boolean canCombineWith(PathSegmentAbsolute other, double tolerance) {
        return canCombineWith(other);
    }

    /**
     * Mirrors the segment in place about the infinite line through the given segment: moved so
     * the line runs through the origin along x, reflected in y, then moved back.
     */
    public void reflectAboutLine(LineSegmentAbsolute line) {
        double[] p0 = line.getStart();
        double[] p1 = line.getEnd();
        double angle = Math.toDegrees(Math.atan2(p1[1] - p0[1], p1[0] - p0[0]));
        translateBy(new double[]{-p0[0], -p0[1]});
        rotate(-angle);
        reflectY();
        rotate(angle);
        translateBy(new double[]{p0[0], p0[1]});
    }

    /**
     * Directional: (0,0)->(1,0) is not approximately equal to (1,0)->(0,0). Different subclasses
     * are never equal even with the same endpoints.
     */
    public boolean approxEquals(PathSegmentAbsolute that, double tolerance) {
        if (that == null || getClass() != that.getClass()) {
            return false;
        }
        return (VecMath.eq(this.getStart(), that.getStart(), tolerance)
                && VecMath.eq(this.getEnd(), that.getEnd(), tolerance));
    }

    /**
     * Accepts either direction. For example, (0,0)->(1,0) and (1,0)->(0,0) match here but fail
     * approxEquals.
     */
    public boolean approxSame(PathSegmentAbsolute that, double tolerance) {
        if (that == null || getClass() != that.getClass()) {
            return false;
        }
        boolean sameDirectionEqual = (VecMath.eq(this.getStart(), that.getStart(), tolerance) && VecMath
            .eq(this.getEnd(), that.getEnd(), tolerance));
        boolean oppositeDirectionEqual = (VecMath.eq(this.getStart(), that.getEnd(), tolerance) && VecMath
            .eq(this.getEnd(), that.getStart(), tolerance));
        return sameDirectionEqual || oppositeDirectionEqual;
    }

    /**
     * need this for sets...
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PathSegmentAbsolute other = (PathSegmentAbsolute) obj;
        return approxEquals(other, 1.e-8);
    }

    @Override
    public int hashCode() {
        int hash = 5;
        return hash;
    }

    // Mutator
    public void applyTransformsToSegment(List<? extends Transform3D> transforms) {
        final double[] s = VecMath.applyTransformsToVector(transforms, this.getStart());
        final double[] e = VecMath.applyTransformsToVector(transforms, this.getEnd());
        this.clearEndPoints();
        this.setStart(new double[]{s[0], s[1]});
        this.setEnd(new double[]{e[0], e[1]});
    }

    // Mutator
    public void applyTransformsToSegmentReverseOrder(List<? extends Transform3D> transforms) {
        final double[] s = VecMath.applyTransformsToVectorReverseOrder(transforms, this.getStart());
        final double[] e = VecMath.applyTransformsToVectorReverseOrder(transforms, this.getEnd());
        this.clearEndPoints();
        this.setStart(new double[]{s[0], s[1]});
        this.setEnd(new double[]{e[0], e[1]});
    }

    // Mutator
    public void applyInverseTransformsToSegment(List<? extends Transform3D> transforms) {
        final double[] s = VecMath.applyInverseTransformsToVector(transforms, this.getStart());
        final double[] e = VecMath.applyInverseTransformsToVector(transforms, this.getEnd());
        this.clearEndPoints();
        this.setStart(new double[]{s[0], s[1]});
        this.setEnd(new double[]{e[0], e[1]});
    }

    //projects segment onto a plane -- will ignore z components and draw straight line through
    public abstract void projectOnto(Plane p);

    //projects segment onto a subspace -- embed to 2D space
    public abstract void projectOntoSubspace(Subspace2D subspace2d);

    //calcs the midpoint of the segment
    public abstract void recalcMid();

    public abstract PathSegmentAbsolute copy();

    public abstract void translateBy(double[] v);

    public abstract void reflectX();

    public abstract void reflectY();

    public abstract double areaContribution();

    /**
     * makes a segmentRelative with an origin at the start
     */
    public abstract PathSegment makeRelativeSegment(Parser p);

    public abstract LineSegmentAbsolute getTangentLine(double[] point) throws PointNotOnPathSegmentException;

    public abstract double getTangentSlope(double[] point) throws PointNotOnPathSegmentException;

    @Override
    public abstract double[] getTangentVec(double[] point) throws PointNotOnPathSegmentException;

    public abstract double[] getGradientVec(double[] point) throws PointNotOnPathSegmentException;

    /**
     * The default tolerance is 1e-10, much tighter than the 1e-4 used when filtering
     * intersections.
     */
    public boolean isOnPathSegment(double[] point) {
        return this.isOnPathSegment(point, 1.e-10);
    }

    /**
     * The base version accepts only points at the start or end; an interior point is rejected
     * unless a subclass widens the test.
     */
    public boolean isOnPathSegment(double[] point, double tolerance) {
        return (VecMath.equal2D(point, start, tolerance) || VecMath.equal2D(point, end, tolerance));
    }

    /**
     * Both segments must accept the point, each with its own isOnPathSegment.
     */
    public static boolean isOnPathSegments(PathSegmentAbsolute seg1, PathSegmentAbsolute seg2, double[] pt) {
        return seg1.isOnPathSegment(pt) && seg2.isOnPathSegment(pt);
    }

    public static boolean isOnPathSegments(PathSegmentAbsolute seg1, PathSegmentAbsolute seg2, double[] pt, double tolerance) {
        return seg1.isOnPathSegment(pt, tolerance) && seg2.isOnPathSegment(pt, tolerance);
    }

    // tests if all the given points are on this path segment; stops at the first one that is not
    public boolean isOnPathSegment(List<double[]> points) {
        for (double[] point : points) {
            if (!this.isOnPathSegment(point))
                return false;
        }
        return true;
    }

    /**
     * Exact 2D equality of crossed endpoints, and the same runtime class is required.
     */
    public boolean isReverseOf(PathSegmentAbsolute that) {
        if (that == null || getClass() != that.getClass()) {
            return false;
        }
        if (VecMath.equal2D(this.getEnd(), that.getStart()) && VecMath.equal2D(this.getStart(), that.getEnd()))
            return true;
        else
            return false;
    }

    public abstract PathSegmentAbsolute reverse();

    /**
     * If the end is somehow not on the segment, the error is logged and 0 is returned, which makes
     * isEmpty treat the segment as zero-length.
     */
    public double pathLength() {
        double pathLength = 0;
        try {
            pathLength = pathLengthTo(getEnd());
        }
        catch (PointNotOnPathSegmentException ex) {
            Logger.getInstance().addEntry("silly", "what happened, the end of a path segment should always lie on the segment!");
        }
        return pathLength;
    }

    public abstract double pathLengthTo(double[] point) throws PointNotOnPathSegmentException;

    public abstract void rotate(double angle);

    /**
     * splits a segment based on the stored intersections
     *
     * @return
     */
    public SegmentInfo breakSegmentAtIntersections() {
        return breakSegmentAtIntersections(this.intersections);
    }

    public abstract SegmentInfo breakSegmentAtIntersections(List<double[]> relevantIntersections);

    public abstract List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> relevantIntersections);

    // makes a path for this segment and draws it
    public abstract void addShapeToGeneralPath(Path2D.Double path);

    public abstract Path2D.Double makeGeneralPath();

    @Override
    public PathSegmentAbsolute clone() throws CloneNotSupportedException {
        PathSegmentAbsolute pathSegmentAbsolute = (PathSegmentAbsolute) super.clone();
        if (start != null) {
            pathSegmentAbsolute.setStart(new double[]{start[0], start[1]});
        }
        if (end != null) {
            pathSegmentAbsolute.setEnd(new double[]{end[0], end[1]});
        }
        if (mid != null) {
            pathSegmentAbsolute.setMid(new double[]{mid[0], mid[1]});
        }
        if (segType != null) {
            pathSegmentAbsolute.setSegType(segType);
        }
        if (parent != null) {
            pathSegmentAbsolute.setParent(parent);
        }
        if (parentThing2D != null) {
            pathSegmentAbsolute.setParentThing2D(parentThing2D);
        }
        // Without this new list, addIntersection on the clone would write into the original's
        // list.
        pathSegmentAbsolute.setIntersections(new ArrayList<double[]>());
        for (double[] intersection : intersections) {
            pathSegmentAbsolute.addIntersection(new double[]{intersection[0], intersection[1]});
        }
        return pathSegmentAbsolute;
    }

    @Override
    public void unClone(Object o) {
        assert o instanceof PathSegmentAbsolute : "Trying to unclone a PathSegmentAbsolute from a non-PathSegmentAbsolute";
        PathSegmentAbsolute pathSegmentAbsolute = (PathSegmentAbsolute) o;
        this.start = pathSegmentAbsolute.getStart();
        this.end = pathSegmentAbsolute.getEnd();
        this.mid = pathSegmentAbsolute.getMid();

        this.segType = pathSegmentAbsolute.getSegType();
        this.parent = pathSegmentAbsolute.getParent();

        this.intersections = pathSegmentAbsolute.getIntersections();
        this.parentThing2D = pathSegmentAbsolute.getParentThing2D();
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        draw2D(drawAction.getGraphics());
    }

    /**
     * Fills the outline rather than stroking it: blue when highlighted, magenta otherwise.
     */
    public void draw2D(Graphics2D g) {
        if (this.isHighlight()) {
            g.setColor(Color.BLUE);
        }
        else {
            g.setColor(Color.MAGENTA);
        }
        Path2D.Double gp = this.getGeneralPath();
        g.fill(gp);
    }

    /**
     * Uses whatever color and stroke the caller already set on g.
     */
    public void draw2D(Graphics2D g, boolean fill) {
        Path2D.Double gp = this.getGeneralPath();
        if (fill) {
            g.fill(gp);
        }
        else {
            g.draw(gp);
        }
    }
    //segment algorithms
    
    public VecMath.MONOTONICITY calcMonotonicity() {
        return VecMath.monotonicity2D(this.getStart(), this.getEnd());
    }

    /**
     * Solves the segment's conic at the given x, then keeps only real points that lie on the
     * segment.
     */
    public List<double[]> getPointsAtX(double x) {
        IntersectionInfo intersectionInfo = ConicUtils.getPointsAtX(makeConic(), x);
        return getPointsFromIntersectionInfo(intersectionInfo);
    }

    public List<double[]> getPointsAtY(double y) {
        IntersectionInfo intersectionInfo = ConicUtils.getPointsAtY(makeConic(), y);
        return getPointsFromIntersectionInfo(intersectionInfo);
    }

    /**
     * An overlap result means the conic coincides with the query line, so the segment's own
     * endpoints are returned. Otherwise NaN points are dropped and the rest pass through
     * isOnPathSegment with its 1e-10 tolerance.
     */
    private List<double[]> getPointsFromIntersectionInfo(IntersectionInfo intersectionInfo) {
        if (intersectionInfo.getIntersectionType() == IntersectionInfo.INTERSECTION_TYPE.OVERLAP) {
            return Arrays.asList(this.getStart(), this.getEnd());
        }
        else {
            return intersectionInfo.getDIntersections().stream().filter(intersection -> !(Double.isNaN(intersection[0]) || Double.isNaN(intersection[1]))).filter(intersection -> isOnPathSegment(intersection)).collect(Collectors.toList());
        }
    }

    /**
     * Tries the conic forms first. If either segment can't make a conic, it builds CAD curves from
     * both and intersects those instead; note that curve1 comes from that and curve2 from this.
     */
    public IntersectionInfo getIntersectionInfo(PathSegmentAbsolute that) {
        try {
            Conic C1 = this.makeConic();
            Conic C2 = that.makeConic();
            return C1.findIntersections(C2);
        }
        catch (UnsupportedOperationException ex) {
            // fall back to the CAD curves when a segment can't be made into a conic
            CadGeomCurve2d curve1 = CadShapeFactory.getFactory().newCurve2d(that);
            CadGeomCurve2d curve2 = CadShapeFactory.getFactory().newCurve2d(this);

            return new IntersectionInfo(curve1.intersections(curve2));
        }
    }

    /**
     * The conic hits are for the full curves, so each point is checked against both segments with
     * a loose 1e-4 tolerance. Survivors are returned and also stored on both segments. Overlap
     * results go straight to getIntersectionsFromOverlap and are not stored.
     */
    public List<double[]> findIntersections(PathSegmentAbsolute that) {
        IntersectionInfo intersectionInfo = this.getIntersectionInfo(that);

        //overlap is a special case
        if (intersectionInfo.getIntersectionType() == IntersectionInfo.INTERSECTION_TYPE.OVERLAP) {
            return (getIntersectionInfoFromOverlap(that).getDIntersections());
        }

        List<double[]> intersectionPoints = new ArrayList<>();
        for (double[] intersection : intersectionInfo.getDIntersections()) {
            if (Double.isNaN(intersection[0]) || Double.isNaN(intersection[1])) {
                continue;
            }
            if (!isOnPathSegments(this, that, intersection, 1e-4)) {
                continue;
            }
            addToIntersectionLists(that, intersectionPoints, intersection);
        }

        return intersectionPoints;
    }

    public IntersectionInfo getIntersectionInfoFromOverlap(PathSegmentAbsolute that) {
        return new IntersectionInfo(getIntersectionsFromOverlap(that), IntersectionInfo.INTERSECTION_TYPE.OVERLAP);
    }

    public abstract List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that);

    public abstract double[] getPointAlongSegment(double distance);

    /**
     * Always adds to the returned list, but each segment's own list drops near-duplicates. The
     * returned list can therefore hold a point that neither segment stores again.
     */
    public void addToIntersectionLists(PathSegmentAbsolute that, List<double[]> intersectionPoints, double[] intersection) {
        intersectionPoints.add(intersection);
        this.addIntersection(intersection);
        that.addIntersection(intersection);
    }

    /**
     * Runs the full findIntersections, so it also stores any hits on both segments.
     */
    public boolean intersects(PathSegmentAbsolute that) {
        return !this.findIntersections(that).isEmpty();
    }

    /**
     * Stops at the first segment in the list that yields a hit. Hits found up to that point are
     * stored as a side effect.
     */
    public boolean intersects(List<PathSegmentAbsolute> other) {
        return other.stream().map(this::findIntersections).anyMatch(ListHelpers::isNonEmpty);
    }

    /**
     * A hit counts when it is not an endpoint of this segment, or not an endpoint of that one. For
     * example, if this ends at (1,1) and that passes through (1,1) mid-span, the hit is
     * nontrivial. Equal segments return false without searching.
     */
    public boolean intersectsNontrivially(PathSegmentAbsolute that) {
        // quick exit
        if (this.equals(that)) {
            return false;
        }

        List<double[]> allIntersections = this.findIntersections(that);

        Predicate<double[]> isNonTrivialIntersection = (point) -> !VecMath.equal2D(point, this.getStart()) && !VecMath.equal2D(point, this.getEnd()) || !VecMath.equal2D(point, that.getStart()) && !VecMath.equal2D(point, that.getEnd());

        return allIntersections.stream()
            .filter(p -> p != null)
            .filter(isNonTrivialIntersection)
            .findAny()
            .isPresent();
    }
    
    /**
     * A hit counts when it matches any endpoint of either segment. Equal segments count as true
     * without computing intersections.
     */
    public boolean intersectsTrivially(PathSegmentAbsolute that) {
        // quick exit
        if (this.equals(that)) {
            return true;
        }
        List<double[]> allIntersections = this.findIntersections(that);

        Predicate<double[]> isTrivialIntersection = (point) -> VecMath.equal2D(point, this.getStart()) || VecMath.equal2D(point, this.getEnd()) || VecMath.equal2D(point, that.getStart()) || VecMath.equal2D(point, that.getEnd());

        return allIntersections.stream()
            .filter(p -> Objects.nonNull(p))
            .filter(isTrivialIntersection)
            .findAny()
            .isPresent();
    }
    
    /**
     * Dragging is not supported for these segments, so this and the other drag members throw.
     */
    @Override
    public void OnDoneDrag(Editor editor) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Drag createDrag() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void drag(Drag drag) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public int getPriority() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns null, so callers must handle a segment with no object of interest.
     */
    @Override
    public Thing2D getThing2DOfInterest() {
        return null;
    }

    @Override
    public String getHoverObjDisplayName() {
        return getClass().getSimpleName();
    }

    @Override
    public void highlight() {
        this.highlight = true;
    }

    @Override
    public boolean isHighlight() {
        return this.highlight;
    }

    @Override
    public void unHighlight() {
        this.highlight = false;
    }
    
    public abstract boolean isLine();

    @Override
    public boolean isOnBottom() {
        return parentThing2D.isOnBottom();
    }

    /**
     * Nothing to release at this level.
     */
    public void dispose() {}
}
