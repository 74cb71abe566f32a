/*
 * Base class for one segment of a composite 2D path. Segments link into a doubly linked list
 * through next and prev, and each segment stores its end point relative to its own start. That
 * start is the sum of the ends of the existing segments before it, so conversions walk back
 * through getPrev and then through the parent PathObject's transformer to reach root 2D
 * coordinates. Each segment listens to its end point and forwards value changes to the parent
 * while clearing its cached angle. Subclasses supply the shape geometry, and this class builds
 * snap points, drag handles, IGES entities and line approximations from it, and exposes its
 * segment ID as its identity.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.geom.twodimensional.ConicUtils;
import com.melrivel.geom.twodimensional.IntersectionInfo;
import com.melrivel.geom.twodimensional.IsConic;
import com.melrivel.iges.objects.internal.IgesCircularArc;
import com.melrivel.iges.objects.internal.IgesLine;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.reference.IReferable;
import com.melrivel.space.ListOfPoints;
import com.melrivel.space.ObservableValue;
import com.melrivel.space.PathSegmentBoundingSnapPts;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValueChangedListener;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.things.thing2d.draggable.DraggableLineSegment;
import com.melrivel.things.thing2d.draggable.DraggablePathSegmentEndPt;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.PathSegment_v6;
import com.melrivel.things.thing2d.paths.PathIDReference;
import com.melrivel.things.thing2d.paths.PathIter;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class PathSegment implements UnCloneable, PathIter, HasEndPt, IsConic, IReferable, ValueChangedListener, IPathSegment
{
    public final static double ep = .001;
    /**
     * Raw links, which may point at segments whose exist value is false; getNext and getPrev skip
     * those, and these fields are read directly only by that walk.
     */
    private PathSegment next, prev;
    /**
     * Transient, so Java serialization leaves it out; copies and clones set it again from the
     * source.
     */
    private transient PathSegmentAbsolute.SEG_TYPE segType;
    private Value exist = null; // when false the segment is skipped by getNext/getPrev
    protected float strokeSize;
    /**
     * Owning path. It supplies the root coordinate transform and receives change notifications,
     * and the segment ID is tied to it.
     */
    protected PathObject parent;
    /**
     * Displacement from this segment's start to its end, not a position in the path; this segment
     * is registered as a listener on it.
     */
    protected ValuePoint2D end;
    /**
     * Iteration state. setIterator resets iterNum to 0 and sets totalIterations from the
     * subclass's preferred piece count.
     */
    protected int iterNum;
    protected int totalIterations;
    private PathIDReference segID;
    private Double angle; // cached value

    protected PathSegment()
    {
        // Every new segment gets a fresh random ID, so two segments built independently never
        // share one.
        segID = new PathIDReference(UUID.randomUUID().toString());
    }

    protected PathSegment(ValuePoint2D p)
    {
        segID = new PathIDReference(UUID.randomUUID().toString());
        initEnd(p);
    }

    protected PathSegment(Value x, Value y)
    {
        this(new ValuePoint2D(x, y));
    }

    public PathSegment(String x, String y, Parser p) throws BadFormulaException
    {
        this(new ValuePoint2D(x, y, p));
    }

    public PathSegment(Double x, Double y, Parser p)
    {
        this(new ValuePoint2D(x, y, p));
    }

    public PathSegment(PathSegment prev, PathSegment next, ValuePoint2D p)
    {
        this(p);
        setNext(next);
        setPrev(prev);
    }

    public PathSegment(PathSegment prev, PathSegment next, Value x, Value y)
    {
        this(x, y);
        setNext(next);
        setPrev(prev);
    }

    public PathSegment(PathSegment prev, PathSegment next, String x, String y, Parser p) throws BadFormulaException
    {
        this(x, y, p);
        setNext(next);
        setPrev(prev);
    }

    /**
     * Copy constructor. It copies the end, type, exist value and ID into new objects and leaves
     * the copy unlinked with no parent. Because this() is not called, the copy has no ID when the
     * source has none.
     */
    public PathSegment(PathSegment lineSegment)
    {
        initEnd(new ValuePoint2D(lineSegment.getEnd()));
        setNext(null);
        setPrev(null);
        if (null != lineSegment.getSegType()) {
            setSegType(lineSegment.getSegType());
        }
        if (null != lineSegment.getExist()) {
            setExist(new Value(lineSegment.getExist()));
        }
        if (null != lineSegment.getSegID()) {
            setSegID(lineSegment.getSegID().copy());
        }
    }

    /**
     * Gives a light weight copy the values every segment has, as the copy constructor does: the
     * end point, segment type, exist value and ID, copied rather than shared.
     */
    protected void setLightWeightValuesOn(PathSegment lightWeight)
    {
        lightWeight.initEnd(new ValuePoint2D(getEnd()));
        if (null != getSegType()) {
            lightWeight.setSegType(getSegType());
        }
        if (null != getExist()) {
            lightWeight.setExist(new Value(getExist()));
        }
        if (null != getSegID()) {
            lightWeight.setSegID(getSegID().copy());
        }
    }

    /**
     * Built from the legacy v6 form: only the end and type carry over, and the segment gets no ID
     * and no exist value.
     */
    public PathSegment(PathSegment_v6 ps)
    {
        initEnd(new ValuePoint2D(ps.getEnd()));
        setNext(null);
        setPrev(null);
        if (null != ps.getSegType()) {
            setSegType(ps.getSegType());
        }
    }

    public static boolean validate(PathSegment ps)
    {
        // Checks null first, then the shared end point, then whatever the subclass adds through
        // extraValidation.
        return (ps != null) && ValuePoint2D.validate(ps.end) && ps.extraValidation();
    }

    abstract protected boolean extraValidation();

    public boolean isEmpty()
    {
        // Empty when the end is invalid or has zero length, meaning the end coincides with the
        // segment's own start.
        return !(ValuePoint2D.validate(end)) || ScalarMath.isZero(VecMath.magnitude(getEnd().getPt()));
    }

    public PathIDReference getSegID()
    {
        return segID;
    }

    public void setSegID(PathIDReference segID)
    {
        // Ties the new ID to the current parent; setParent re-links it when the parent changes
        // later.
        this.segID = segID;
        this.segID.setParentThing(this.parent);
    }

    public float getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
    }

    public PathSegmentAbsolute.SEG_TYPE getSegType() {
        return segType;
    }

    public void setSegType(PathSegmentAbsolute.SEG_TYPE segType) {
        this.segType = segType;
    }

    abstract public SolidPathSegment_v1.GEOMETRIC_SEG_TYPE getGeometricSegType();

    public PathObject getParent() {
        return parent;
    }

    public void setParent(PathObject parent) {
        this.parent = parent;

        if (null != this.segID) {
            this.segID.setParentThing(this.parent);
        }
    }

    @Override
    public ValuePoint2D getEnd() {
        return end;
    }

    public void updateParentPath()
    {
        if (null != parent) {
            parent.onPathModified();
        }
    }

    @Override
    public void setEnd(ValuePoint2D end)
    {
        // The old point is detached first so edits to it no longer notify this segment or its
        // parent.
        if (null != this.end) {
            this.end.removeValueChangedListener(this);
        }
        // The cached angle is derived from the end, so it must be cleared whenever the end object
        // is replaced.
        this.angle = null;
        initEnd(end);
    }

    /**
     * Sets and listens to the end without detaching any previous point or clearing the angle.
     * Constructors use it because they have no earlier end.
     */
    protected void initEnd(ValuePoint2D end)
    {
        this.end = end;
        if (null != this.end) {
            this.end.addValueChangedListener(this);
        }
    }

    @Override
    public void setEnd(double x, double y)
    {
        // When an end already exists it is updated in place, so the same listened-to ValuePoint2D
        // stays attached. Only a missing end gets a new point with a fresh Parser.
        if (end == null) {
            setEnd(new ValuePoint2D(Double.valueOf(x), Double.valueOf(y), new Parser()));
        } else {
            end.setInPlace(x, y);
        }
    }

    @Override
    public void setEnd(String x, String y) throws BadFormulaException
    {
        if (end == null) {
            setEnd(new ValuePoint2D(x, y, new Parser()));
        } else {
            end.setInPlace(x, y);
        }
    }

    public void addToEnd(double v[])
    {
        end.addInPlace(v);
    }

    public void subtractFromEnd(double v[])
    {
        end.subtractInPlace(v);
    }

    public double[] getEndInParentPath() {
        // Path coordinates: this segment's local coordinates offset by the ends of all earlier
        // existing segments.
        return getAbsoluteFromLocalSegmentCoordinates(this.end.getPt());
    }

    public double[] getStartInParentPath() {
        // Local (0,0) is this segment's start, so this yields where the previous segments end.
        return getAbsoluteFromLocalSegmentCoordinates(new double[2]);
    }

    @Override
    public Point2D getEndAbsolute()
    {
        // Root coordinates, unlike getEndInParentPath, because fromSegmentLocalCoords also applies
        // the parent's transform.
        double[] pt = fromSegmentLocalCoords(end.getPt());
        return new Point2D.Double(pt[0], pt[1]);
    }

    @Override
    public void setEndAbsolute(Point2D point) {
        double[] pt = new double[] {point.getX(), point.getY()};
        // Inverse of getEndAbsolute. It goes through parent.fromRoot2DCoords, so a parent must be
        // set.
        pt = toSegmentLocalCoords(pt);
        setEnd(pt[0], pt[1]);
    }

    @Override
    abstract public double[] getMidPt();

    public void setParser(Parser p) {
        end.setParser(p);
        // The exist value is optional; when present it must share the parser so its formula
        // resolves with the same variables as the end.
        if (exist != null) {
            exist.setParser(p);
        }
    }

    public PathSegment getNext()
    {
        PathSegment ps = next;
        // Skips hidden segments. For example, with A -> B -> C where B does not exist, A.getNext()
        // returns C, and it returns null when all later segments are hidden.
        while (ps != null && !ps.isExist()) {
            ps = ps.next;
        }
        return ps;
    }

    public void setNext(PathSegment next)
    {
        this.next = next;
    }

    public PathSegment getPrev()
    {
        PathSegment ps = prev;
        // Same skipping as getNext, walking backwards; hidden segments therefore add nothing to
        // coordinate sums either.
        while (ps != null && !ps.isExist()) {
            ps = ps.prev;
        }
        return ps;
    }

    public void setPrev(PathSegment prev)
    {
        this.prev = prev;
    }

    abstract public List<double[]> getImportantPoints();

    public Value getExist() {
        return exist;
    }

    public boolean isExist() {
        // A segment with no exist value always counts as existing.
        if (exist == null) {
            return true;
        } else {
            return exist.getTruth();
        }
    }

    abstract public boolean isCollinear();

    public void setExist(Value exist) {
        this.exist = exist;
    }

    public abstract Map<String, Object> exportPD();

    /**
     * Returns the first direct child element named "pt1", or null when there is none.
     */
    static public Element importVer3PDFirstPoint(Element e) {
        NodeList nodes = e.getChildNodes();
        Element pt1El = null;
        Element pt2El = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("pt1")) {
                return (Element) n;
            }
        }
        return null;
    }

    static public void importPathSegmentID(Map<String, Object> segmentMap, PathSegment ps) {
        List<Object> importedObjects = new ArrayList<>();
        if (segmentMap.containsKey("segID")) {
            importedObjects = YAMLPersisterFactory.Instance().importFromYAML((Map<String, Object>) segmentMap.get("segID"));
        }
        // Both key spellings are accepted. When both are present, "segId" is read last and its
        // result replaces the one from "segID".
        if (segmentMap.containsKey("segId")) {
            importedObjects = YAMLPersisterFactory.Instance().importFromYAML((Map<String, Object>) segmentMap.get("segId"));
        }

        // The ID is replaced only when the import yields exactly one PathIDReference; otherwise
        // the segment keeps its current ID.
        if (importedObjects.size() == 1 && importedObjects.get(0) instanceof PathIDReference) {
            PathIDReference segID = (PathIDReference) importedObjects.get(0);
            if (null != segID) {
                ps.setSegID(segID);
            }
        }
    }

    @Override
    public void setIterator(int num) {
        this.totalIterations = this.getPreferredPieces(num);
        iterNum = 0;
    }

    public void setExtrudedSideIterator(int num) {
        this.setIterator(num);
    }

    public List<Selectable2D> makeDraggables() {
        List<Selectable2D> draggables = new ArrayList<>();
        // Every segment gets an end point handle; line segments also get a handle that drags the
        // whole segment.
        DraggablePathSegmentEndPt dep = new DraggablePathSegmentEndPt(this);
        draggables.add(dep);

        if (this instanceof LineSegment) {
            Selectable2D lineSegment = new DraggableLineSegment((LineSegment) this);
            draggables.add(lineSegment);
        }
        return draggables;
    }

    public List<SnapPoint2D> getSnapPts(SnapPtID snapPtID) {
        return getLocalSnapPts(snapPtID);
    }

    public List<SnapPoint2D> getLocalSnapPts(SnapPtID snapPtID) {
        List<SnapPoint2D> snapPts = new ArrayList<>();

        PathSegmentBoundingSnapPts boundingSnapPts = getBoundingSnapPts();
        String className = this.getClass().getSimpleName();
        addFromLocalToSnapPts(snapPts, snapPtID, className + " - Lower Left Bounding", boundingSnapPts.getLowerLeftPt());
        addFromLocalToSnapPts(snapPts, snapPtID, className + " - Lower Right Bounding", boundingSnapPts.getLowerRightPt());
        addFromLocalToSnapPts(snapPts, snapPtID, className + " - Upper Right Bounding", boundingSnapPts.getUpperRightPt());
        addFromLocalToSnapPts(snapPts, snapPtID, className + " - Upper Left Bounding", boundingSnapPts.getUpperLeftPt());

        addFromLocalToSnapPts(snapPts, snapPtID, "Start", new double[]{0, 0});
        addFromLocalToSnapPts(snapPts, snapPtID, "Mid", getMidPt());

        addFromLocalToSnapPts(snapPts, snapPtID, "End", this.end.getPt());

        return snapPts;
    }

    public PathSegmentBoundingSnapPts getBoundingSnapPts() {
        return new PathSegmentBoundingSnapPts(calcLocalSnapPts().getPointList());
    }

    public void addFromLocalToSnapPts(List<SnapPoint2D> snapPts, SnapPtID snapPtID, String snapPtIdentifier, double[] localSnapPt) {
        // The ID is copied so each snap point carries its own identifier and the caller's ID is
        // never altered.
        SnapPtID copyOfID = snapPtID.copy();
        copyOfID.setSnapPtIdentifier(snapPtIdentifier);
        SnapPoint2D snapPt = new SnapPoint2D(getAbsoluteFromLocalSegmentCoordinates(localSnapPt), copyOfID);
        SnapPtUtils.addToSnapPts(snapPts, snapPt);
    }

    public void addFromLocalToSnapPts(List<SnapPoint2D> snapPts, SnapPtID snapPtID, String snapPtIdentifier, Optional<double[]> oLocalSnapPt) {
        // Nothing is added when the optional point is empty.
        oLocalSnapPt.ifPresent(localSnapPt -> {
            addFromLocalToSnapPts(snapPts, snapPtID, snapPtIdentifier, localSnapPt);
        });
    }

    /**
     * Unlike addFromLocalToSnapPts, the point is used as given with no coordinate conversion.
     */
    protected void addToSnapPts(List<SnapPoint2D> snapPts, SnapPtID snapPtID, String snapPtIdentifier, double[] pt) {
        SnapPtID copyOfID = snapPtID.copy();
        copyOfID.setSnapPtIdentifier(snapPtIdentifier);
        SnapPoint2D snapPt = new SnapPoint2D(pt, copyOfID);
        SnapPtUtils.addToSnapPts(snapPts, snapPt);
    }

    public List<double[]> getImportantVerts(double[] offset) {
        List<double[]> verts = new ArrayList<>();
        // The offset is taken as this segment's start. With offset (2,3) and end (4,0), the verts
        // are the start (2,3), the midpoint shifted by (2,3), and the end (6,3).
        verts.add(new double[]{offset[0], offset[1]});
        verts.add(new double[]{offset[0] + getMidPt()[0], offset[1] + getMidPt()[1]});
        verts.add(new double[]{offset[0] + this.end.getX().getVal(), offset[1] + this.end.getY().getVal()});
        return verts;
    }

    abstract public List<double[]> getVertices(double[] offset);

    public List<double[]> getCorners(double[] offset) {
        return PathSegmentUtils.getBoundingPtsOnSegment(this, offset);
    }

    abstract public double[] addToGP(Path2D.Double path, double[] offset);

    abstract public double[] addToRect(Rectangle2D rect, double[] offset);

    abstract public void addToSVG(StringBuilder sb);

    abstract public void scale(double sx, double sy);

    abstract public void reflectX();

    abstract public void reflectY();

    abstract public void reverse();

    public PathSegment makeReversedCopy() {
        PathSegment ps = copy();
        ps.reverse();
        return ps;
    }

    @Override
    abstract public double[] getTangentVec(double pt[]);

    abstract public boolean isViewableFrom(double pt[]);

    abstract public PathSegment copy();

    abstract public int getPreferredPieces(int num);

    abstract public boolean duplicates(PathSegment other);

    abstract public PathSegmentAbsolute makeAbsoluteSegment();

    /**
     * The planar IGES entity of this segment at height z, in the same root 2D coordinates as the
     * absolute segment: a line for a straight segment, a circular arc (counter-clockwise from its
     * start, as IGES draws arcs) for an arc. Other segments give none.
     */
    public Optional<? extends IgesEntity> createIgesEntity(double z) {
        PathSegmentAbsolute segment = makeAbsoluteSegment();
        double[] s = segment.getStart();
        double[] e = segment.getEnd();
        if (segment instanceof LineSegmentAbsolute) {
            return Optional.of(new IgesLine(new float[]{(float) s[0], (float) s[1], (float) z}, new float[]{(float) e[0], (float) e[1], (float) z}));
        }
        if (segment instanceof CircularArcSegmentAbsolute) {
            CircularArcSegmentAbsolute arc = (CircularArcSegmentAbsolute) segment;
            IgesCircularArc igesArc = new IgesCircularArc();
            igesArc.setZ(z);
            igesArc.setCenter(arc.getCenter());
            // A clockwise arc from s to e covers the same points as a counter-clockwise arc from e
            // to s, so the endpoints are swapped to keep the IGES arc counter-clockwise.
            igesArc.setStart(arc.isCCW() ? s : e);
            igesArc.setEnd(arc.isCCW() ? e : s);
            return Optional.of(igesArc);
        }
        return Optional.empty();
    }

    public Optional<? extends IgesEntity> createIgesEntity(float z) {
        // Widens to double and delegates.
        return createIgesEntity((double) z);
    }

    public PathSegmentAbsolute convertToAbsoluteSegment() {
        // A collinear segment is emitted as a straight line from its start to its end instead of
        // as its own shape.
        if (this.isCollinear()) {
            return makeLineSegmentAbsolute();
        } else {
            return makeAbsoluteSegment();
        }
    }

    public LineSegmentAbsolute makeLineSegmentAbsolute() {
        if (this instanceof LineSegment) {
            LineSegment ls = (LineSegment) this;
            return ls.makeAbsoluteSegment();
        } else {
            Point2D startPt;
            // The start is the previous existing segment's end in root coordinates. A first
            // segment uses its own local origin, mapped through the parent transform when it has a
            // parent.
            if (this.getPrev() != null) {
                startPt = this.getPrev().getEndAbsolute();
            } else {
                double[] pt = this.fromSegmentLocalCoords(new double[]{0, 0});
                startPt = new Point2D.Double(pt[0], pt[1]);
            }

            Point2D endPt = this.getEndAbsolute();

            return new LineSegmentAbsolute(startPt, endPt);
        }
    }

    abstract public void rotate(double theta);

    abstract public double[] getPointAlongSegment(double t);

    abstract public double pathLength();

    abstract public boolean isArc();

    public void negate()
    {
    }

    public boolean approxEquals(PathSegment other) {
        // Only the concrete class and the end displacement are compared; shape parameters beyond
        // the end are not checked here.
        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }
        return VecMath.equal2D(this.getEnd().getPt(), other.getEnd().getPt());
    }

    public double[] toSegmentLocalCoords(double[] pt) {
        return getLocalFromAbsoluteSegmentCoordinates(parent.fromRoot2DCoords(pt));
    }

    public double[] fromSegmentLocalCoords(double[] pt) {
        // Local to path coordinates, then path to root. Without a parent the input is returned as
        // given.
        if (null != parent) {
            return parent.getCoordinate2DTransformer().toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(pt));
        }
        return pt;
    }

    public float[] fromSegmentLocalCoordsF(float[] pt) {
        if (null != parent) {
            // Float input is widened to double for the transform and narrowed back to float
            // afterwards.
            double[] rootPt = parent.getCoordinate2DTransformer().toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(ArrayHelpers.asDoubleArray(pt)));
            return ArrayHelpers.asFloatArray(rootPt);
        }
        return pt;
    }

    public double[] getAbsoluteFromLocalSegmentCoordinates(double[] pt) {
        PathSegment ps = this;
        ps = ps.getPrev(); // start at the previous value (local coordinates is this value plus the sum of the values of any previous segments
        // Copied so the caller's array is left unchanged. Example: with earlier ends (3,0) and
        // (0,4), local (1,1) becomes (4,5).
        pt = Arrays.copyOf(pt, pt.length);
        while (ps != null) {
            pt[0] += ps.getEnd().getX().getVal();
            pt[1] += ps.getEnd().getY().getVal();
            ps = ps.getPrev();
        }
        return pt;
    }

    public double[] getLocalFromAbsoluteSegmentCoordinates(double[] pt) {
        PathSegment ps = this;
        ps = ps.getPrev(); // start at the previous value (local coordinates is this value plus the sum of the values of this and any other previous segments
        while (ps != null) {
            // Subtracts each earlier existing end, the inverse of
            // getAbsoluteFromLocalSegmentCoordinates; for example, (4,5) with earlier ends (3,0)
            // and (0,4) gives (1,1).
            pt = VecMath.subtract(pt, ps.getEnd().getPt());
            ps = ps.getPrev();
        }

        return pt;
    }

    public double calcInnerAngle(PathSegment thatSegment) {
        // A reversed copy is used so this segment's end vector points back from the shared joint,
        // leaving the original untouched.
        PathSegment thisSegment = this.copy();
        thisSegment.reverse();

        double[] eThis = thisSegment.getEnd().getPt();
        double[] eThat = thatSegment.getEnd().getPt();

        double thetaThis = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(eThis)));
        double thetaThat = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(eThat)));

        // Plain difference of two mod-360 angles in degrees, with no further wrapping. If the
        // reversed end points at 180 and that end at 90, the result is -90.
        return thetaThat - thetaThis;
    }

    public double getAngle() {
        // Computed lazily; setEnd and valueChanged reset it to null so it is recalculated.
        if (null == angle) {
            angle = VecMath.angle2DDegrees(this.getEnd().getPt());
        }
        return angle;
    }

    @Override
    public PathSegment clone() throws java.lang.CloneNotSupportedException {
        // super.clone is shallow, so the fields that must not be shared are replaced below. The
        // parent reference stays shared.
        PathSegment ps = (PathSegment) super.clone();
        if (null != end) {
            // setEnd attaches the clone, not this segment, as the listener on the cloned point.
            ps.setEnd(end.clone());
        }
        // The clone is detached from the list so walking it cannot reach this segment's
        // neighbours.
        ps.setNext(null);
        ps.setPrev(null);
        ps.setSegType(getSegType());
        if (exist != null) {
            ps.exist = exist.clone();
        }
        if (null != segID) {
            ps.setSegID(segID.copy());
        }
        return ps;
    }

    @Override
    public void unClone(Object o) {
        assert PathSegment.class.isInstance(o) : "Trying to unclone a PathSegment from a non-PathSegment";

        PathSegment ps = (PathSegment) o;
        // The clone's end, exist value and ID objects are adopted directly rather than copied, and
        // the links are cleared.
        this.setEnd(ps.getEnd());
        this.setExist(ps.getExist());
        this.setSegType(ps.getSegType());
        this.setNext(null);
        this.setPrev(null);
        this.setSegID(ps.segID);
    }

    @Override
    public abstract Conic makeConic();

    public boolean isOnPathSegment(double[] point) {
        // Default tolerance is 1e-10.
        return isOnPathSegment(point, 1e-10);
    }

    public boolean isOnPathSegment(double[] point, double tolerance) {
        // The base test accepts only the two endpoints, local (0,0) and the end, within the
        // tolerance; subclasses can override it to test the whole shape.
        return VecMath.equal2D(point, new double[]{0, 0}, tolerance) || VecMath.equal2D(point, end.getPt(), tolerance);
    }

    public Rectangle2D.Double getBounds2D() {
        return getExtrema2D().getRect();
    }

    public abstract Extrema2D getExtrema2D();


    protected ListOfPoints calcLocalSnapPts() {
        Extrema2D extrema = PathSegmentUtils.calcExtrema2D(this);
        double minX = extrema.getMinX();
        double minY = extrema.getMinY();
        double maxX = extrema.getMaxX();
        double maxY = extrema.getMaxY();

        // Corners in order lower left, lower right, upper right, upper left of the segment's local
        // extrema.
        return new ListOfPoints(
                new double[]{minX, minY},
                new double[]{maxX, minY},
                new double[]{maxX, maxY},
                new double[]{minX, maxY}
        );
    }

    public List<double[]> getPointsAtX(double x) {
        // Intersects the segment's conic with the vertical line at x, in local coordinates, then
        // keeps only points on the segment.
        IntersectionInfo intersectionInfo = ConicUtils.getPointsAtX(makeConic(), x);
        return getPointsFromIntersectionInfo(intersectionInfo);
    }

    public List<double[]> getPointsAtY(double y) {
        IntersectionInfo intersectionInfo = ConicUtils.getPointsAtY(makeConic(), y);
        return getPointsFromIntersectionInfo(intersectionInfo);
    }

    private List<double[]> getPointsFromIntersectionInfo(IntersectionInfo intersectionInfo) {
        if (intersectionInfo.getIntersectionType() == IntersectionInfo.INTERSECTION_TYPE.OVERLAP) {
            // When the line overlaps the conic there is no finite set of crossings, so the two
            // endpoints are returned instead.
            return Arrays.asList(
                new double[]{0, 0},
                getEnd().getPt());
        }
        // NaN coordinates are dropped, then points are kept only if isOnPathSegment accepts them.
        // With the base test, that means only endpoints survive.
        return intersectionInfo.getDIntersections().stream()
                .filter(intersection -> !Double.isNaN(intersection[0]) && !Double.isNaN(intersection[1]))
                .filter(intersection -> isOnPathSegment(intersection))
                .collect(Collectors.toList());

    }

    // IReferable

    @Override
    public String getID() {
        // The ID string also serves as in-parent ID, name and display name; all four return null
        // when there is no ID.
        if (getSegID() == null) {
            return null;
        }
        return getSegID().getIdStr();
    }

    @Override
    public String getInParentID() {
        if (getSegID() == null) {
            return null;
        }
        return getSegID().getIdStr();
    }

    @Override
    public String getName() {
        if (getSegID() == null) {
            return null;
        }
        return getSegID().getIdStr();
    }

    @Override
    public String getDisplayName() {
        if (getSegID() == null) {
            return null;
        }
        return getSegID().getIdStr();
    }

    // ValueChangedListener

    @Override
    public void valueChanged(ObservableValue value) {
        if (null != this.parent) {
            // The parent is told first so the path can react to the change. The angle cache is
            // then cleared because the end may have moved.
            parent.valueChanged(value);
        }
        this.angle = null;
    }

    public void dispose()
    {
        removeFromParser();
    }

    void removeFromParser()
    {
        // Only the end point is detached from its parser; the exist value is left attached.
        if (null != end) {
            end.removeFromParser();
        }
    }

}
