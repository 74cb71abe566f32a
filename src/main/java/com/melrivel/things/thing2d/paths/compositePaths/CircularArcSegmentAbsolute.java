/*
 * Represents a circular arc in absolute 2D coordinates by its start and end points, which
 * PathSegmentAbsolute holds, plus a center, a full-arc flag and an orientation. It also keeps a
 * relative ArcSegment whose end and mid are offsets from the start. Setting start or end
 * recomputes the full-arc flag, the mid point and the relative segment only once the other
 * endpoint and the center are present, so the center must be set before the endpoints. The
 * relative segment is built lazily by getArcSegment and dropped by the reflect methods, so it
 * should always be read through that getter. Geometry queries (angles, path length, tangents,
 * containment, intersections) work from the center and the radius, while drawing turns the arc
 * into Arc2D shapes whose angles are negated for the y-down screen convention.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnConicException;
import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.LinearTransformations;
import com.melrivel.geom.twodimensional.Circle;
import com.melrivel.geom.twodimensional.IsConic;
import com.melrivel.geom.twodimensional.NondegenerateConic;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.sort.SortByVectorMagnitudeOnArc;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CircularArcSegmentAbsolute extends PathSegmentAbsolute implements UnCloneable, IsConic, IsArcAbsolute, IsAngularSegment {

    /**
     * Relative form of this arc; null until getArcSegment builds it and set back to null by the
     * reflect methods, so read it through getArcSegment rather than this field.
     */
    private ArcSegment arcSegment;
    /**
     * Absolute center; while it is null, setStart and setEnd skip their recomputation, getRadius
     * returns 0 and makeRelativeSegment yields an empty ArcSegment. The array may be shared with
     * copies and clones.
     */
    private double[] center;
    /**
     * True when the arc is a whole circle; calcFullArc derives it from start equal to end, and
     * some constructors pass it in directly.
     */
    private boolean fullArc;
    /**
     * Orientation; null means isCCW() derives it from start, mid and end, while getThetasTo,
     * canCombineWith and the flipping methods unbox this field directly.
     */
    private Boolean isCCW;

    public ArcSegment getArcSegment() {
        // Built on first use from the points as they are at that moment; after that only
        // recalcArcSegment keeps it in step with the absolute points.
        if (arcSegment == null) {
            calcArcSegment();
        }
        return arcSegment;
    }

    public void setArcSegment(ArcSegment arcSegment) {
        this.arcSegment = arcSegment;
    }

    private void calcArcSegment() {
        // The relative form is built from the current points, gets the segment type copied, and is
        // linked to the parent of this segment's parent, the same parent link that the ArcSegment
        // and copy constructors take from their source.
        this.arcSegment = makeRelativeSegment(new Parser());
        if (getSegType() != null) {
            this.arcSegment.setSegType(getSegType());
        }
        if (super.getParent() != null) {
            this.arcSegment.setParent(super.getParent().getParent());
        }
    }

    /** Assume that you don't want to recalc the center or mid.
     *
     */
    private void recalcArcSegment() {
        // Updates the existing relative segment in place with the full-arc flag and with end and
        // mid offsets taken from start. It does not recompute the mid, so callers run recalcMid
        // first. Example: start (2,3), end (4,3) and mid (3,4) store end (2,0) and mid (1,1).
        if (arcSegment == null) {
            calcArcSegment();
        } else {
            arcSegment.setFullArc(fullArc);
            double[] e = VecMath.subtract(getEnd(), getStart());
            arcSegment.setEnd(new ValuePoint2D(e[0], e[1], new Parser()));
            double[] m = VecMath.subtract(getMid(), getStart());
            arcSegment.setMid(new ValuePoint2D(m[0], m[1], new Parser()));
        }
    }

    /**
     * When no parent is set, a copy of the relative segment becomes the parent and carries the
     * same parent link; the cast requires any parent set elsewhere to be an ArcSegment as well.
     */
    @Override
    public ArcSegment getParent() {
        if (super.getParent() == null) {
            ArcSegment parent = (ArcSegment) getArcSegment().copy();
            parent.setParent(getArcSegment().getParent());
            setParent(parent);
        }
        return (ArcSegment) super.getParent();
    }

    @Override
    public double[] getCenter() {
        return center;
    }

    @Override
    public void setCenter(double[] center) {
        this.center = center;
    }

    private void calcCenter() {
        // The relative segment holds its center as an offset from start, so adding start gives the
        // absolute center; getArcSegment may build that segment here, which needs center to be
        // non-null already.
        center = VecMath.add(getStart(), getArcSegment().getCenter());
    }

    @Override
    public boolean isFullArc() {
        return fullArc;
    }

    public void setFullArc(boolean fullArc) {
        this.fullArc = fullArc;
    }

    private void calcFullArc() {
        // A closed arc has start equal to end, so the full-arc flag follows from comparing the
        // two.
        fullArc = VecMath.eq(getEnd(), getStart());
    }

    public double getRadius() {
        // The radius is never stored: it is the distance from center to start, so moving start
        // without moving the center changes it. It is 0 while center or start is missing.
        if (center == null || getStart() == null) {
            return 0.0;
        }
        return VecMath.magnitude(VecMath.subtract(getStart(), center));
    }

    @Override
    public void setStart(double[] start) {
        super.setStart(start);
        // Recomputes only when end and center are already set, so during construction or
        // translateBy the second endpoint set triggers the work. Order matters: calcFullArc comes
        // before recalcMid because a full arc's mid is the point opposite start, and recalcMid
        // comes before recalcArcSegment, which copies the mid offset.
        if (getEnd() != null && center != null) {
            calcFullArc();
            recalcMid();
            recalcArcSegment();
        }
    }

    @Override
    public void setEnd(double[] end) {
        super.setEnd(end);
        // Mirror of setStart: recomputes only when start and center already exist.
        if (getStart() != null && center != null) {
            calcFullArc();
            recalcMid();
            recalcArcSegment();
        }
    }

    /**
     * Returns the raw field, which can be null, unlike isCCW(), which falls back to the point
     * geometry.
     */
    public Boolean getIsCCW() {
        return isCCW;
    }

    @Override
    public void setOrientation(Boolean isCCW) {
        // A new orientation moves the mid to the other side of the chord, and the relative segment
        // then takes the new mid offset.
        this.isCCW = isCCW;
        recalcMid();
        recalcArcSegment();
    }

    @Override
    public Boolean getOrientation() {
        return isCCW;
    }

    @Override
    public void reverseOrientation() {
        // Unboxes isCCW, so the orientation must already be set; the flip goes through
        // setOrientation so that the mid and the relative segment are refreshed.
        setOrientation(!isCCW);
    }

    public CircularArcSegmentAbsolute() {
        this.center = null;
    }

    public CircularArcSegmentAbsolute(double[] start, double[] end, double[] center, ArcSegment arcSegment, boolean isCCW) {
        super(start, end, arcSegment);
        this.isCCW = isCCW;
        this.center = center;
        // The full-arc flag comes from comparing the endpoints, and the mid is then placed from
        // the center and orientation; the relative segment is left to be built on demand.
        calcFullArc();
        recalcMid();
    }

    public CircularArcSegmentAbsolute(double[] start, double[] end, double[] center, boolean isCCW) {
        super(start, end);
        this.isCCW = isCCW;
        this.center = center;
        calcFullArc();
        recalcMid();
    }

    public CircularArcSegmentAbsolute(double sx, double sy, double ex, double ey, double cx, double cy, boolean isCCW) {
        this(new double[]{sx, sy}, new double[]{ex, ey}, new double[]{cx, cy}, isCCW);
    }

    /**
     * Builds an arc through a given mid point instead of a given center. Center must be non-null
     * before calcCenter: that call reaches makeRelativeSegment, which returns an empty ArcSegment
     * while center is null. With center set, the relative form comes from start, end and the given
     * mid, and its center offset added to start replaces this value.
     */
    public CircularArcSegmentAbsolute(double sx, double sy, double ex, double ey, boolean isCCW, double mx, double my) {
        super(new double[]{sx, sy}, new double[]{ex, ey});
        setMid(new double[]{mx, my});
        this.center = new double[]{0.0, 0.0};
        this.isCCW = isCCW;
        calcFullArc();
        calcCenter();
    }

    public CircularArcSegmentAbsolute(double[] start, double[] end, double[] center, ArcSegment arcSegment, boolean isCCW, boolean isFullArc) {
        super(start, end, arcSegment);
        // The full-arc flag is taken as given instead of being derived by comparing the endpoints.
        this.fullArc = isFullArc;
        this.isCCW = isCCW;
        this.center = center;
        recalcMid();
    }

    public CircularArcSegmentAbsolute(double[] start, double[] end, double[] center, boolean isCCW, boolean isFullArc) {
        super(start, end);
        this.fullArc = isFullArc;
        this.isCCW = isCCW;
        this.center = center;
        recalcMid();
    }

    /** initialize an absolute arc segment from a relative arc segment
     *
     * @param parent
     */
    public CircularArcSegmentAbsolute(ArcSegment parent) {
        super(parent);
        this.arcSegment = (ArcSegment) parent.copy();
        this.arcSegment.setParent(parent.getParent());

        // Empty and full relative arcs offer no usable turn through three points, so they default
        // to counterclockwise.
        if (parent.isEmpty()) {
            isCCW = true;
        } else if (parent.isFullArc()) {
            isCCW = true;
        } else { // be careful, we need to convert to absolute coordinates
            // Start (the local origin), mid and end are mapped into absolute coordinates before
            // the turn test, so the direction is judged in the frame the rest of this class uses.
            List<double[]> pts = new ArrayList<>(3);
            pts.add(parent.fromSegmentLocalCoords(new double[]{0.0, 0.0}));
            pts.add(parent.fromSegmentLocalCoords(parent.getMid().getPt()));
            pts.add(parent.fromSegmentLocalCoords(parent.getEnd().getPt()));
            isCCW = VecMath.isCCW(pts);
        }

        // A stored center wins. Otherwise calculateCenter1 is used when the end offset's |x| is at
        // least its |y|, and calculateCenter2 otherwise. Example: end offset (3,1) uses
        // calculateCenter1, while (1,3) uses calculateCenter2.
        if (parent.getCenter() != null) {
            center = parent.fromSegmentLocalCoords(parent.getCenter());
        } else if (Math.abs(parent.getEnd().getX().getVal()) >= Math.abs(parent.getEnd().getY().getVal())) {
            center = parent.fromSegmentLocalCoords(parent.calculateCenter1());
        } else {
            center = parent.fromSegmentLocalCoords(parent.calculateCenter2());
        }
        // The endpoints come from the super constructor, so the full-arc flag and the mid are
        // derived from them here.
        calcFullArc();
        recalcMid();
    }

    /** copy constructor.
     *
     * @param arcSegmentAbsolute
     */
    public CircularArcSegmentAbsolute(CircularArcSegmentAbsolute arcSegmentAbsolute) {
        super(arcSegmentAbsolute);
        this.fullArc = arcSegmentAbsolute.isFullArc();
        this.isCCW = arcSegmentAbsolute.isCCW();
        // The center array is shared with the source, not copied. Later in-place edits to it affect
        // both arcs. The relative segment is copied.
        this.center = arcSegmentAbsolute.getCenter();
        // An existing mid is reused so the copy keeps the source's exact mid; a mid is derived
        // only when the source has none.
        if (arcSegmentAbsolute.getMid() != null) {
            this.setMid(arcSegmentAbsolute.getMid());
        } else {
            recalcMid();
        }
        // The copied relative segment keeps the source's parent link, so both relative segments
        // refer to the same parent.
        ArcSegment sourceArc = arcSegmentAbsolute.getArcSegment();
        this.arcSegment = (ArcSegment) sourceArc.copy();
        this.arcSegment.setParent(sourceArc.getParent());
    }

    @Override
    public SegmentInfo breakSegmentAtIntersections(List<double[]> intersections) {
        // Drops intersections lying on either endpoint within Constants.eps; this edits the
        // caller's list in place.
        intersections.removeIf(intersection -> VecMath.equal2D(getStart(), intersection, Constants.eps) || VecMath.equal2D(getEnd(), intersection, Constants.eps));
        SegmentInfo retInfo = new SegmentInfo();
        if (intersections.size() > 0) {
            // Points are ordered along the arc, so consecutive points bound consecutive pieces.
            // Example: interior points P and Q give the pieces start–P, P–Q and Q–end, each
            // sharing this center, parent and orientation; coincident neighbours are skipped so no
            // zero-length arc is made.
            Collections.sort(intersections, new SortByVectorMagnitudeOnArc(this));

            // Add the starting stretch if it is to the left of the first intersection
            if (!VecMath.equal2D(getStart(), intersections.get(0))) {
                retInfo.addSegment(new CircularArcSegmentAbsolute(getStart(), intersections.get(0), getCenter(), getParent(), isCCW()));
            }
            // Add the medial arc segments
            for (int i=0; i<(intersections.size() - 1); i++) {
                if (!VecMath.equal2D(intersections.get(i), intersections.get(i+1))) {
                    retInfo.addSegment(new CircularArcSegmentAbsolute(intersections.get(i), intersections.get(i+1), getCenter(), getParent(), isCCW()));
                }
            }

            // Add the ending stretch if it is to the right of the last intersection
            int idx = intersections.size() - 1;
            if (!VecMath.equal2D(getEnd(), intersections.get(idx))) {
                retInfo.addSegment(new CircularArcSegmentAbsolute(intersections.get(idx), getEnd(), getCenter(), getParent(), isCCW()));
            }
        }
        else {
            // With no interior intersection left, the arc itself, not a copy, is returned.
            retInfo.addSegment(this);
        }
        return retInfo;
    }

    @Override
    public List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> intersections) {
        List<PathSegmentAbsolute> retSegments = new ArrayList<>();
        // Unlike breakSegmentAtIntersections, only the stretches between consecutive intersections
        // are returned, not the parts before the first or after the last, and endpoints are not
        // filtered out. Example: sorted points A, B, C give A–B and B–C, while a single point
        // gives an empty list.
        if (intersections.size() > 0) {
            Collections.sort(intersections, new SortByVectorMagnitudeOnArc(this));
            for (int i=0; i<(intersections.size() - 1); i++) {
                // Uses exact coordinate comparison, so points that differ only slightly still
                // produce very short arcs.
                if (intersections.get(i)[0] != intersections.get(i+1)[0] || intersections.get(i)[1] != intersections.get(i+1)[1]) {
                    retSegments.add(new CircularArcSegmentAbsolute(intersections.get(i), intersections.get(i+1), getCenter(), getParent(), isCCW()));
                }
            }
        }
        else {
            // Empty input returns this arc itself.
            retSegments.add(this);
        }
        return retSegments;
    }

    // METHODS

    @Override
    public boolean isCCW() {
        // A stored orientation always wins. Without one, a full arc counts as counterclockwise,
        // otherwise the turn of start, mid and end decides, and missing points give false.
        if (isCCW != null) {
            return isCCW;
        }
        if (getStart() != null && getMid() != null && getEnd() != null) {
            List<double[]> pts = new ArrayList<>();
            if (isFullArc()) {
                return true;
            }
            pts.add(getStart());
            pts.add(getMid());
            pts.add(getEnd());
            return VecMath.isCCW(pts);
        }
        return false;
    }

    public double[] recalcMid(double[] s, double[] e) {
        double[] midPt;
        double[] v1;
        double[] v2;
        double[] chord;
        // For a full arc the mid is the point opposite s, c − (s − c), and e is not used.
        // Otherwise the center cancels in the chord, v2 − v1 = e − s, and the mid is placed on the
        // chord's perpendicular through the center at one radius. Example: c (0,0), s (1,0), e
        // (0,1) give chord (−1,1), a perpendicular along ±(1,1), and a mid near ±(0.707, 0.707).
        if (fullArc) {
            v1 = VecMath.scale(VecMath.subtract(s, center), -1);
            midPt = VecMath.add(v1, center);
        } else {
            v1 = VecMath.subtract(s, center);
            v2 = VecMath.subtract(e, center);
            chord = VecMath.subtract(v2, v1);
            // The perpendicular through the center meets the circle at two points, one on each
            // side of the chord; the ±90° rotation picks the side according to isCCW().
            if (isCCW()) {
                midPt = VecMath.nScale(VecMath.apply2DRotationDegrees(-90.0, chord), VecMath.magnitude(v1));
            } else {
                midPt = VecMath.nScale(VecMath.apply2DRotationDegrees(90.0, chord), VecMath.magnitude(v1));
            }
            midPt = VecMath.add(midPt, center);
        }
        return midPt;
    }

    /**
     * Calculate and set the midpoint for an ArcSegment element
     */
    @Override
    public void recalcMid() {
        setMid(recalcMid(getStart(), getEnd()));
    }

    @Override
    public void projectOnto(Plane plane) {
        // Center and points are assigned directly, bypassing the setters, so the recomputation is
        // done explicitly afterwards in the same order the setters use.
        center = plane.projectPoint(center);
        start = plane.projectPoint(start);
        end = plane.projectPoint(end);
        calcFullArc();
        recalcMid(); // Need to do this since the plane could be tilted from the segment
        recalcArcSegment();
    }

    @Override
    public void projectOntoSubspace(Subspace2D subspace2D) {
        center = subspace2D.projectOntoNonOrientedSubspace(center);
        start = subspace2D.projectOntoNonOrientedSubspace(start);
        end = subspace2D.projectOntoNonOrientedSubspace(end);
        calcFullArc();
        recalcMid(); // Need to do this since we may project from 3D onto 2D where the face orientations have changed
        recalcArcSegment();
    }

    @Override
    public void translateBy(double[] pt) {
        // The center moves first so that the recomputation triggered by the endpoint setters uses
        // the new center.
        setCenter(VecMath.add(getCenter(), pt));
        double[] s = VecMath.add(getStart(), pt);
        double[] e = VecMath.add(getEnd(), pt);
        // clearEndPoints runs before setStart; if it leaves the end unset, setStart skips the
        // recomputation and setEnd does it once with both new points.
        clearEndPoints();
        setStart(s);
        setEnd(e);
    }

    @Override
    public boolean approxEquals(PathSegmentAbsolute that, double tolerance) {
        if (null == that || !(that instanceof CircularArcSegmentAbsolute)) {
            return false;
        }
        CircularArcSegmentAbsolute thatArc = (CircularArcSegmentAbsolute) that;
        // Two full circles match on center and radius alone, since where each one starts on its
        // circle does not change the shape.
        if (isFullArc() && thatArc.isFullArc()) {
            return VecMath.equal2D(getCenter(), thatArc.getCenter(), tolerance) && ScalarMath.equal(getRadius(), thatArc.getRadius(), tolerance);
        }
        // Otherwise the endpoints (checked by the superclass) and the mid must all match within
        // tolerance; the mid tells apart the two arcs that share the same endpoints.
        return super.approxEquals(that, tolerance) && VecMath.eq(getMid(), that.getMid(), tolerance);
    }

    @Override
    public boolean approxSame(PathSegmentAbsolute that, double tolerance) {
        // The same test as the partial-arc branch of approxEquals, without the full-circle
        // shortcut.
        boolean superApproxSame = super.approxEquals(that, tolerance);
        return superApproxSame && VecMath.eq(getMid(), that.getMid(), tolerance);
    }

    @Override
    public boolean canCombineWith(PathSegmentAbsolute other) {
        // Default tolerance is 1e-8.
        return canCombineWith(other, 1e-8);
    }

    @Override
    public boolean canCombineWith(PathSegmentAbsolute other, double tolerance) {
        // The superclass check runs without the tolerance, and the cast that follows needs other
        // to be an arc. Two arcs combine when this end meets the other's start, the centers agree
        // and the orientations are equal, so the joined arc continues on the same circle in the
        // same direction.
        if (!super.canCombineWith(other)) {
            return false;
        }
        CircularArcSegmentAbsolute otherArc = (CircularArcSegmentAbsolute) other;
        return (VecMath.equal2D(this.getEnd(), otherArc.getStart(), tolerance) &&
                VecMath.equal2D(this.center, otherArc.center, tolerance) &&
                this.isCCW.compareTo(otherArc.isCCW) == 0);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // The hash depends only on the relative segment, which getArcSegment may build here as a
        // side effect.
        hash = 97 * hash + (this.getArcSegment() != null ? this.getArcSegment().hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        String s = "";
        // Returns an empty string while any of start, mid or end is missing.
        if (getStart() == null || getMid() == null || getEnd() == null) {
            return s;
        }
        s += "  arc: " + VecMath.displayVector(getStart()) + ",  " + VecMath.displayVector(getMid())
                + ",  " + VecMath.displayVector(getEnd());
        if (getSegType() != null) {
            s += "  (" + getSegType() + ")";
        }
        return s;
    }

    /**
     * Send all the commands to a generalPath, taking the positive x axis to be
     * oriented to the right and the positive y axis to be oriented down.
     *
     * @param gp general path to use for output
     */
    @Override
    public void addShapeToGeneralPath(Path2D.Double gp) {
        double theta, theta0, theta1, r;
        // Angles are taken with atan2 of start and end relative to the center, in degrees. A full
        // arc sweeps 360; otherwise subtractDegreeThetas gives the sweep for the orientation.
        double[] s = VecMath.subtract(getStart(), center);
        double[] e = VecMath.subtract(getEnd(), center);
        theta0 = Math.toDegrees(Math.atan2(s[1], s[0]));
        theta1 = Math.toDegrees(Math.atan2(e[1], e[0]));
        if (fullArc) {
            theta = 360;
        } else {
            theta = VecMath.subtractDegreeThetas(theta1, theta0, isCCW());
        }
        // Arc2D measures angles the opposite way to the y-up angles computed here, so both the
        // sweep and the start angle are negated.
        theta *= -1;
        // internal swing logic is opposite of that from transformed Java drawing logic
        Arc2D.Double arc2D = new Arc2D.Double();
        r = VecMath.magnitude(s);
        theta0 *= -1;
        // Adding 360 changes the value of a partial arc's start angle, not its direction. Example:
        // start at relative (0,1) gives theta0 90, then −90, then 270.
        if (!fullArc) {
            theta0 += 360.0;
        }
        arc2D.setArcByCenter(center[0], center[1], r, theta0, theta, Arc2D.OPEN);
        // connect=true joins the arc to the path's current point with a line, so callers move to
        // start first, as makeArea does.
        gp.append(arc2D, true);
    }

    /** Convert this arc to an area.
     *
     */
    public Area makeArea() {
        // Area treats the open arc as closed by the chord from end back to start, so a partial arc
        // gives a circular segment and a full arc gives the disc.
        Path2D.Double gp = new Path2D.Double();
        gp.moveTo(getStart()[0], getStart()[1]);
        addShapeToGeneralPath(gp);
        return new Area(gp);
    }

    @Override
    public Path2D.Double makeGeneralPath() {
        // Outlines the stroke band around the arc in four steps: the outer arc at r plus half the
        // stroke, from the outward start offset to the outward end offset; a radial line in to the
        // inner radius at the end; the inner arc back at r minus half the stroke in the opposite
        // direction; and a line to the first point. Example: r 10 and strokeSize 2 give an outer
        // radius of 11 and an inner radius of 9.
        Path2D.Double gp = new Path2D.Double();
        double[] s = getStart();
        double[] e = getEnd();
        double[] vs;
        double[] ve;
        double[] c = center;
        double r = VecMath.magnitude(VecMath.subtract(s, c));
        double lw = .5 * strokeSize;
        vs = VecMath.nScale(VecMath.subtract(s, c), lw);
        vs = VecMath.add(s, vs);
        // Holds the outer start point so the outline can close back onto it.
        double[] initialPt = Arrays.copyOf(vs, 2);
        ve = VecMath.nScale(VecMath.subtract(e, c), lw);
        ve = VecMath.add(e, ve);
        gp.moveTo(vs[0], vs[1]);
        gp.append(getShapeForGP(vs, ve, r + lw, isCCW()), true);

        ve = VecMath.nScale(VecMath.subtract(c, e), lw);
        ve = VecMath.add(e, ve);
        gp.lineTo(ve[0], ve[1]);

        vs = ve;
        ve = VecMath.nScale(VecMath.subtract(c, s), lw);
        ve = VecMath.add(s, ve);
        // The reversed orientation makes the inner edge run back toward start, so the outline
        // stays a single loop.
        gp.append(getShapeForGP(vs, ve, r - lw, !isCCW()), true);
        gp.lineTo(initialPt[0], initialPt[1]);
        return gp;
    }

    /**
     * Builds an open Arc2D of the given radius between the directions of s and e from the center,
     * with the same angle negation as addShapeToGeneralPath. Here the 360 shift applies to full
     * arcs too, and fullArc forces a 360 sweep whatever s and e are.
     */
    public Shape getShapeForGP(double[] s, double[] e, double r, boolean isCCW) {
        double theta0, theta1, theta;
        s = VecMath.subtract(s, center);
        e = VecMath.subtract(e, center);
        theta0 = Math.toDegrees(Math.atan2(s[1], s[0]));
        theta1 = Math.toDegrees(Math.atan2(e[1], e[0]));
        theta = fullArc ? 360 : VecMath.subtractDegreeThetas(theta1, theta0, isCCW);
        Arc2D.Double arc2D = new Arc2D.Double();
        arc2D.setArcByCenter(center[0], center[1], r, -1 * theta0 + 360.0, -1 * theta, Arc2D.OPEN);
        return arc2D;
    }

    @Override
    public CircularArcSegmentAbsolute copy() {
        return new CircularArcSegmentAbsolute(this);
    }

    @Override
    public void applyInverseTransformsToSegment(List<? extends Transform3D> transforms) {
        // The orientation is corrected before the points move. The center is cut to its first two
        // coordinates after transforming, and the superclass transforms the endpoints.
        correctOrientation(transforms);
        double[] c = VecMath.applyInverseTransformsToVector(transforms, center);
        setCenter(new double[]{c[0], c[1]});
        super.applyInverseTransformsToSegment(transforms);
    }

    @Override
    public void applyTransformsToSegment(List<? extends Transform3D> transforms) {
        correctOrientation(transforms);
        double[] c = VecMath.applyTransformsToVector(transforms, center);
        setCenter(new double[]{c[0], c[1]});
        super.applyTransformsToSegment(transforms);
    }

    private void correctOrientation(List<? extends Transform3D> transforms) {
        // Each Scale3D whose x and y factors differ in sign mirrors the plane and so flips the
        // turn direction. Example: (−1,1) flips it, (−1,−1) is a half turn and leaves it, and two
        // mirroring scales in one list flip it back. Other transform types are ignored here.
        for (Transform3D transform : transforms) {
            if (transform instanceof Scale3D) {
                Scale3D scale3D = (Scale3D) transform;
                double[] scaleFactors = scale3D.getScaleFactors();
                if (ScalarMath.signum(scaleFactors[0]) != ScalarMath.signum(scaleFactors[1])) {
                    isCCW = !isCCW;
                }
            }
        }
    }

    @Override
    public void reflectX() {
        // A mirror reverses the turn direction. The points are assigned directly, then the mid is
        // recomputed and the relative segment is dropped so getArcSegment rebuilds it from the
        // mirrored points. fullArc is kept because mirroring preserves whether start equals end.
        isCCW = !isCCW;
        center = new double[]{-center[0], center[1]};
        double[] s = getStart();
        double[] e = getEnd();
        start = new double[]{-s[0], s[1]};
        end = new double[]{-e[0], e[1]};
        recalcMid();
        arcSegment = null;
    }

    @Override
    public void reflectY() {
        // Same steps as reflectX, negating y instead of x.
        isCCW = !isCCW;
        center = new double[]{center[0], -center[1]};
        double[] s = getStart();
        double[] e = getEnd();
        start = new double[]{s[0], -s[1]};
        end = new double[]{e[0], -e[1]};
        recalcMid();
        arcSegment = null;
    }

    @Override
    public void reflectAboutLine(LineSegmentAbsolute line) {
        // Same steps as reflectX, reflecting each point across the given line.
        isCCW = !isCCW;
        center = LinearTransformations.reflectPtAboutLine(line, center);
        start = LinearTransformations.reflectPtAboutLine(line, start);
        end = LinearTransformations.reflectPtAboutLine(line, end);
        recalcMid();
        arcSegment = null;
    }

    // ANALYSIS METHODS

    /**
     * Area contribution of the arc.  This method assumes an arc centered
     * at (h,k).
     *
     * @return area contribution of the segment
     */
    @Override
    public double areaContribution() {
        // By Green's theorem the contribution is ½∮(x dy − y dx). With x = h + r cos t and y = k +
        // r sin t, the integrand is r(r + h cos t + k sin t) dt, and integrating it over [theta0,
        // theta1] gives the terms I0, I1 and I2. Example: a counterclockwise full unit circle at
        // the origin gives 0.5·1·2π = π; clockwise sweeps come out negative because theta1 <
        // theta0.
        double r = getRadius();
        double h = center[0];
        double k = center[1];
        double[] thetas = getThetas();
        double theta0 = thetas[0];
        double theta1 = thetas[1];
        double I0 = r * (theta1 - theta0);
        double I1 = h * (Math.sin(theta1) - Math.sin(theta0));
        double I2 = k * (Math.cos(theta0) - Math.cos(theta1));
        return .5 * r * (I0 + I1 + I2);
    }

    /**
     * Get thetas in radians assuming that the positive x axis points to
     * the right and the positive y axis points up.
     *
     * @return double [] containing [theta0, theta1]
     */
    public double[] getThetas() {
        return getThetasTo(getEnd());
    }

    public double[] getThetasTo(double[] v) {
        // theta1 is moved by whole turns until it lies on the orientation's side of theta0: at or
        // above it for counterclockwise, at or below it for clockwise. If the two are then equal,
        // a whole turn is added, so a point at the start spans 2π rather than 0. Example: start at
        // π/2 and v at 0, counterclockwise, give [π/2, 2π].
        double[] s = VecMath.subtract(getStart(), center);
        v = VecMath.subtract(v, center);
        double theta0 = Math.atan2(s[1], s[0]);
        double theta1 = Math.atan2(v[1], v[0]);

        if (isCCW) {
            while (theta1 < theta0) {
                theta1 += 2 * Math.PI;
            }
        } else {
            while (theta1 > theta0) {
                theta1 -= 2 * Math.PI;
            }
        }
        if (ScalarMath.equalAsPrimitives(theta0, theta1)) {
            theta1 += isCCW ? 2 * Math.PI : -2 * Math.PI;
        }
        return new double[]{theta0, theta1};
    }

    public double getAngularExtent() {
        return getAngularExtentTo(getEnd());
    }

    public double getAngularExtentTo(double[] v) {
        // The extent in radians from start to v, taken in the arc's orientation with the
        // direction-specific subtraction from VecMath.
        double[] thetas = getThetasTo(v);
        return isCCW ? VecMath.subtractRadianThetasCCW(thetas[1], thetas[0]) : VecMath.subtractRadianThetasCW(thetas[1], thetas[0]);
    }

    /**
     * Calculate the path length the specifed point on the arc, from the
     * starting point.
     *
     * @param pt point on the arc.
     * @return path length from the start point to the specified point.
     * @throws PointNotOnPathSegmentException point must lie on the arc.
     */
    @Override
    public double pathLengthTo(double[] pt) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot calculate path length to (" + pt[0] + "," + pt[1] + ") as this point does not lie on this arc segment.");
        }
        // A collinear relative segment is treated as a straight run, so its length is the straight
        // distance; otherwise the length is the radius times the angular extent. Example: radius 2
        // and extent π/2 give π.
        if (getArcSegment().isCollinear()) {
            return VecMath.distance(pt, getStart());
        }
        return getRadius() * getAngularExtentTo(pt);
    }

    // Need to make sure that all the properties match
    @Override
    public ArcSegment makeRelativeSegment(Parser parser) {
        double[] e;
        double[] m;
        // End and mid are stored as offsets from start. Example: start (1,1), end (1,5), mid (3,3)
        // give end (0,4) and mid (2,2). A missing start, end or center yields an empty ArcSegment,
        // and a missing mid is derived first.
        if (getStart() == null || getEnd() == null || center == null) {
            return new ArcSegment(); // Zero length arc segment if there is not enough information
        }
        if (getMid() == null) {
            recalcMid();
        }
        e = VecMath.subtract(getEnd(), getStart());
        m = VecMath.subtract(getMid(), getStart());
        ArcSegment arc = new ArcSegment(e[0], e[1], m[0], m[1], parser);
        arc.setFullArc(fullArc);
        if (getSegType() != null) {
            arc.setSegType(getSegType());
        }
        return arc;
    }

    @Override
    public LineSegmentAbsolute getTangentLine(double[] pt) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent line at a point not on this arc segment");
        }
        // The line runs from pt to one unit along the tangent, so its direction follows the arc's
        // orientation.
        double[] e = VecMath.add(pt, getTangentVec(pt));
        return new LineSegmentAbsolute(pt, e);
    }

    @Override
    public double getTangentSlope(double[] pt) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent slope at a point not on this arc segment");
        }
        return getTangentLine(pt).slope();
    }

    @Override
    public double[] getTangentVec(double[] pt) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this arc segment");
        }
        // The circle's gradient points outward along the radius; a quarter turn one way or the
        // other gives the direction of travel for each orientation, of unit length after
        // normalizing.
        double[] normal = getGradientVec(pt);
        normal = VecMath.normalize(normal);
        double[] tangent;
        if (isCCW()) {
            tangent = VecMath.apply2DRotationDegrees(90.0, normal);
        } else {
            tangent = VecMath.apply2DRotationDegrees(-90.0, normal);
        }
        return tangent;
    }

    @Override
    public double[] getGradientVec(double[] pt) throws PointNotOnPathSegmentException {
        try {
            // Uses a circle of this radius at the origin, so the point is shifted by the center
            // first; a PointNotOnConicException from Circle is rethrown as
            // PointNotOnPathSegmentException.
            Circle c = new Circle(getRadius(), 0.0, 0.0);
            pt = VecMath.subtract(pt, center);
            double x0 = pt[0];
            double y0 = pt[1];
            return c.getGradientVec(x0, y0);
        } catch (PointNotOnConicException ex) {
            throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this arc segment", ex);
        }
    }

    @Override
    public void rotate(double rot) {
        // Rotates about the origin, not the center. As in translateBy, the end points are cleared
        // and the center is set before the endpoints, so the endpoint setters recompute against
        // the rotated center.
        double[] s = VecMath.apply2DRotationDegrees(rot, getStart());
        double[] e = VecMath.apply2DRotationDegrees(rot, getEnd());
        double[] c = VecMath.apply2DRotationDegrees(rot, center);
        clearEndPoints();
        setCenter(c);
        setStart(s);
        setEnd(e);
    }

    @Override
    public boolean isReverseOf(PathSegmentAbsolute that) {
        // It doesn't make sense to compare for an exact match, but I am being optimistic
        if (super.isReverseOf(that) && VecMath.equal2D(getMid(), that.getMid())) {
            return true;
        }
        return false;
    }

    @Override
    public CircularArcSegmentAbsolute reverse() {
        // Swapping the endpoints and flipping the orientation traces the same points backwards,
        // and the full-arc flag is carried over. getParent may create the parent link as a side
        // effect. The ID, the view type and a copy of the face reference are carried over as well.
        CircularArcSegmentAbsolute arc = new CircularArcSegmentAbsolute(getEnd(), getStart(), getCenter(), getParent(), !isCCW, fullArc);
        arc.setID(id);
        arc.setViewSegType(viewSegType);
        arc.setParentFaceReference(parentFaceReference.copy());
        return arc;
    }

    @Override
    public List<double[]> findIntersections(PathSegmentAbsolute that) {
        List<double[]> intersectionsWithThat = new ArrayList<>();
        // For a line, endpoint contacts are added first: this end meeting the line's start, and
        // this start meeting the line's end. The superclass results follow, so a point may appear
        // twice.
        if (that instanceof LineSegmentAbsolute) {
            if (VecMath.equal2D(end, that.getStart()))
                intersectionsWithThat.add(end);
            if (VecMath.equal2D(start, that.getEnd()))
                intersectionsWithThat.add(start);
        }
        intersectionsWithThat.addAll(super.findIntersections(that));
        return intersectionsWithThat;
    }

    /** Compute the intersection points from an overlap between this similar element <b>that</b>
     * <ul>
     *     <li>Arcs intersect other arcs at their end points</li>
     * </ul>
     *
     * @param that similar element, either a line or arc segment.
     * @return intersections
     */
    @Override
    public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that) {

        // Only arc–arc overlaps produce points; any other segment type gives an empty list.
        // Candidates are endpoints only, and each is passed to addToIntersectionLists together
        // with the other arc.
        List<double[]> intersectionPoints = new ArrayList<>();

        if (!(that instanceof CircularArcSegmentAbsolute)) {
            return intersectionPoints;
        }

        CircularArcSegmentAbsolute other = (CircularArcSegmentAbsolute) that;

        double[] s1 = this.getStart();
        double[] e1 = this.getEnd();
        double[] s2 = other.getStart();
        double[] e2 = other.getEnd();

        // First check if one arc is a full arc

        if (this.fullArc) {

            if (other.fullArc) {
                // Both arcs are full, so the end points are always on the other arc (by definition)
                addToIntersectionLists(other, intersectionPoints, s1);
                addToIntersectionLists(other, intersectionPoints, e1);
                return intersectionPoints;
            }

            // Only this arc is a full arc, so it is only possible for the end points of the other arc to be on this arc (by definition)
            addToIntersectionLists(other, intersectionPoints, s2);
            addToIntersectionLists(other, intersectionPoints, e2);
            return intersectionPoints;
        }
        else {

            if (other.fullArc) {

                // Only the other arc is a full arc, so it is only possible for the end points of this arc to be on the other full arc (by definition)
                addToIntersectionLists(other, intersectionPoints, s1);
                addToIntersectionLists(other, intersectionPoints, e1);
                return intersectionPoints;
            }

            // Neither arc is a full arc, so so it is possible for any/none of the end points of one arc to be on the other
            if (isOnPathSegment(s2) && isOnPathSegment(e2)) {
                addToIntersectionLists(other, intersectionPoints, s2);
                addToIntersectionLists(other, intersectionPoints, e2);
                return intersectionPoints;
            }
            if (other.isOnPathSegment(s1) && other.isOnPathSegment(e1)) {
                addToIntersectionLists(other, intersectionPoints, s1);
                addToIntersectionLists(other, intersectionPoints, e1);
                return intersectionPoints;
            }

            // The angular limits of this arc only includes one point of the other arc.  The other end point is not on this arc.
            if (isOnPathSegment(s2)) {
                addToIntersectionLists(other, intersectionPoints, s2);
            }
            if (isOnPathSegment(e2)) {
                addToIntersectionLists(other, intersectionPoints, e2);
            }

            // The angular limits of the other arc only includes one point of this arc.  This end point is not on the other arc.
            if (other.isOnPathSegment(s1)) {
                addToIntersectionLists(other, intersectionPoints, s1);
            }
            if (other.isOnPathSegment(e1)) {
                addToIntersectionLists(other, intersectionPoints, e1);
            }
            return intersectionPoints;
        }
    }

    @Override
    public double[] getPointAlongSegment(double d) {
        double theta0, theta;
        // d is an angle in degrees added to the relative segment's start angle, not a path length.
        // A positive d always increases the angle; the orientation enters only through theta0.
        // Example: theta0 30 and d 60 give 90°, the point (cx, cy + r).
        theta0 = getArcSegment().getTheta0(); // orientation matters...
        theta = theta0 + d;
        theta = Math.toRadians(theta);
        return new double[]{center[0] + getRadius() * Math.cos(theta), center[1] + getRadius() * Math.sin(theta)};
    }

    @Override
    public boolean isOnPathSegment(double[] point) {
        // Copied to two coordinates, so a 3D point is tested in the plane and the caller's array
        // is left untouched.
        point = new double[]{point[0], point[1]};
        // If the superclass test accepts the point, the result is true; otherwise the circle test
        // follows.
        if (super.isOnPathSegment(point)) {
            return true;
        }
        double[] c = getCenter();
        double[] arcStart = VecMath.subtract(getStart(), c);
        // Use the actual mid point, not just a guess at where it ought to be.
        double[] arcMid = VecMath.subtract(getMid(), c);
        double[] arcEnd = VecMath.subtract(getEnd(), c);
        double r = VecMath.magnitude(arcStart);
        double[] pt = VecMath.subtract(point, c); // pt is in circle coordinates
        // A point farther than Constants.eps from the radius is rejected before any angle work.
        if (Math.abs(VecMath.magnitude(pt) - r) > Constants.eps) {
            return false;
        }
        double x = pt[0];
        double y = pt[1];
        double thetaStart = Math.atan2(arcStart[1], arcStart[0]);
        double thetaMid = Math.atan2(arcMid[1], arcMid[0]);
        double thetaEnd = 0.0;
        if (isFullArc()) {
            thetaEnd = thetaStart + 2. * Math.PI;
        } else {
            thetaEnd = Math.atan2(arcEnd[1], arcEnd[0]);
        }
        double phi = Math.atan2(y, x);

        boolean intersects = false;
        // The direction comes from the stored mid, not from isCCW. The arc counts as
        // counterclockwise when the counterclockwise turns start→mid and mid→end add up to
        // start→end. Example, with turns taken in [0, 2π): start 0, mid π/2, end π give π/2 + π/2
        // = π, a match; with mid at −π/2 both turns are 3π/2, summing to 3π, so the clockwise test
        // runs instead.
        if (isFullArc()
                || Math.abs(VecMath.subtractRadianThetasCCW(thetaMid, thetaStart) + VecMath.subtractRadianThetasCCW(thetaEnd, thetaMid) - VecMath.subtractRadianThetasCCW(thetaEnd, thetaStart)) < Constants.eps) {
            // anticlockwise, varies between thetaStart and thetaStart + 2pi
            if (VecMath.subtractRadianThetasCCW(phi, thetaStart) - VecMath.subtractRadianThetasCCW(thetaEnd, thetaStart) < Constants.eps) {
                intersects = true;
            }
        } else // clockwise, varies between thetaEnd and thetaEnd + 2pi
        if (Math.abs(VecMath.subtractRadianThetasCW(phi, thetaStart)) - Math.abs(VecMath.subtractRadianThetasCW(thetaEnd, thetaStart)) < Constants.eps) {
            intersects = true;
        }
        return intersects;
    }

    @Override
    public boolean isOnPathSegment(double[] point, double tolerance) {
        // The same test as isOnPathSegment(double[]); tolerance is passed only to the superclass
        // check, while the radius and angle tests keep Constants.eps.
        point = new double[]{point[0], point[1]};
        if (super.isOnPathSegment(point, tolerance)) {
            return true;
        }
        double[] c = getCenter();
        double[] arcStart = VecMath.subtract(getStart(), c);
        // Use the actual mid point, not just a guess at where it ought to be.
        double[] arcMid = VecMath.subtract(getMid(), c);
        double[] arcEnd = VecMath.subtract(getEnd(), c);
        double r = VecMath.magnitude(arcStart);
        double[] pt = VecMath.subtract(point, c); // pt is in circle coordinates
        if (Math.abs(VecMath.magnitude(pt) - r) > Constants.eps) {
            return false;
        }
        double x = pt[0];
        double y = pt[1];
        double thetaStart = Math.atan2(arcStart[1], arcStart[0]);
        double thetaMid = Math.atan2(arcMid[1], arcMid[0]);
        double thetaEnd = 0.0;
        if (isFullArc()) {
            thetaEnd = thetaStart + 2. * Math.PI;
        } else {
            thetaEnd = Math.atan2(arcEnd[1], arcEnd[0]);
        }
        double phi = Math.atan2(y, x);

        boolean intersects = false;
        if (isFullArc()
                || Math.abs(VecMath.subtractRadianThetasCCW(thetaMid, thetaStart) + VecMath.subtractRadianThetasCCW(thetaEnd, thetaMid) - VecMath.subtractRadianThetasCCW(thetaEnd, thetaStart)) < Constants.eps) {
            // anticlockwise, varies between thetaStart and thetaStart + 2pi
            if (VecMath.subtractRadianThetasCCW(phi, thetaStart) - VecMath.subtractRadianThetasCCW(thetaEnd, thetaStart) < Constants.eps) {
                intersects = true;
            }
        } else // clockwise, varies between thetaEnd and thetaEnd + 2pi
        if (Math.abs(VecMath.subtractRadianThetasCW(phi, thetaStart)) - Math.abs(VecMath.subtractRadianThetasCW(thetaEnd, thetaStart)) < Constants.eps) {
            intersects = true;
        }
        return intersects;
    }

    /**
     * Create a Circle as a NondegenerateConic based on the values for the arc segment.
     *
     * @return Circle based on the values for this arc segment.
     */
    @Override
    public NondegenerateConic makeConic() {
        double r = getRadius();
        double cx = center[0];
        double cy = center[1];
        return new Circle(r, cx, cy);
    }

    @Override
    public CircularArcSegmentAbsolute clone() throws CloneNotSupportedException {
        // setArcSegment and setCenter hand the clone the same objects this arc holds.
        // setOrientation then recomputes the clone's mid and calls recalcArcSegment, which updates
        // that shared relative segment in place.
        CircularArcSegmentAbsolute arcSegmentAbsolute = (CircularArcSegmentAbsolute) super.clone();
        if (arcSegment != null) {
            arcSegmentAbsolute.setArcSegment(arcSegment);
        }
        if (center != null) {
            arcSegmentAbsolute.setCenter(center);
        }
        if (isCCW != null) {
            arcSegmentAbsolute.setOrientation(isCCW);
        }
        return arcSegmentAbsolute;
    }

    @Override
    public void unClone(Object o) {
        // Restores the fields from o by reference, so this arc and o then share the relative
        // segment and the center array; the mid is not recomputed here.
        super.unClone(o);
        assert o instanceof CircularArcSegmentAbsolute : "Trying to unclone a ArcSegmentAbsolute from a non-ArcSegmentAbsolute";
        CircularArcSegmentAbsolute arcSegmentAbsolute = (CircularArcSegmentAbsolute) o;
        arcSegment = arcSegmentAbsolute.arcSegment;
        center = arcSegmentAbsolute.getCenter();
        isCCW = arcSegmentAbsolute.getIsCCW();
    }

    @Override
    public boolean isLine() {
        return false;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        return new EditorPropertiesPanel(1, editor);
    }

    @Override
    public void dispose() {
        // Releases the relative segment only if it was built; nothing is built just to dispose of
        // it.
        if (null != arcSegment) {
            arcSegment.dispose();
        }
    }

}
