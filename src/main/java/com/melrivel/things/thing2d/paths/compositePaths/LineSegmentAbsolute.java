/*
 * Represents a straight path segment between two absolute 2D points, with a midpoint that is
 * recomputed whenever both endpoints are known. A relative LineSegment, holding the
 * end-minus-start displacement, is built lazily from the endpoints and cached, and the parent link
 * is likewise filled lazily from that cached segment. Geometry methods (intersection, overlap,
 * splitting, reflection, projection, area) all work from start and end, while makeConic turns the
 * segment into a Line or a ConicPoint for gradient queries. Clone, unClone and the copy
 * constructor share the cached relative segment by reference rather than rebuilding it.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnConicException;
import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.LinearTransformations;
import com.melrivel.geom.twodimensional.ConicPoint;
import com.melrivel.geom.twodimensional.DegenerateConic;
import com.melrivel.geom.twodimensional.IsConic;
import com.melrivel.geom.twodimensional.Line;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.sort.SortByVectorMagnitudeOnLine;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LineSegmentAbsolute extends PathSegmentAbsolute implements UnCloneable, IsConic {

    /**
     * Cached relative form of this segment; null until getLineSegment first builds it, and shared
     * by reference with copies and clones.
     */
    private LineSegment lineSegment;

    /**
     * @return the lineSegment
     */
    public LineSegment getLineSegment() {
        if (this.lineSegment == null) {
            // Built from the current endpoints, so later endpoint changes are not reflected in the
            // cached segment.
            this.lineSegment = makeRelativeSegment(new Parser());
            if (this.getSegType() != null) {
                this.lineSegment.setSegType(this.getSegType());
            }
            if(super.getParent() != null) {
                // The relative segment is attached to the parent's parent, one level above this
                // segment's own parent.
                this.lineSegment.setParent(super.getParent().getParent());
            }
        }
        return lineSegment;
    }

    /**
     * @param lineSegment the lineSegment to set
     */
    public void setLineSegment(LineSegment lineSegment) {
        this.lineSegment = lineSegment;
    }

    @Override
    public LineSegment getParent() {
        if (super.getParent() == null) {
            // With no parent set, a copy of the relative segment becomes the parent and is stored,
            // so later calls return the same object.
            LineSegment parent = (LineSegment) this.getLineSegment().copy();
            parent.setParent(this.getLineSegment().getParent());
            setParent(parent);
        }
        return (LineSegment) super.getParent();
    }
    @Override
    public void setEnd(double[] end) {
        super.setEnd(end);
        // The midpoint needs both endpoints, so it is recomputed only once the other endpoint
        // already exists.
        if(getStart() != null) {
            recalcMid();
        }
    }

    @Override
    public void setStart(double[] start) {
        super.setStart(start);
        if(getEnd() != null) {
            recalcMid();
        }
    }
    
    public enum SLOPE_TYPE {HORIZONTAL, INFINITE, POSITIVE, NEGATIVE}
    public SLOPE_TYPE getSlopeType() {
        Double slope = slope();
        // Zero is tested first, then infinity, so only a finite non-zero slope reaches the sign
        // test.
        if(ScalarMath.isZero(slope)) {
            return SLOPE_TYPE.HORIZONTAL;
        }
        else if(ScalarMath.isInfinite(slope)) {
            return SLOPE_TYPE.INFINITE;
        }
        else {
            if(slope > 0) {
                return SLOPE_TYPE.POSITIVE;
            }
            else {
                return SLOPE_TYPE.NEGATIVE;
            }
        }
    }

    
    

    public LineSegmentAbsolute() {
        super();
    }

    public LineSegmentAbsolute(double[] start, double[] end) {
        super(start, end);
        recalcMid();
    }

    public LineSegmentAbsolute(double sx, double sy, double ex, double ey) {
        this(new double[] { sx, sy }, new double[] { ex, ey });
    }

    public LineSegmentAbsolute(Point2D start, Point2D end) {
        this(start.getX(), start.getY(), end.getX(), end.getY());
    }

    public LineSegmentAbsolute(double[] start, double[] end, SEG_TYPE segType) {
        super(start, end, segType);
        recalcMid();
    }

    public LineSegmentAbsolute(double[] start, double[] end, LineSegment parent) {
        super(start, end, parent);
        recalcMid();
    }

    /**
     * The relative segment is a copy of the given parent, hung under that parent's own parent,
     * mirroring what getLineSegment does lazily.
     */
    public LineSegmentAbsolute(LineSegment parent) {
        super(parent);
        recalcMid();
        this.lineSegment = (LineSegment) parent.copy();
        lineSegment.setParent(parent.getParent());
    }
    
    public LineSegmentAbsolute(LineSegmentAbsolute lineSegmentAbsolute) {
        super(lineSegmentAbsolute);
        // A stored midpoint is reused as is; only when it is missing is it derived from the
        // endpoints.
        if(lineSegmentAbsolute.getMid() != null) {
            super.setMid(lineSegmentAbsolute.getMid());
        }
        else {
            recalcMid();
        }
        // Calling the getter forces the source to build its relative segment if needed, and this
        // copy then shares that same instance.
        lineSegment = lineSegmentAbsolute.getLineSegment();
        
    }

    @Override
    public boolean canCombineWith(PathSegmentAbsolute other) {
        // If the base checks fail, then no
        if (!super.canCombineWith(other)) {
            return false;
        }
        
        // If the other segment is not collinear, then no
        if (!isCollinearWith((LineSegmentAbsolute) other)) {
            return false;
        }
        
        // If there isn't a point at which these intersect, then no
        if (!this.intersects((LineSegmentAbsolute) other)) {
            return false;
        }
        
        // If these are going in opposite directions, then no
        int[] thisDir = VecMath.direction2D(this.start, this.end);
        int[] otherDir = VecMath.direction2D(other.start, other.end);
        // Direction components must match exactly, so two collinear, touching segments that run in
        // opposite directions are never merged.
        if (thisDir[0] != otherDir[0] || thisDir[1] != otherDir[1]) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean canCombineWith(PathSegmentAbsolute other, double tolerance) {
        // If the base checks fail, then no
        if (!super.canCombineWith(other, tolerance)) {
            return false;
        }
        
        // If the other segment is not collinear, then no
        if (!isCollinearWith((LineSegmentAbsolute) other)) {
            return false;
        }
        
        // If there isn't a point at which these intersect, then no
        if (!this.intersects((LineSegmentAbsolute) other)) {
            return false;
        }
        
        // If these are going in opposite directions, then no
        int[] thisDir = VecMath.direction2D(this.start, this.end);
        int[] otherDir = VecMath.direction2D(other.start, other.end);
        if (thisDir[0] != otherDir[0] || thisDir[1] != otherDir[1]) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public void translateBy(double[] pt) {
        setStart(VecMath.add(getStart(), pt));
        setEnd(VecMath.add(getEnd(), pt));
        recalcMid();
    }

    /**
     * This routine breaks THIS absolute line segment at the given list of
     * intersections. It returns an object of class SegmentInfo that contains
     * the new absolute line segments.
     * 
     * The intersections are sorted along the line segment first, otherwise
     * you get a crossed segmented mess.
     * @param intersections
     * @return
     */
    @Override
    public SegmentInfo breakSegmentAtIntersections(List<double[]> intersections) {
        SegmentInfo retInfo = new SegmentInfo();

        if (intersections.size() > 0) {
            // These intersections must be sorted along the line segment
            Collections.sort(intersections, new SortByVectorMagnitudeOnLine(this));

            // Do the start
            if (!VecMath.equal2D(getStart(), intersections.get(0))) {
                retInfo.addSegment(new LineSegmentAbsolute(getStart(), intersections.get(0), getSegType()));
            }

            // Do the middle
            for (int i = 0; i < intersections.size() - 1; i++) {
                if (!VecMath.equal2D(intersections.get(i), intersections.get(i + 1))) {
                    retInfo.addSegment(new LineSegmentAbsolute(intersections.get(i), intersections.get(i + 1), getSegType()));
                }
            }

            // Do the end
            if (!VecMath.equal2D(intersections.get(intersections.size() - 1), getEnd())) {
                retInfo.addSegment(new LineSegmentAbsolute(intersections.get(intersections.size() - 1), getEnd(), getSegType()));
            }
        } else {
            // With no intersections the result holds this very instance, not a copy.
            retInfo.addSegment(this);
        }

        return retInfo;
    }
    
    @Override
    public List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> intersections) {
        List<PathSegmentAbsolute> retSegments = new ArrayList<>();
        
        // Unlike breakSegmentAtIntersections, no piece runs from start or to end, so one
        // intersection yields an empty list, and equal neighbours still produce zero-length
        // pieces.
        if(intersections.size() > 0) {
            // These intersections must be sorted along the line segment
            Collections.sort(intersections, new SortByVectorMagnitudeOnLine(this));
            
            // Do the middle
            for(int i = 0; i < intersections.size() - 1; i++) {
                retSegments.add(new LineSegmentAbsolute(intersections.get(i), intersections.get(i + 1), this.getSegType()));
            }
        }
        else {
            retSegments.add(this);
        }
        return retSegments;
    }

    @Override
    public String toString() {
        String s = "  line: (" + getStart()[0] + "," + getStart()[1] + ") to (" + getEnd()[0] + "," + getEnd()[1] + ")";

        if (getSegType() != null) {
            s += "   (" + getSegType() + ")";
        }

        return s;
    }

    double roundTwoDecimals(double d) {
        // Locale.ROOT keeps the decimal separator a dot so Double.valueOf can parse the text;
        // 3.14159 formats as "3.14" and parses back to 3.14.
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * The boxed result is tested elsewhere for infinity and NaN, so vertical and zero-length
     * segments flow through as special values rather than errors.
     */
    public Double slope() {
        return VecMath.slope(getStart(), getEnd());
    }

    public Double yIntercept() {
        return VecMath.yIntercept(slope(), getStart());
    }

    @Override
    public double pathLengthTo(double[] pt) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot calculate path length to (" + pt[0] + "," + pt[1] + ") as this point does not lie on this line segment.");
        }
        // Only the x and y of the point are kept, so any extra components are ignored in the
        // distance.
        pt = new double[]{pt[0], pt[1]};
        // The length is the straight-line distance from start, which equals the path length
        // because the segment is straight.
        return VecMath.magnitude(VecMath.subtract(pt, getStart()));
    }

    /**
     * If the relative absolute path segment's vector goes in the same direction of the
     * parameter absolute path element's vector (i.e. start->end), then
     * a positive value is returned.
     * 
     * If the relative absolute path segment's vector goes in the opposite direction of the
     * parameter absolute path element's vector (i.e. start->end), then
     * a negative value is returned.
     * 
     * @param pt
     * @return 
     */
    public double directionalPathLengthTo(double[] pt) {
        // A point at start returns 0 directly, since normalizing a zero vector would give no
        // usable direction.
        if (VecMath.equal2D(pt, getStart())) {
            return 0;
        } else {
            double[] v0 = VecMath.normalize(VecMath.subtract(getEnd(), getStart()));
            double[] v1 = VecMath.normalize(VecMath.subtract(pt, getStart()));
            double pathLength = VecMath.magnitude(VecMath.subtract(pt, getStart()));

            // Any point whose unit direction from start differs from the segment's, including a
            // point off the line, gets a negative length. For (0,0)-(4,0) and pt (-2,0) the
            // directions are (1,0) and (-1,0), so the result is -2.
            if (VecMath.equal2D(v0, v1)) {
                return pathLength;
            } else {
                return -pathLength;
            }
        }
    }

    public boolean isCollinearWith(LineSegmentAbsolute that) {
        double[] s1 = this.getStart();
        double[] e1 = this.getEnd();
        double[] s2 = that.getStart();
        double[] e2 = that.getEnd();

        // Both endpoints of that must lie on the infinite line through this segment's endpoints;
        // overlap is not required.
        return VecMath.isCollinear(s1, e1, s2) && VecMath.isCollinear(s1, e1, e2);
    }

    public boolean isParallelWith(LineSegmentAbsolute that) {
        if (slope().isInfinite()) {
            return that.slope().isInfinite();
        } else {
            // Finite slopes count as parallel when they differ by less than 1e-11.
            return Math.abs(this.slope() - that.slope()) < 0.00000000001;
        }
    }

    @Override
    public LineSegmentAbsolute copy() {
        return new LineSegmentAbsolute(this);
    }

    @Override
    public void reflectX() {
        // Negating x mirrors across the y axis; the setters recompute the midpoint.
        setStart(new double[]{-getStart()[0], getStart()[1]});
        setEnd(new double[]{-getEnd()[0], getEnd()[1]});
    }

    @Override
    public void reflectY() {
        setStart(new double[]{getStart()[0], -getStart()[1]});
        setEnd(new double[]{getEnd()[0], -getEnd()[1]});
    }

    @Override
    public void reflectAboutLine(LineSegmentAbsolute line) {
        this.setStart(LinearTransformations.reflectPtAboutLine(line, this.start));
        this.setEnd(LinearTransformations.reflectPtAboutLine(line, this.end));
    }

    @Override
    public double areaContribution() {
        double x0 = getStart()[0];
        double y0 = getStart()[1];
        double x1 = getEnd()[0];
        double y1 = getEnd()[1];

        // Summed over a closed path this gives its signed area. For the unit square
        // (0,0),(1,0),(1,1),(0,1) the four terms are 0, 0.5, 0.5 and 0, totalling 1.
        return 0.5 * (x0 * y1 - x1 * y0);
    }

    @Override
    public LineSegment makeRelativeSegment(Parser parser) {
        if(getStart() != null && getEnd() != null) {
            // The relative segment stores only the displacement, so (2,3)-(5,7) becomes the vector
            // (3,4).
            double[] e = VecMath.subtract(getEnd(), getStart());
            LineSegment line = new LineSegment(new ValuePoint2D(e[0], e[1], parser));

            if (getSegType() != null) {
                line.setSegType(getSegType());
            }

            return line;
        }
        else {
            // Without both endpoints there is no displacement, so a default segment is returned.
            return new LineSegment();
        }
    }

    @Override
    public LineSegmentAbsolute getTangentLine(double[] pt) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent line at a point not on this line segment");
        } else {
            // The end point always lies on the segment, so the inner check passes; the result is a
            // unit-length segment starting at pt along the segment's direction.
            return new LineSegmentAbsolute(pt, VecMath.add(pt, getTangentVec(getEnd())));
        }
    }

    @Override
    public double getTangentSlope(double[] pt) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent slope at a point not on this line segment");
        } else {
            // A straight segment has the same slope everywhere, so once the point is accepted the
            // segment's slope is returned.
            return slope();
        }
    }

    @Override
    public double[] getTangentVec(double[] pt) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this line segment");
        } else {
            return VecMath.normalize(VecMath.subtract(getEnd(), getStart()));
        }
    }

    @Override
    public double[] getGradientVec(double[] pt) throws PointNotOnPathSegmentException {
        if (!isOnPathSegment(pt)) {
            throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this absolute path segment");
        } else {
            try {
                // The gradient comes from the Line or ConicPoint that makeConic builds, and a
                // conic failure is rethrown as a path segment failure.
                return makeConic().getGradientVec(pt);
            } catch (PointNotOnConicException ex) {
                throw new PointNotOnPathSegmentException("Cannot find tangent vector at a point not on this absolute path segment", ex);
            }
        }
    }

    @Override
    public void rotate(double angle) {
        // Both endpoints are rotated by the same angle in degrees before either is stored, so the
        // pair stays consistent.
        double[] s = VecMath.apply2DRotationDegrees(angle, getStart());
        double[] e = VecMath.apply2DRotationDegrees(angle, getEnd());
        setStart(s);
        setEnd(e);
    }

    @Override
    public void recalcMid() {
        List<double[]> list = new ArrayList();
        list.add(getStart());
        list.add(getEnd());

        // The midpoint is the same in either order; sorting only fixes which endpoint the
        // half-vector is added to. For (2,2)-(6,4) the result is (4,3).
        Collections.sort(list, new SortByVectorMagnitudeOnLine(this));

        setMid(VecMath.add(list.get(0), VecMath.scale(VecMath.subtract(list.get(1), list.get(0)), 0.5)));
    }

    @Override
    public LineSegmentAbsolute reverse() {
        LineSegmentAbsolute line = new LineSegmentAbsolute(getEnd(), getStart(), getSegType());
        // The reversed segment keeps this one's ID and view type, and gets a copy of the face
        // reference, so parentFaceReference must be non-null here.
        line.setID(this.id);
        line.setViewSegType(this.viewSegType);
        line.setParentFaceReference(this.parentFaceReference.copy());

        return line;
    }

    @Override
    public void projectOnto(Plane plane) {
        // The fields are written directly, bypassing setStart and setEnd, so the midpoint must be
        // recomputed explicitly below.
        start = plane.projectPoint(start);
        end = plane.projectPoint(end);

        recalcMid();
    }

    @Override
    public void projectOntoSubspace(Subspace2D subspace2D) {
        start = subspace2D.projectOntoNonOrientedSubspace(start);
        end = subspace2D.projectOntoNonOrientedSubspace(end);


        recalcMid();
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 3, so hash-based collections never separate segments by hash
        // and rely on equals alone.
        int hash = 3;
        return hash;
    }

    
    
    @Override
    public LineSegmentAbsolute clone() throws CloneNotSupportedException {
        LineSegmentAbsolute lineSegmentAbsolute = (LineSegmentAbsolute) super.clone();
        if (lineSegment != null) {
            // The clone shares the cached relative segment with this instance rather than
            // receiving its own copy.
            lineSegmentAbsolute.setLineSegment(lineSegment);
        }
        return lineSegmentAbsolute;
    }

    @Override
    public void unClone(Object o) {
        // The base state is restored first, then the cached relative segment reference is taken
        // from the snapshot.
        super.unClone(o);
        assert (o instanceof LineSegmentAbsolute) : "Trying to unclone a LineSegmentAbsolute from a non-LineSegmentAbsolute";

        LineSegmentAbsolute lineSegmentAbsolute = (LineSegmentAbsolute) o;
        this.lineSegment = lineSegmentAbsolute.lineSegment;
    }


    @Override
    public void addShapeToGeneralPath(Path2D.Double gp) {
        Line2D.Double line = new Line2D.Double(getStart()[0], getStart()[1], getEnd()[0], getEnd()[1]);
        // Passing true joins the line onto the current path end instead of starting a new subpath.
        gp.append(line, true);
    }

    /**
     * This method creates a path that represents the rectangle for this line segment,
     * with a width based off of the strokeSize.
     * @return a path to draw the shape.
     */
    @Override
    public Path2D.Double makeGeneralPath() {
        Path2D.Double gp = new Path2D.Double();
        double[] s = this.getStart();
        double[] e = this.getEnd();
        float width = this.strokeSize;
        double[] v = VecMath.normalize(VecMath.subtract(e, s));
        // The two offsets point opposite ways along the perpendicular, each half the stroke width,
        // so the outline is width wide and centred on the segment.
        double[] perp1 = VecMath.scale(VecMath.perpCCW(v), width / 2);
        double[] perp2 = VecMath.scale(VecMath.perpCCW(v), -width / 2);
        double[] vs = VecMath.add(s, perp1);
        double[] ve = VecMath.add(e, perp1);

        // Corners are visited as start plus offset, end plus offset, end minus offset, start minus
        // offset, then back to the first corner, tracing a rectangle. For a horizontal segment of
        // width 2 the corners lie 1 unit either side of the line.
        gp.moveTo(vs[0], vs[1]);
        gp.lineTo(ve[0], ve[1]);
        ve = VecMath.add(e, perp2);
        gp.lineTo(ve[0], ve[1]);
        ve = VecMath.add(s, perp2);
        gp.lineTo(ve[0], ve[1]);
        gp.lineTo(vs[0], vs[1]);

        return gp;
    }
    
    
    @Override
    public List<double[]> findIntersections(PathSegmentAbsolute that) {
        if (that instanceof LineSegmentAbsolute) {
            // For two lines the orientation test rejects non-touching pairs early; touching pairs
            // still go to the base implementation.
            if (!this.intersects(that)) {
                return new ArrayList<>();
            }
        }
        else if (that instanceof CircularArcSegmentAbsolute) {
            // Line–arc intersections are computed by the arc, so the arc's logic handles both call
            // orders.
            return that.findIntersections(this);
        }
        
        return super.findIntersections(that);
    }
    
    @Override
    public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that) {
        List<double[]> intersectionPoints = new ArrayList<>();
        
        // We only want the x and y values
        // Line A
        double[] s1 = Arrays.copyOf(this.start, 2);
        double[] e1 = Arrays.copyOf(this.end, 2);
        
        // Line B
        double[] s2 = Arrays.copyOf(that.start, 2);
        double[] e2 = Arrays.copyOf(that.end, 2);
        
        // This is point B, C and D to check if b is in fact the bigger line
        double[] B = VecMath.subtract(e1, s1);
        double[] C = VecMath.subtract(s2, s1);
        double[] D = VecMath.subtract(e2, s1);
        
        // The length of line A
        double distB, distC, distD;
        distB = VecMath.magnitude(B);
        // distC and distD are the signed distances of the other segment's endpoints along this
        // segment's direction, measured from this segment's start.
        distC = VecMath.signedDistanceAlong(B, C, Constants.eps);
        distD = VecMath.signedDistanceAlong(B, D, Constants.eps);
        
        // Flip the line around until it works correctly
        if (ScalarMath.greaterThan(distC, distD, 1e-08)) {
            s2 = Arrays.copyOf(that.end, 2);
            e2 = Arrays.copyOf(that.start, 2);
            
            C = VecMath.subtract(s2, s1);
            D = VecMath.subtract(e2, s1);
            
            distC = VecMath.signedDistanceAlong(B, C, Constants.eps);
            distD = VecMath.signedDistanceAlong(B, D, Constants.eps);
        }
        
        // An overlap exists when the near end lies no further than this segment's length and the
        // far end is not behind its start.
        if (ScalarMath.greaterThanEqual(distB, distC, 1e-08) && ScalarMath.isNonNegative(distD, 1e-08)) {
            // The overlap begins at the other segment's near end if it is ahead of this start,
            // else at this start; in the example above that is (4,0).
            double[] intersection1 = ScalarMath.isPositive(distC) ? s2 : s1;
            this.addToIntersectionLists(that, intersectionPoints, intersection1);
            
            // The overlap ends at this segment's end if the other reaches past it, else at the
            // other's far end, giving (10,0) in the example.
            double[] intersection2 = ScalarMath.greaterThan(distD, distB) ? e1 : e2;
            
            // A single touching point is added only once.
            if (!VecMath.equal2D(intersection1, intersection2)) {
                this.addToIntersectionLists(that, intersectionPoints, intersection2);
            }
        }
        
        return intersectionPoints;
    }
    
    @Override
    public double[] getPointAlongSegment(double d) {
        double[] v = VecMath.subtract(getEnd(), getStart());
        // The start-to-end vector is scaled by d through VecMath.nScale and then added to start.
        v = VecMath.nScale(v, d);
        return VecMath.add(this.getStart(), v);
    }

    public boolean isBetween2D(double[] pt) {
        return VecMath.isBetween2D(pt, getStart(), getEnd());
    }

    @Override
    public boolean intersects(PathSegmentAbsolute that) {
        if (that instanceof LineSegmentAbsolute) {
            // Beyond the orientation test, an endpoint of that lying within eps of this segment
            // also counts as touching.
            return intersects((LineSegmentAbsolute) that) || this.isOnPathSegment(that.getStart(), Constants.eps) || this.isOnPathSegment(that.getEnd(), Constants.eps);
        } else {
            return super.intersects(that);
        }
    }

    public boolean intersects(LineSegmentAbsolute that) {
        double[] p1 = this.getStart();
        double[] q1 = this.getEnd();
        double[] p2 = that.getStart();
        double[] q2 = that.getEnd();
        // Each orientation tells on which side of one segment's line a point of the other segment
        // lies, or 0 when collinear.
        int o1 = VecMath.orientation2D(p1, q1, p2);
        int o2 = VecMath.orientation2D(p1, q1, q2);
        int o3 = VecMath.orientation2D(p2, q2, p1);
        int o4 = VecMath.orientation2D(p2, q2, q1);

        // General case
        if (o1 != o2 && o3 != o4) {
            return true;
        }

        // p1, q1 and p2 are colinear and p2 lies on segment p1q1
        if (o1 == 0 && isBetween2D(p2)) {
            return true;
        }

        // p1, q1 and q2 are colinear and q2 lies on segment p1q1
        if (o2 == 0 && isBetween2D(q2)) {
            return true;
        }

        // p2, q2 and p1 are colinear and p1 lies on segment p2q2
        if (o3 == 0 && that.isBetween2D(p1)) {
            return true;
        }

        // p2, q2 and q1 are colinear and q1 lies on segment p2q2
        if (o4 == 0 && that.isBetween2D(q1)) {
            return true;
        }

        return false; // Doesn't fall in any of the above cases
    }

    @Override
    public boolean isOnPathSegment(double[] point) {
        // The point is cut to x and y before both the base check and the direct line-segment test.
        point = Arrays.copyOf(point, 2);
        return super.isOnPathSegment(point) || VecMath.intersects(point, this.getStart(), this.getEnd());
    }

    @Override
    public boolean isOnPathSegment(double[] point, double tolerance) {
        point = Arrays.copyOf(point, 2);
        return super.isOnPathSegment(point, tolerance) || VecMath.intersects(point, this.getStart(), this.getEnd(), tolerance);
    }

    @Override
    public DegenerateConic makeConic() {
        Double slope = slope();
        double[] startPt = getStart();

        // A NaN slope is handled as a degenerate point conic at the start instead of a line.
        if (Double.isNaN(slope)) {
            return new ConicPoint(start[0], startPt[1]);
        } else {
            return new Line(slope, yIntercept(), startPt);
        }
    }

    @Override
    public boolean isLine() {
        return true;
    }


    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {

        return new EditorPropertiesPanel(1, editor);
    }

    @Override
    public void dispose() {
        if (null != lineSegment) {
            // Only a relative segment that was actually built is disposed.
            lineSegment.dispose();
        }
    }

}
