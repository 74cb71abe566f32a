/*
 * Models one circular-arc piece of a 2D path in coordinates local to the segment. The arc starts
 * at the local origin and is fixed by two editable points: the end, held by the superclass, and a
 * point on the arc, held in mid. Changes to either point, to the parser or to the full-arc flag
 * lead to recalcThetas. That method fits the circle through origin, mid and end and caches its
 * center, the start angle theta0 and the signed sweep theta, both in degrees. Drawing, bounds,
 * snapping, tube tessellation and hit tests read those cached values, so they match the points
 * only after a refit. Static helpers read and write the older XML and YAML layouts and solve for
 * circles through two points.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.geom.twodimensional.NondegenerateConic;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.ListOfPoints;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.things.thing2d.draggable.DraggableArcSegment;
import com.melrivel.things.thing2d.draggable.DraggablePathSegmentMidPt;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.ArcSegment_v6;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMidPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ArcSegment extends PathSegment implements UnCloneable, HasMidPt, ParserChangedListener, HasRadius, IsAngularSegment {

    /**
     * Point lying on the arc, in the same local coordinates as end; this segment is registered as
     * its value-change listener while it is the current mid.
     */
    private ValuePoint2D mid;
    /**
     * Signed sweep in degrees from start to end: positive is counterclockwise, negative clockwise,
     * 360 for a full arc and 0 for a collinear segment.
     */
    private double theta;
    /**
     * Angle in degrees, measured at the center, of the start point (the local origin);
     * recalcThetas normalises it with mod360.
     */
    private double theta0;
    /**
     * Circle center in local coordinates; since the start is the origin, its length is the radius.
     * getCenter fills it lazily, and every refit replaces it with a new array.
     */
    private double[] center;
    /**
     * When set, mid is read as the point diametrically opposite the start, and the segment is
     * handled as a whole circle.
     */
    private boolean fullArc;

    @Override
    protected boolean extraValidation() {
        // Mid must pass validation in addition to whatever the superclass checks.
        return ValuePoint2D.validate(mid);
    }

    @Override
    public boolean isFullArc() {
        return fullArc;
    }

    public void setFullArc(boolean fullArc) {
        this.fullArc = fullArc;
        recalcThetas();
    }

    @Override
    public boolean isEmpty() {
        // A full arc may have its end back at the start, yet it is never reported empty; otherwise
        // the superclass decides.
        return !fullArc && super.isEmpty();
    }

    @Override
    public ValuePoint2D getMid() {
        return this.mid;
    }

    @Override
    public double[] getMidPt() {
        return this.mid.getPt();
    }

    @Override
    public void setMid(ValuePoint2D mid) {
        // Detach from the old point first so that later edits to it no longer trigger a refit of
        // this arc.
        if (null != this.mid) {
            this.mid.removeValueChangedListener(this);
        }
        initMid(mid);
    }

    /**
     * Shared by setMid and the constructors: stores the point, subscribes to its changes when it
     * is non-null and refits the circle; it does not unsubscribe any earlier point.
     */
    private void initMid(ValuePoint2D mid) {
        this.mid = mid;
        if (null != this.mid) {
            this.mid.addValueChangedListener(this);
        }

        this.recalcThetas();
    }

    @Override
    public void setMid(double x, double y) {
        // With no mid yet, a new point with a fresh Parser is created; otherwise the existing
        // point's values are overwritten in place, keeping its listener registration.
        if (mid == null) {
            setMid(new ValuePoint2D(x, y, new Parser()));
        }
        else {
            mid.getX().setValStr(x);
            mid.getY().setValStr(y);
        }
        // Explicit refit after the coordinates change; in the first branch initMid has already
        // refitted once.
        recalcThetas();
    }

    @Override
    public void setMid(String x, String y) throws BadFormulaException {
        if (mid == null) {
            setMid(new ValuePoint2D(x, y, new Parser()));
        }
        else {
            mid.getX().setValStr(x);
            mid.getY().setValStr(y);
        }
        recalcThetas();
    }

    public double[] getMidInParentPath() {
        return getAbsoluteFromLocalSegmentCoordinates(mid.getPt());
    }

    @Override
    public Point2D getMidAbsolute() {
        double[] pt = fromSegmentLocalCoords(mid.getPt());
        return new Point2D.Double(pt[0], pt[1]);
    }

    /**
     * The absolute point is converted back into this segment's local frame before it is stored as
     * mid.
     */
    @Override
    public void setMidAbsolute(Point2D point) {
        double[] pt = new double[]{point.getX(), point.getY()};
        pt = toSegmentLocalCoords(pt);
        setMid(pt[0], pt[1]);
    }

    /**
     * Each end setter refits the circle afterwards, because center, theta0 and theta all depend on
     * the end point.
     */
    @Override
    public void setEnd(ValuePoint2D end) {
        super.setEnd(end);
        recalcThetas();
    }

    @Override
    public void setEnd(double x, double y) {
        super.setEnd(x, y);
        recalcThetas();
    }

    @Override
    public void setEnd(String x, String y) throws BadFormulaException {
        super.setEnd(x, y);
        recalcThetas();
    }

    @Override
    public void addToEnd(double[] v) {
        super.addToEnd(v);
        recalcThetas();
    }

    /**
     * Shifts mid by v in place and refits; mid must already exist.
     */
    public void addToMid(double[] v) {
        mid.addInPlace(v);
        recalcThetas();
    }

    @Override
    public void subtractFromEnd(double[] v) {
        super.subtractFromEnd(v);
        recalcThetas();
    }

    public void subtractFromMid(double[] v) {
        mid.subtractInPlace(v);
        recalcThetas();
    }

    public double getTheta() {
        return theta;
    }

    /**
     * Sets the sweep directly and moves end to the matching point on the current circle, leaving
     * center, theta0 and mid as they are. Example: center (1,0), theta0 180 and theta 90 give
     * endTheta 270 degrees, so end becomes (1,-1).
     */
    public void setTheta(double theta) {
        this.theta = theta;

        // theta affects end
        if (getCenter() != null) {
            double endTheta = Conversions.deg2rad(this.theta+theta0);
            // Radius is the center's length because the start sits at the origin.
            double radius = VecMath.magnitude(center);
            double x = radius*Math.cos(endTheta) + center[0];
            double y = radius*Math.sin(endTheta) + center[1];
            getEnd().getX().setValStr(x);
            getEnd().getY().setValStr(y);
        }
    }

    /*
        Moves the start of the arc along its circle to the angle theta0.  The center is shifted so the
        start stays at the local origin, the parent attach location is shifted by the same amount,
        and the end point is recalculated.
    */
    public void setTheta0(double theta0, ValuePoint2D parentAttach2DLocation) {

        // theta0 affects center
        if (getCenter() != null) {
            // The whole body is skipped when no circle exists yet, leaving theta0 and
            // parentAttach2DLocation unchanged.
            double radius = VecMath.magnitude(center);

            // find old and new start point on circle
            double xOld = radius*Math.cos(Conversions.deg2rad(this.theta0)) + center[0];
            double yOld = radius*Math.sin(Conversions.deg2rad(this.theta0)) + center[1];
            double x =    radius*Math.cos(Conversions.deg2rad(theta0)) + center[0];
            double y =    radius*Math.sin(Conversions.deg2rad(theta0)) + center[1];

            // find delta compared to old start point.  note this is absolute, so we need to update the
            // parent attach 2D location
            double deltaX = x - xOld;
            double deltaY = y - yOld;

            // Moving the attach point by delta in the parent while shifting the circle by minus
            // delta locally keeps the circle, and so the end, at the same place in the parent.
            // With a null location only the local geometry shifts.
            if (parentAttach2DLocation != null){
                parentAttach2DLocation.getX().addInPlace(deltaX);
                parentAttach2DLocation.getY().addInPlace(deltaY);
            }

            // move the center
            center[0] = center[0] - deltaX;
            center[1] = center[1] - deltaY;

            // now update end point to keep same theta
            double endX = radius*Math.cos(Conversions.deg2rad(this.theta0+theta)) + center[0];
            double endY = radius*Math.sin(Conversions.deg2rad(this.theta0+theta)) + center[1];
            // The end keeps its old angle about the shifted center, which makes it the old end
            // minus delta, so its position in the parent does not change.
            end.getX().setValStr(endX);
            end.getY().setValStr(endY);

            // update end theta (for cw or ccw issues)
            double deltaTheta0 = theta0 - this.theta0;
            // The sweep shrinks by the amount the start advanced and is then folded below 360 in
            // magnitude, keeping its sign. Example: theta0 going from 0 to 30 with theta 90 gives
            // 60; theta -350 with a start change of 20 gives -370, folded to -10.
            double thetaNew = theta - deltaTheta0;
            double sign = ScalarMath.signumNonZero(thetaNew);
            double val = sign*thetaNew;
            // After this, theta0 is stored and recalcMid puts mid at the new half-sweep angle;
            // through setMid that refits center and angles from the new points.
            theta = sign*ScalarMath.modulo(val, 360.0);

            // finally update the theta0
            this.theta0 = theta0;

            // calculate new midpoint
            recalcMid();
        }
    }

    public double getTheta0() {
        return theta0;
    }

    @Override
    public int getPreferredPieces(int num) {
        // At least three pieces are used, so a tube along the arc never has fewer than three
        // straight steps.
        if (num < 3) return 3;
        return num;
    }

    @Override
    public void setParser(Parser p) {
        super.setParser(p);
        if (mid != null) mid.setParser(p);
        // The refit reads values through a parser, so it is skipped when p is null.
        if (p != null) recalcThetas();
    }

    public double[] getCenterInParentPath() {
        return getAbsoluteFromLocalSegmentCoordinates(getCenter());
    }

    @Override
    public double[] getCenter() {
        // Can still return null when mid or end is missing, since recalcThetas then returns early.
        if (center == null) recalcThetas(); // try to recalc if not set already
        return center;
    }

    @Override
    public void setCenter(double[] center) {
        // The array is stored as given, then recalcMid places a new mid on this circle at the
        // current half-sweep angle; setMid then refits center and angles from that mid and the
        // unchanged end, replacing the stored array.
        this.center = center;
        recalcMid();
    }

    @Override
    public double getRadiusD(boolean doThetaRecalc) {
        if (doThetaRecalc) recalcThetas();
        if (center != null) {
            return VecMath.magnitude(center);
        }
        return 0;
    }

    /**
     * Changes the radius while the start stays at the origin: the center moves along its own
     * direction to distance val, and the end keeps its angle about the center at the new radius.
     * Example: center (1,0), end (2,0) and val 3 give center (3,0) and end (6,0).
     */
    @Override
    public void setRadiusD(double val) {
        recalcThetas();
        double[] newCenter = VecMath.nScale(center, val);
        double[] newEndPt = VecMath.subtract(end.getPt(), center);
        newEndPt = VecMath.nScale(newEndPt, val);
        newEndPt = VecMath.add(newCenter, newEndPt);
        // super.setEnd bypasses this class's override, which would refit from the old mid before
        // the new center is stored; recalcMid then moves mid onto the new circle.
        super.setEnd(newEndPt[0], newEndPt[1]);
        center = newCenter;
        recalcMid();
    }

    /**
     * Collects, in parent coordinates, the point halfway along the arc, the end and the center,
     * plus, for sweeps under 180 degrees, the point where the tangents at start and end meet.
     */
    @Override
    public List<double[]> getImportantPoints() {
        List<double[]> points = new ArrayList<double[]>();

        // Angle halfway through the sweep, in degrees.
        double tnew = theta0 + theta/2;
        double[] pt = new double[]{Math.cos(Math.toRadians(tnew))*getRadiusD(true), Math.sin(Math.toRadians(tnew))*getRadiusD(true)};

        // add arc mid point, end point and center
        points.add(getAbsoluteFromLocalSegmentCoordinates(VecMath.add(getCenter(), pt)));
        points.add(getAbsoluteFromLocalSegmentCoordinates(end.getPt()));
        points.add(getAbsoluteFromLocalSegmentCoordinates(getCenter()));

        // add circumscribing pts
        if (Math.abs(theta) < 180) {
            // The tangent lines meet on the bisector at r / cos(theta/2) from the center. Example:
            // r 1 and theta 90 give about 1.414, the far corner of the square around a quarter
            // circle. At 180 degrees and beyond the tangents are parallel or meet on the other
            // side, so the point is skipped.
            double hyp = this.getRadiusD(true) / Math.cos(Math.toRadians(this.getTheta()/2));
            pt = new double[]{Math.cos(Math.toRadians(tnew))*hyp, Math.sin(Math.toRadians(tnew))*hyp};
            points.add(getAbsoluteFromLocalSegmentCoordinates(VecMath.add(getCenter(), pt)));
        }

        return points;
    }


    /**
     * Used to get the 3 coordinates of the next step to travel along a tube centered on the segment
     * @return null if there are no more pieces, otherwise the next 3D point for setting pathSegment
     */
    @Override
    public double[] getNextPathPiece(){

        // iterNum and totalIterations come from the superclass; once all pieces have been
        // returned, null marks the end.
        if (iterNum >= totalIterations) return null;

        //0 Collinear Check
        if (isCollinear()){
            // A straight segment is split into equal steps of end / totalIterations.
            ++iterNum;
            double[] pathVec = VecMath.scale(end.getPt(),1.0/totalIterations);
            return new double[]{pathVec[0],pathVec[1],0};
        }

        // Each piece turns by an equal share of the signed sweep, so a negative theta walks
        // clockwise.
        double dA = this.theta/totalIterations;
        double angle0 = theta0 + dA*iterNum;
        double angle1 = angle0 + dA;

        double rad = VecMath.magnitude(this.getCenter());

        ++iterNum;
        // The result is the displacement between two consecutive points on the circle, not an
        // absolute point, with z fixed at 0. Example: radius 1, theta0 0, theta 90 and 2 pieces
        // give a first step of (cos45 - 1, sin45), about (-0.293, 0.707).
        return new double[]{rad*(Math.cos(Conversions.deg2rad(angle1)) - Math.cos(Conversions.deg2rad(angle0))),
                rad*(Math.sin(Conversions.deg2rad(angle1)) - Math.sin(Conversions.deg2rad(angle0))),
                0};
    }

    /**
     * Used to get the normal vector of the next path
     * @return the normal vector of the next path
     */
    @Override
    public double[] getThisPathNormal(){
        // Reads iterNum without advancing it, so it describes the piece that getNextPathPiece will
        // return next; called after that method, it describes the following piece.
        double dA = this.theta/totalIterations;
        double angle0 = theta0 + dA*iterNum;
        double angle = angle0 + dA/2.0;

        // Unit radial vector at the middle of the piece. It points away from the center for
        // counterclockwise arcs and toward it for clockwise ones, a zero sweep included.
        if (dA>0){
            return new double[]{Math.cos(Math.toRadians(angle)),Math.sin(Math.toRadians(angle)),0};
        }
        else{
            return new double[]{-Math.cos(Math.toRadians(angle)),-Math.sin(Math.toRadians(angle)),0};
        }

    }

    public ArcSegment() {
        super();
    }

    /**
     * Each constructor sets end through the superclass and mid through initMid, which subscribes
     * to mid and fits the circle at once.
     */
    public ArcSegment(ValuePoint2D pend, ValuePoint2D pmid){
        super(pend);
        initMid(pmid);
    }

    public ArcSegment(Value xend, Value yend, Value xmid, Value ymid) {
        super(new ValuePoint2D(xend, yend));
        initMid(new ValuePoint2D(xmid, ymid));
    }

    public ArcSegment(String xend, String yend, String xmid, String ymid, Parser p) throws BadFormulaException {
        super(new ValuePoint2D(xend, yend, p));
        initMid(new ValuePoint2D(xmid, ymid, p));
    }

    public ArcSegment(double xend, double yend, double xmid, double ymid, Parser p) {
        super(new ValuePoint2D(xend, yend, p));
        initMid(new ValuePoint2D(xmid, ymid, p));
    }

    public ArcSegment(double[] end, double[] mid, Parser p) {
        super(new ValuePoint2D(end[0], end[1], p));
        initMid(new ValuePoint2D(mid[0], mid[1], p));
    }

    /**
     * Copy constructor: mid is copied and subscribed to, and the cached circle values are copied
     * rather than refitted.
     */
    public ArcSegment(ArcSegment arcSegment) {
        super(arcSegment);
        fullArc = arcSegment.isFullArc();
        mid = arcSegment.getMid().copy();
        mid.addValueChangedListener(this);
        // Requires the source's center to be fitted already, since copying a null array throws.
        center = Arrays.copyOf(arcSegment.center, 2);
        theta = arcSegment.theta;
        theta0 = arcSegment.theta0;
    }

    /**
     * Builds mid from the older segment's mid through the ValuePoint2D constructor; initMid then
     * refits the circle.
     */
    public ArcSegment(ArcSegment_v6 arcSegment) {
        super(arcSegment);
        initMid(new ValuePoint2D(arcSegment.getMid()));
    }

    @Override
    public ArcSegment clone() throws CloneNotSupportedException {
        // Object cloning leaves the clone sharing this mid. setMid detaches the clone from the
        // shared point and gives it its own copy, and the refit it triggers also replaces the
        // shared center array.
        ArcSegment arcSegment = (ArcSegment) super.clone();
        if (null != mid) arcSegment.setMid(mid.clone());
        return arcSegment;
    }

    @Override
    public void unClone(Object o) {
        // Takes the very mid object of o, not a copy, and refits from it; the assertion only runs
        // when assertions are enabled.
        super.unClone(o);
        assert ArcSegment.class.isInstance(o) : "Trying to unclone an arcSegment from a non-arcSegment";
        ArcSegment arcSegment = (ArcSegment) o;
        setMid(arcSegment.getMid());
    }

    /**
     * Used to import a 3-point arc (an arcSegment but defined by 3 points)
     * @param doc the Element to be imported as an ArcSegment
     * @param parser the parser for correctly importing values
     * @return the imported arcSegment or null for poorly defined arcSegment
     */
    public static ArcSegment import3PtsV5(Element doc, Parser parser) throws BadFormulaException{
        ArcSegment a = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D ptEnd = null, ptOn = null;
        // Child elements named PtEnd and PtOn, in any case, supply the end and the on-arc point; a
        // later duplicate overwrites an earlier one.
        try{
            for (int i=0;i<nodes.getLength();i++){
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("PtEnd")) {
                    ptEnd = getPoint((Element)n, parser);
                }
                else if (n.getNodeName().equalsIgnoreCase("PtOn")) {
                    ptOn = getPoint((Element)n, parser);
                }
            }
        } catch (BadFormulaException ex) {
            // The source element is logged before the exception is passed on unchanged.
            Logger.getInstance().addEntry("minor", "bad import of a point");
            Logger.getInstance().addEntry("minor", doc.toString());
            throw ex;
        }

        // If either point is missing, the result stays null.
        if (ptEnd != null && ptOn != null) a = new ArcSegment(ptEnd, ptOn);
        // Subscribes the segment to parser changes, so onParserModified refits it.
        parser.addListener(a);
        return a;
    }

    public static ArcSegment import3PtsYAML(Map<String, Object> segmentMap, Parser parser) throws BadFormulaException {
        ArcSegment a = null;
        ValuePoint2D ptEnd = null, ptOn = null;

        try {
            // Reads the keys written by exportPD: end and mid as point lists, plus optional exist,
            // fullArc and segment ID.
            if (segmentMap.containsKey("end")) {
                ptEnd = ValuePoint2D.importYAML((List<Object>) segmentMap.get("end"), parser);
            }
            // The inner handler logs the whole map for a bad mid before rethrowing; the outer
            // handler then catches the same exception, logs it as an end failure and rethrows it
            // again.
            try {
                if (segmentMap.containsKey("mid")) {
                    ptOn = ValuePoint2D.importYAML((List<Object>) segmentMap.get("mid"), parser);
                }
            } catch (BadFormulaException ex2) {
                Logger.getInstance().addEntry("minor", "bad import of mid point: ");
                try {
                    Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(segmentMap));
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("error", "failed to write logging statement");
                }
                throw ex2;
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bad import of end point: ");
            try {
                Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(segmentMap));
            } catch (IOException ex1) {
                Logger.getInstance().addEntry("error", "failed to write logging statement");
            }
            throw ex;
        }catch(ClassCastException ex){
            Logger.getInstance().addEntry("error", ex.getMessage());
        }


        if (ptEnd != null && ptOn != null) {
            a = new ArcSegment(ptEnd, ptOn);
            if (segmentMap.containsKey("exist"))
                a.setExist(Value.makeValueFromYAML(segmentMap.get("exist"), parser.getLastParameterSubSet()));
            // Only the presence of the key is checked, so any stored value turns on full-arc mode;
            // exportPD writes the key only when the flag is set.
            if (segmentMap.containsKey("fullArc")){
                a.setFullArc(true);
            }
            
        }
        importPathSegmentID(segmentMap, a);
        parser.addListener(a);
        return a;
    }

    @Override
    public Map<String, Object> exportPD(){
        // An insertion-ordered map keeps end, mid, exist, fullArc and segID in that order; the
        // whole map is wrapped under the key CircleArc3.
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        attributeMap.put("end", end.exportPD());
        attributeMap.put("mid", mid.exportPD());
        if (getExist() != null) attributeMap.put("exist", getExist().exportPD());
        if (isFullArc()) attributeMap.put("fullArc", isFullArc());
        if (getSegID() != null) attributeMap.put("segID", YAMLPersisterFactory.Instance().exportToYAML(getSegID()));
        Map<String, Object> topLevel = new HashMap<String, Object>();
        topLevel.put("CircleArc3", attributeMap);
        return topLevel;
    }
    
    /**
     * Reads the older XML form, with pt1 as start, pt2 as end and pt3 as a point on the arc, all
     * in cm. It returns an arc in coordinates relative to pt1, a LineSegment for degenerate input,
     * or null when pt1 or pt2 is absent.
     */
    public static PathSegment importVer3PD(Element e, Parser p, int version){
        NodeList nodes = e.getChildNodes();
        Element pt1El = null, pt2El = null, pt3El = null;
        for (int i=0;i<nodes.getLength();i++){
            Node n = nodes.item(i);
            if (n.getNodeName().equals("pt1"))
                pt1El = (Element)n;
            else if (n.getNodeName().equals("pt2"))
                pt2El = (Element)n;
            else if (n.getNodeName().equals("pt3"))
                pt3El = (Element)n;
        }
        if (pt1El != null && pt2El != null){
            // Values are stored in cm and converted to inches, the inverse of the 2.54 factor used
            // in export3PtsVer3PD.
            double x1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("x")));
            double y1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("y")));
            double x2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("x")));
            double y2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("y")));
            double x3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("x")));
            double y3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("y")));

            // For version 714 and below, the stored third point only chooses a side; a new third
            // point is computed on the fitted circle.
            if (version <=714){
                double[] v1, v2, v3, vc;
                v1 = new double[]{x1,y1};
                v2 = new double[]{x2,y2};
                v3 = new double[]{x3,y3};

                // Chord slopes and the slopes of their perpendicular bisectors; a horizontal chord
                // gives an infinite bisector slope, which is handled separately below.
                double m1 = (y2-y1)/(x2-x1);
                double m2 = (y3-y2)/(x3-x2);
                Double m1perp = (x1-x2)/(y2-y1);
                Double m2perp = (x2-x3)/(y3-y2);

                double d1, d2, d3; // distances between the points
                d1 = VecMath.magnitude(VecMath.subtract(v2, v1));
                d2 = VecMath.magnitude(VecMath.subtract(v3, v1));
                d3 = VecMath.magnitude(VecMath.subtract(v3, v2));

                // collinear or coincident points give a line instead of an arc
                if ((m1perp.isInfinite() && m2perp.isInfinite()) ||
                        (!(Math.abs(m1-m2) > Constants.eps)) ||
                        (!(d1 > Constants.eps) || (!(d2 > Constants.eps)) || (!(d3 > Constants.eps)))){
                    // The tests are written as !(x > eps) so that a NaN difference, which two
                    // infinite slopes of the same sign produce, also counts as degenerate.
                    return new LineSegment(x2-x1, y2-y1, p);
                }

                // The center is where the perpendicular bisectors of chords pt1-pt2 and pt2-pt3
                // cross. Example: (0,0), (2,0), (1,1); the first bisector is vertical, so xc = 1
                // and yc = 1*(1-1.5)+0.5 = 0, giving center (1,0) and radius 1.
                double[] mid1, mid2;
                mid1 = VecMath.scale(VecMath.add(v1,v2),0.5);
                mid2 = VecMath.scale(VecMath.add(v2,v3),0.5);

                double xc=0, yc=0;
                if (m1perp.isInfinite()) {
                    xc = mid1[0];
                    yc = m2perp*(xc-mid2[0])+mid2[1];
                }
                else if (m2perp.isInfinite()){
                    xc = mid2[0];
                    yc = m1perp*(xc-mid1[0])+mid1[1];
                }
                else {
                    xc = (m1perp*mid1[0]-mid1[1]-m2perp*mid2[0]+mid2[1])/(m1perp-m2perp);
                    yc = m1perp*(xc-mid1[0])+mid1[1];
                }
                vc = new double[]{xc,yc};

                double r = VecMath.magnitude(VecMath.subtract(v3,new double[]{xc,yc}));

                // find angles and update v3 if it is in the degenerate case
                double theta1 = Conversions.mod2Pi(VecMath.angle2DRadians(VecMath.subtract(v1,vc)));
                double theta2 = Conversions.mod2Pi(VecMath.angle2DRadians(VecMath.subtract(v2,vc)));
                double theta3 = Conversions.mod2Pi(VecMath.angle2DRadians(VecMath.subtract(v3,vc)));

                // pick the angle halfway between start and end on the side of the arc
                if (theta1 < theta2){
                    // The new angle is the middle of whichever of the two arcs between start and
                    // end does not contain the stored third point. It is halfway between theta1
                    // and theta2 when the stored angle lies outside them, and that value plus pi
                    // otherwise. Example: theta1 0, theta2 pi/2 and a stored pi/4 give 5pi/4.
                    if ((theta2 < theta3) || (theta1 > theta3))
                        theta3 = (theta1+theta2)/2;
                    else
                        theta3 = (theta1+theta2)/2 + Math.PI;
                }
                else{
                    if ((theta1 < theta3) || (theta3 < theta2))
                        theta3 = (theta1+theta2)/2;
                    else
                        theta3 = (theta1+theta2)/2 + Math.PI;
                }

                // now use theta to get v3
                x3 = xc+r*Math.cos(theta3);
                y3 = yc+r*Math.sin(theta3);
            }

            // End and on-arc point become offsets from pt1, since the segment's start is its local
            // origin.
            return new ArcSegment(x2 - x1, y2 - y1, x3 - x1, y3 - y1, p);
        }
        return null;
    }

    /**
     * Exports an Arc as an "arcSegment3" element with coordinates in cm
     * @param doc -- the document
     * @return the Element object for the arc segment
     */
    public static Element export3PtsVer3PD(Document doc, ArcSegment a, boolean isFirst, boolean isLast) {
        // Writes start, end and mid in parent coordinates as pt1, pt2 and pt3, converted from
        // inches to cm by 2.54; direction is always written as true.
        Element e = doc.createElement("arcSegment3");
        e.setAttribute("direction", "true");
        e.setAttribute("isFirst", Boolean.toString(isFirst));
        e.setAttribute("isLast", Boolean.toString(isLast));
        Element ptE = doc.createElement("pt1");
        Element ptEndE = doc.createElement("pt2");
        Element ptOnE = doc.createElement("pt3");

        double[] ptEnd = a.fromSegmentLocalCoords(a.getEnd().getPt());
        double[] ptOn = a.fromSegmentLocalCoords(a.getMid().getPt());
        // The local origin is the start of the arc.
        double[] pt = a.fromSegmentLocalCoords(new double[]{0,0});

        ptE.setAttribute("x", Double.toString(pt[0]*2.54));
        ptE.setAttribute("y", Double.toString(pt[1]*2.54));
        ptEndE.setAttribute("x", Double.toString(ptEnd[0]*2.54));
        ptEndE.setAttribute("y", Double.toString(ptEnd[1]*2.54));
        ptOnE.setAttribute("x", Double.toString(ptOn[0]*2.54));
        ptOnE.setAttribute("y", Double.toString(ptOn[1]*2.54));

        e.appendChild(ptE);
        e.appendChild(ptEndE);
        e.appendChild(ptOnE);

        return e;
    }


    /**
     * An element with both dx and dy attributes is read in the V5 form; otherwise the first child
     * named Vector, in any case, is read in the V1 form; with neither, the result is null.
     */
    private static ValuePoint2D getPoint(Element doc, Parser parser) throws BadFormulaException{
        if (doc.hasAttribute("dx") && doc.hasAttribute("dy"))
            return ValuePoint2D.importV5(doc,parser);

        NodeList nodes = doc.getChildNodes();
        for (int i=0;i<nodes.getLength();i++){
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vector"))
                return ValuePoint2D.importV1((Element)n,parser);
        }
        return null;
    }

    /*
    This function recalculates the theta and theta0 of the arc segment based on the end and mid points.
    */
    public void recalcThetas(){
        // Nothing is fitted until both points exist; the previous center and angles are kept until
        // then.
        if (getMid() == null || getEnd() == null) return;

        // special case for full arcs -- theta is 360, center is halfway to the midpoint
        if (isFullArc()) {
            // For a full arc, mid is the opposite point, so the center is half of it and theta0 is
            // the direction from the center back to the origin.
            this.theta = 360;
            this.center = VecMath.scale(mid.getPt(), 0.5);
            this.theta0 = VecMath.angle2DDegrees(VecMath.scale(center, -1));
            return;
        }

        // special case for collinear segments -- theta is 0, theta0 is 0, center is at the midpoint
        if (isCollinear()) {
            // Straight case: no circle exists, so center is simply a copy of mid, and both angles
            // are 0.
            this.theta = 0;
            this.center = Arrays.copyOf(getMid().getPt(),2);
            this.theta0 = 0;
            return;
        }

        // normal arcs
        if (Math.abs(getEnd().getX().getVal()) >= Math.abs(getEnd().getY().getVal())){
            center = calculateCenter1();
        }
        else{
            center = calculateCenter2();
        }
        // Vectors from the center to the start (the origin), to end and to mid.
        double[] movedStart = VecMath.scale(center,-1);
        double[] movedEnd = VecMath.subtract(getEnd().getPt(), center);
        double[] movedMid = VecMath.subtract(getMid().getPt(), center);

        double thetaStart = VecMath.angle2DDegrees(movedStart);
        double thetaMid = VecMath.angle2DDegrees(movedMid);
        double thetaEnd = VecMath.angle2DDegrees(movedEnd);

        // get theta0 and theta
        theta0 = thetaStart;
        // If mid's angle does not lie numerically between the start and end angles, the arc runs
        // the other way round, so the sweep is shifted by 360 against its sign. Example: mid
        // (1,1), end (2,0), center (1,0), mid at 90, end at 0, start at 180 or -180; either way
        // the final sweep is -180, a clockwise half circle.
        theta = thetaEnd - thetaStart;

        // make sure it is in the right direction
        if (!((theta0 < thetaMid) && (thetaMid < thetaEnd)) &&
                !((theta0 > thetaMid) && (thetaMid > thetaEnd))) {
            if (theta <= 0) {
                theta += 360;
            }
            else {
                theta -= 360;
            }
        }

        // normalize theta0
        theta0 = Conversions.mod360(theta0);
    }


    /**
     * A circle through the origin satisfies x^2+y^2 = 2*Xc*x + 2*Yc*y; writing this for mid and
     * end gives two linear equations. Yc is solved by elimination, then Xc follows from the end
     * equation by dividing by endX. Example: mid (1,1) and end (2,0) give Yc = 0/-4 = 0 and Xc =
     * -4/-4 = 1.
     */
    public double[] calculateCenter1(){
        double midX = getMid().getX().getVal();
        double midY = getMid().getY().getVal();
        double endX = getEnd().getX().getVal();
        double endY = getEnd().getY().getVal();

        double Yc = midX*endY*endY+midX*endX*endX-endX*midY*midY-endX*midX*midX;
        Yc /= (2*(midX*endY-endX*midY));

        double Xc = (2*Yc*endY-endY*endY-endX*endX)/(-2*endX);

        return new double[]{Xc, Yc};
    }
    /**
     * The same system as calculateCenter1 with x and y swapped: Xc is solved first and Yc follows
     * from the end equation by dividing by endY.
     */
    public  double[] calculateCenter2(){
        double midX = getMid().getX().getVal();
        double midY = getMid().getY().getVal();
        double endX = getEnd().getX().getVal();
        double endY = getEnd().getY().getVal();
        double Xc = midY*endX*endX + midY*endY*endY - endY*midX*midX - endY*midY*midY;

        Xc /= (2*(midY*endX-endY*midX));

        double Yc = (2*Xc*endX-endX*endX-endY*endY)/(-2*endY);
        return new double[]{Xc,Yc};
    }


    @Override
    public boolean isCollinear() {
        // Origin, mid and end count as collinear when the cross product of mid and end is below
        // 1e-8 in magnitude, an absolute bound whatever the size. A full arc is never collinear,
        // and a missing coordinate array gives false.
        if (isFullArc())
            return false;
        double[] p1 = getMid().getPt();
        double[] p2 = getEnd().getPt();
        if (p1 == null || p2 ==null) return false;
        return (Math.abs(p1[0]*p2[1]-p2[0]*p1[1])<0.00000001);
    }

    /*
    Recalculates the midpoint of the arc from the current center, theta and theta0, for example
    after the center or end point has moved.
    */
    public void recalcMid(){
        // Places mid at the half-sweep angle on the cached circle without refitting first. The new
        // point, built with end's parser, replaces the old object and holds plain numbers; setMid
        // then refits from it.
        if (getCenter() != null) {
            double midTheta = Conversions.deg2rad(0.5*theta + theta0);
            double[] m = calcPointAtAngle(midTheta, false);
            setMid(new ValuePoint2D(m[0], m[1], this.end.getParser()));
        }
        // For a straight segment, mid is instead put halfway along end, overriding any point set
        // above.
        if (isCollinear()){
            // put the midpoint halfway along the line
         double[] m = new double[]{end.getPt()[0]*0.5, end.getPt()[1]*0.5};
         setMid(new ValuePoint2D(m[0], m[1], this.end.getParser()));
        }        
    }
    
    @Override
    public boolean isCCW(){
        // A zero sweep counts as counterclockwise.
        return theta>=0;
    }

    /**
     * t is in radians, measured at the center; the result is in local coordinates.
     */
    private double[] calcPointAtAngle(double t, boolean doThetaRecalc){
        double r = getRadiusD(doThetaRecalc);
        double pt[] = new double[] {r*Math.cos(t), r*Math.sin(t)};
        return VecMath.add(pt, getCenter());
    }

    @Override
    public double[] getPointAlongSegment(double d){
        // For a straight segment d is a distance along the end direction; for an arc it is degrees
        // added to theta0 in the direction of travel.
        if (isCollinear()){
            return VecMath.nScale(getEnd().getPt(),d);
        }
        double angle = Math.toRadians(isCCW() ? theta0+d : theta0-d);
        return calcPointAtAngle(angle, true);
    }

    @Override
    public boolean approxEquals(PathSegment other) {
        // Beyond the superclass check, it compares the cached centers, both angles modulo 360
        // within 1e-5, and the mid points.
        if (!super.approxEquals(other)) return false;
        ArcSegment arc = (ArcSegment) other;
        return VecMath.equal2D(center, arc.center)
                && ScalarMath.equalMod360(theta0, arc.theta0, 1e-5)
                && ScalarMath.equalMod360(theta, arc.theta, 1e-5)
                && VecMath.equal2D(this.mid.getPt(),arc.mid.getPt());
    }


    @Override
    public List<double[]> getImportantVerts(double[] offset){
        // Returns control points, not the curve: start, mid and end shifted by offset.
        List<double[]> verts = new ArrayList<double[]>();
        verts.add(new double[]{offset[0],offset[1]});

        verts.add(new double[]{offset[0]+this.mid.getX().getVal(),offset[1]+this.mid.getY().getVal()});
        verts.add(new double[]{offset[0]+this.end.getX().getVal(),offset[1]+this.end.getY().getVal()});
        return verts;
    }

    @Override
    public List<double[]> getVertices(double[] offset) {
        // Polyline approximation from the cached angles and a freshly refitted radius.
        return getVerticesForArc(offset, theta0, theta, getRadiusD(true));
    }

    /**
     * Get the vertices for a 3d uv curve
     * @param theta0 the starting angle of the uv curve (deg)
     * @param theta the amount of rotation of the curve (deg)
     * @param r the radius of the uv curve
     * @param lineThickness the thickness of the line determines the interior and exterior radii
     * @return the list of uv vertices that describe the curve
     */
    public List<double[]> get3DVerticesForArc(double theta0, double theta, double r, double lineThickness) {
        // The point count is chosen from r by Circle.pointsInCircle.
        return get3DVerticesForArc(theta0, theta, r, lineThickness, Circle.pointsInCircle(r));
    }

    public List<double[]> get3DVerticesForArc(double theta0, double theta, double r, double lineThickness, int npts) {
        // Radii come from the segment's own refitted radius, plus and minus half the thickness.
        // The outer edge runs from start to end and the inner edge from end back to start, so
        // together they trace the band's outline in order.
        double outerRadius = getRadiusD(true) + lineThickness/2.0;
        double innerRadius = getRadiusD(true) - lineThickness/2.0;
        List<double[]> verts = getVerticesForArc(new double[]{0, 0,0}, theta0, theta, outerRadius, npts);
        verts.addAll(getVerticesForArc(new double[]{0, 0,0}, theta0+theta, -theta, innerRadius, npts));
        return verts;
    }

    private List<double[]> getVerticesForArc(double[] offset, double theta0, double theta, double r) {
        return getVerticesForArc(offset, theta0, theta, r, Circle.pointsInCircle(r));
    }

    /**
     * Builds a polyline: an exact first vertex at theta0, then vertices every 2*pi/npts turning
     * the same way as theta, then an exact last vertex at theta0+theta. Example: npts 36 and theta
     * 95 degrees give a 10-degree step and nAng 9, so intermediates lie 10 to 80 degrees past
     * theta0, 10 vertices in all.
     */
    private List<double[]> getVerticesForArc(double[] offset, double theta0, double theta, double r, int npts) {
        double[] e = getEnd().getPt();
        List<double[]> verts;
        // Only x and y of offset are used, so 3-element offsets such as those from
        // get3DVerticesForArc also work.
        double[] offset2D = Arrays.copyOf(offset,2);

        // A straight segment is just its two end points.
        if (isCollinear()){
            verts = Arrays.asList(offset2D, VecMath.add(offset2D, e));
        }
        else {
            double radius = r;
            double[] offsetCenter = VecMath.add(offset2D, getCenter());

            // Column vector (r,0,0) in 3x3 homogeneous form; each step below rotates it further
            // rather than recomputing sines and cosines.
            double[][]tmp = {{radius},
                {0},
                {0}};

            double theta0InRadians = Conversions.deg2rad(theta0);
            double thetaInRadians = Conversions.deg2rad(theta);

            verts = new ArrayList<double[]>(npts+1);
            double[][]R = {{Math.cos(theta0InRadians),-Math.sin(theta0InRadians),0},
                {Math.sin(theta0InRadians),Math.cos(theta0InRadians),0},
                {0,0,1}};
            tmp = MatrixMath.multiply(R, tmp);
            double[] vert = new double[]{tmp[0][0]+offsetCenter[0],tmp[1][0]+offsetCenter[1]};
            verts.add(vert);

            double dAng = 2*Math.PI/npts;
            // Stepping with the sign of theta keeps nAng = floor(theta / dAng) non-negative.
            if (thetaInRadians<0) dAng=-dAng;

            R = new double[][]{{Math.cos(dAng),-Math.sin(dAng),0},
                {Math.sin(dAng),Math.cos(dAng),0},
                {0,0,1}};

            int nAng = (int) Math.floor(thetaInRadians/dAng);
            // Starts at 1 because vertex 0 is the start and stops below nAng; the end point is
            // added separately after the loop.
            for (int i=1;i<nAng;i++){
                tmp = MatrixMath.multiply(R,tmp);
                vert = new double[]{tmp[0][0]+offsetCenter[0],tmp[1][0]+offsetCenter[1]};
                verts.add(vert);
            }

            // Computed directly rather than by rotation, so the last vertex carries no accumulated
            // error and lands on theta0+theta even when theta is not a multiple of the step.
            vert = new double[]{radius*Math.cos(thetaInRadians+theta0InRadians)+offsetCenter[0],
                    radius*Math.sin(thetaInRadians+theta0InRadians)+offsetCenter[1]};
            verts.add(vert);
        }

        return verts;
    }

    @Override
    public double[] addToGP(Path2D.Double gp, double[] offset){
        double x2, y2;
        x2 = getEnd().getX().getVal() + offset[0];
        y2 = getEnd().getY().getVal() + offset[1];
        // Any non-straight segment, full arcs included, appends an Arc2D; connect=true turns its
        // initial move into a line from the current point.
        if (fullArc || !isCollinear()){
            // Uses the cached radius without refitting.
            gp.append(getArc2D(offset, getRadiusD(false)), true);
        }
        else {
            gp.lineTo(x2, y2);
        }

        // Returns the end in offset coordinates, the start point for the next segment.
        return new double[]{x2,y2};
    }

    @Override
    public double[] addToRect(Rectangle2D rect, double[] offset){
        double x2, y2;
        x2 = getEnd().getX().getVal() + offset[0];
        y2 = getEnd().getY().getVal() + offset[1];
        // Grows rect by the arc's bounding box, or, for a straight segment, by the box spanned by
        // start and end.
        if (fullArc || !isCollinear()){
        	rect.setRect(rect.createUnion(getArc2D(offset, getRadiusD(true)).getBounds2D()));    
        }
        else {
            rect.setRect(rect.createUnion(new Rectangle2D.Double(Math.min(offset[0], x2), Math.min(offset[1], y2), Math.abs(x2-offset[0]), Math.abs(y2-offset[1]))));
        }
        return new double[]{x2,y2};
    }

    /**
     * Arc2D angles turn toward negative y, the opposite sense to the angles here, so start and
     * extent are both negated; adding 360 keeps the start positive for theta0 in [0,360).
     */
    public Arc2D.Double getArc2D(double[] offset, double r){
        double[] c = getCenter();
        double angExt = -1*this.theta;
        double angSt = -theta0 + 360.0;
        Arc2D.Double arc = new Arc2D.Double();
        arc.setArcByCenter(c[0]+offset[0], c[1]+offset[1], r, angSt, angExt, Arc2D.OPEN);
        return arc;
    }
    
    /**
     * The same circle traversed from end back to start: the start angle is the negated end angle
     * theta0+theta, and the extent is +theta.
     */
    public Arc2D.Double getReverseArc2D(double[] offset, double r){
        double[] c = getCenter();
        double th = this.theta;
        double th0 = -theta0 + 360.0 - theta;
        Arc2D.Double arc = new Arc2D.Double();
        arc.setArcByCenter(c[0]+offset[0], c[1]+offset[1], r, th0, th, Arc2D.OPEN);
        return arc;
    }

    /**
     * Appends a relative SVG path command: l to the end for a straight segment; otherwise a, with
     * equal radii, rotation 0, the large-arc flag for sweeps beyond 180 degrees and the sweep flag
     * for positive theta. Locale.ROOT keeps the decimal separator a period in every locale.
     */
    @Override
    public void addToSVG(StringBuilder pathStr){
        double x2, y2;
        x2 = getEnd().getX().getVal();
        y2 = getEnd().getY().getVal();
        if (isCollinear()){
            pathStr.append(" l ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", x2));
            pathStr.append(" ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", y2));
        }
        else {
            boolean largeArc = Math.abs(getTheta())>180 ? true : false;
            boolean sweepFlag = getTheta()>0 ? true : false;
            pathStr.append(" a ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", getRadiusD(true)));
            pathStr.append(" ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", getRadiusD(true)));
            pathStr.append(" 0 ");
            pathStr.append(largeArc ? 1:0);
            pathStr.append(" ");
            pathStr.append(sweepFlag ? 1:0);
            pathStr.append(" ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", x2));
            pathStr.append(" ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", y2));
        }
    }

    @Override
    public void scale(double xs, double ys) {
        getEnd().getY().scale(ys);
        getMid().getY().scale(ys);
        getEnd().getX().scale(xs);
        getMid().getX().scale(xs);
        recalcThetas();
    }

    @Override
    public void reflectX() {
        // Negates x of both control points and refits; the mirror image turns the sweep the other
        // way.
        end.getX().setValStr(-end.getX().getVal());
        mid.getX().setValStr(-mid.getX().getVal());
        recalcThetas();
    }

    @Override
    public void reflectY() {
        end.getY().setValStr(-end.getY().getVal());
        mid.getY().setValStr(-mid.getY().getVal());
        recalcThetas();
    }

    @Override
    public void reverse() {
        // The reversed arc starts at the old end. Relative to it, the new end is -end and the new
        // mid is oldMid - end; mid is copied first because end changes before it is used. Example:
        // end (2,0) and mid (1,1) become end (-2,0) and mid (-1,1).
        double[]oldMid = new double[]{mid.getPt()[0],mid.getPt()[1]};
        end.getX().setValStr(-end.getX().getVal());
        end.getY().setValStr(-end.getY().getVal());
        double[] m = VecMath.add(end.getPt(), oldMid);
        mid.getX().setValStr(m[0]);
        mid.getY().setValStr(m[1]);
        recalcThetas();
    }

    @Override
    public void rotate(double angle) {

        mid.rotate(angle);
        end.rotate(angle);
        recalcThetas();
    }


    @Override
    public double[] getTangentVec(double[] pt) {
        // Unit radial vector at pt, turned a quarter turn in the direction of travel, which gives
        // the tangent there for a point on the circle.
        double[] c = getCenter();
        double[] v = VecMath.normalize(VecMath.subtract(pt, c));
        if (this.isCCW()) {
            v = VecMath.apply2DRotationDegrees(90, v);
        }
        else {
            v = VecMath.apply2DRotationDegrees(-90,v);
        }
        return v;
    }


    @Override
    public boolean isViewableFrom(double[] normalDir) {
        // viewable if the angle between the center-to-mid vector and the
        // normal direction lies strictly within +-90 degrees
        double[] centerToMid = VecMath.subtract(getMid().getPt(), center);
        // Reads the center field without refitting, so it relies on an earlier fit.
        double delta = VecMath.angle2D180(centerToMid, normalDir);
        return ScalarMath.liesInOpenInterval(delta, -90, 90);
    }


    @Override
    public List<Selectable2D> makeDraggables() {
        // Adds a handle for mid and one for the whole arc to the handles from the superclass.
        List<Selectable2D> draggables = super.makeDraggables();

        DraggablePathSegmentMidPt dmp = new DraggablePathSegmentMidPt(this);
        draggables.add(dmp);

        Selectable2D arcSegment = new DraggableArcSegment(this);
        draggables.add(arcSegment);

        return draggables;
    }



    @Override
    public boolean duplicates(PathSegment ps) {
        // True only when both are arcs with all four points present and both end and mid duplicate
        // their counterparts.
        if (ps instanceof ArcSegment) {
            ArcSegment as = (ArcSegment) ps;
            if (end != null && mid != null && as.end != null && as.mid != null) {
                return end.duplicates(as.end) && mid.duplicates(as.mid);
            }
        }
        return false;
    }


    @Override
    public CircularArcSegmentAbsolute makeAbsoluteSegment() {
        return new CircularArcSegmentAbsolute(this);
    }

    @Override
    public double pathLength() {
        // Arc length is r times the sweep in radians, so it carries theta's sign: r 2 and theta
        // -90 give about -3.14.
        return this.getRadiusD(true)*Math.toRadians(theta);
    }

    @Override
    public PathSegment copy() {
        return new ArcSegment(this);
    }


    @Override
    public void onParserModified(Parser p) {
        // Formulas in end or mid may evaluate differently after a parser change, so the circle is
        // refitted.
        recalcThetas();

    }

    @Override
    public boolean deferRecalcToLast() {
        return false;
    }

    @Override
    public String toString() {
        String s = "  arc:    mid = ("+getMid().getPt()[0]+","+getMid().getPt()[1]+")" + "\n" + 
                   "         end = ("+getEnd().getPt()[0]+","+getEnd().getPt()[1]+")";
        if (getSegType() != null) s += "  (" +getSegType() + ")";
        return s;
    }

    @Override
    public boolean isArc() {
        return true;
    }

    @Override
    public SolidPathSegment_v1.GEOMETRIC_SEG_TYPE getGeometricSegType() {
        return SolidPathSegment_v1.GEOMETRIC_SEG_TYPE.CIRCULAR_ARC;
    }


    /**
     * Calculates the center of a circle of the given radius passing through two points.
     * Returns {0, 0} if no such circle exists.
     *
     * @param P2         first point
     * @param P1         second point
     * @param Radius     signed radius; negative for clockwise
     * @param CCW        counterclockwise flag
     * @return           the center of the circle
     */
    public static double[] arcCenter(double[] P2, double[] P1, Double Radius, boolean CCW) {
        double Angle = 0;
        double AdditionalAngle = 0;
        double L1 = 0;
        double L2 = 0;
        double Diff = 0;
        // How far the radius may fall short of half the chord before the circle is rejected.
        double AllowedError = 0.002;
        double T1[];
        double T2[];
        double[] Center = {0, 0};

        // getting T1,T2 which ONLY depend on CCW
        if (CCW) {
            // T1 is the point the center is measured from: the first argument when CCW is set,
            // otherwise the second.
            T1 = new double[] {P2[0], P2[1]};
            T2 = new double[] {P1[0], P1[1]};
        } else {
            T2 = new double[] {P2[0], P2[1]};
            T1 = new double[] {P1[0], P1[1]};
        }

        // Direction from T1 to T2 in radians, between 0 and 2*pi.
        Angle = calculateAngle(T1, T2);

        // half the line length from T2 to T1
        L1 = pointDistance(T1, T2) / 2.0;

        // Check whether or not a circle is actually possible with a given radius
        Diff = L1 - Math.abs(Radius.doubleValue());

        // if the difference is greater than AllowedError the circle is impossible
        if ((Math.abs(Radius.doubleValue()) < L1) && (Diff > AllowedError)) {
            // No circle of this radius reaches both points, so the {0,0} initial value is
            // returned.
            return Center;
        } else {

            // Creates a right-triangle and the center of the circle lies on the vertex
            L2 = Math.sqrt(Math.abs(Math.pow(Radius.doubleValue(), 2.0) - Math.pow(L1, 2.0)));

            // L1 and L2 are the legs of a right triangle with hypotenuse |Radius|, so
            // AdditionalAngle is the angle at T1 between the chord and the line to the center. The
            // abs lets a radius just inside the tolerance give a nearly flat triangle; L1 = 0
            // gives a right angle.
            AdditionalAngle = (L1 == 0) ? (Math.PI / 2.0) : Math.atan(L2 / L1);

            //clockwise
            if (Radius < 0) {
                // The sign of Radius, not CCW, picks the side of the chord the center lies on.
                Angle = Angle - AdditionalAngle;
            }

            //counterclockwise
            else {
                Angle = Angle + AdditionalAngle;
            }

            // The center lies |Radius| from T1 along the turned direction. Example: T1 (0,0), T2
            // (2,0) and Radius sqrt(2) give Angle 0, L1 1, L2 1, AdditionalAngle pi/4 and center
            // (1,1); Radius -sqrt(2) gives (1,-1).
            Center = new double[] {T1[0] + Math.abs(Radius.doubleValue()) * Math.cos(Angle), T1[1] + Math.abs(Radius.doubleValue()) * Math.sin(Angle)};
            return Center;
        }
    }

    /**
     * Calculates the angle from P1 to P2
     *
     * @param P1          start point
     * @param P2          end point
     * @return            the angle in radians, between 0 and 2 Pi
     */
    public static double calculateAngle(double[] P1, double[] P2) {
        double Angle = 0.0;
        // Compares array references, so equal values held in separate arrays fall through to the
        // vertical case below and give pi/2.
        if (P1 == P2) {
            return 0;
        }
        if (P1[0] == P2[0]) {
            //parallel with Y axis
            Angle = Math.PI / 2;
            if (P1[1] > P2[1]) {
                Angle = Angle + Math.PI;
            }
        } else if (P1[1] == P2[1]) {
            //parallel with X axis
            Angle = 0;
            if (P1[0] > P2[0]) {
                Angle = Angle + Math.PI;
            }
        } else {
            //acute angle between 0 and Pi/2 from X axis to P1->P2 line
            Angle = Math.atan(Math.abs((P2[1] - P1[1]) / (P2[0] - P1[0])));
            // atan of the absolute slope gives the acute angle, and the signs of the differences
            // place it in its quadrant. Example: P1 (0,0) and P2 (-1,1) give pi/4, which quadrant
            // 2 turns into 3pi/4.
            if ((P1[0] > P2[0]) && (P1[1] < P2[1])) {
                //quad 2
                Angle = Math.PI - Angle;
            } else if ((P1[0] > P2[0]) && (P1[1] > P2[1])) {
                //quad 3
                Angle = Angle + Math.PI;
            } else if ((P1[0] < P2[0]) && (P1[1] > P2[1])) {
                //quad 4
                Angle = 2 * Math.PI - Angle;
            }
        }
        return Angle;
    }

    public static double pointDistance(double[] P1, double[] P2) {
        return (Math.sqrt(Math.pow(P2[0]-P1[0], 2) + Math.pow(P2[1]-P1[1], 2)));
    }



    /**
     * calculates the midpoint on an arc, given the endpoints and radius.
     * The midpoint will lie on the orthogonal bisector of the chord, lying
     * between the endpoints
     *
     * @param P1              endpoint1
     * @param P2              endpoint2
     * @param Radius          radius
     * @param CCW             counterclockwise flag
     * @return                the midpoint of the arc connecting the given endpoints
     */
    public static double[] calcMidPt(double[] P1, double[] P2, Double Radius, boolean CCW) {
        double[] mid;
        double[] center = arcCenter(P1,P2,Radius,CCW);
        double[] v1 = VecMath.subtract(P1,center);
        double[] v2 = VecMath.subtract(P2,center);
        // The chord from P1 to P2, turned a quarter turn in the direction set by CCW and scaled to
        // the radius, points from the center along the chord's perpendicular bisector, so adding
        // it to the center lands on the circle between the ends.
        double[] chord = VecMath.subtract(v2,v1);
        if (CCW)
            mid = VecMath.nScale(VecMath.apply2DRotationDegrees(-90,chord),VecMath.magnitude(v1));
        else
            mid = VecMath.nScale(VecMath.apply2DRotationDegrees(90,chord),VecMath.magnitude(v1));
        mid = VecMath.add(center,mid);

        return mid;
    }

    @Override
    public NondegenerateConic makeConic() {
        // Uses the cached radius and center field without refitting.
        double r = getRadiusD(false);
        double cx = center[0], cy = center[1];
        return new com.melrivel.geom.twodimensional.Circle(r, cx, cy);
    }

    @Override
    public boolean isOnPathSegment(double[] point) {
        point = new double[] {point[0], point[1]};
        // A point the superclass accepts counts at once; otherwise it must lie on the circle
        // within Constants.eps and within the swept angle.
        if (super.isOnPathSegment(point)) return true;

        double[] c = getCenter();
        double[] arcStart = VecMath.subtract( new double[]{0,0}, c);
        double[] arcMid =   VecMath.subtract( getMid().getPt(), c);
        double[] arcEnd =   VecMath.subtract( getEnd().getPt(), c);

        double r = VecMath.magnitude(arcStart);
        double[] pt = VecMath.subtract(point, c);

        // see if within radius of arc
        if (Math.abs(VecMath.magnitude(pt) - r) > Constants.eps) return false;
        double x = pt[0];
        double y = pt[1];

        // calculate the start, mid and end angles
        double thetaStart = Math.atan2(arcStart[1], arcStart[0]);
        double thetaMid = Math.atan2(arcMid[1], arcMid[0]);
        double thetaEnd;

        if (isFullArc()) {
            // A full arc's end angle is one whole turn past the start, so every angle falls
            // inside.
            thetaEnd = thetaStart + 2 * Math.PI;
        } else {
            thetaEnd = Math.atan2(arcEnd[1], arcEnd[0]);
        }

        // calculate the angle of the point compared to the start angle
        double phi = Math.atan2(y, x);

        // check if point lies in the arc
        boolean intersects = false;
        // The arc is taken as counterclockwise when the counterclockwise turns from start to mid
        // and from mid to end add up to the direct counterclockwise turn from start to end. The
        // point is then inside if its counterclockwise offset from the start does not exceed the
        // end's; the clockwise branch compares clockwise offsets instead.
        if ((isFullArc())
                || (Math.abs(VecMath.subtractRadianThetasCCW(thetaMid, thetaStart) + VecMath.subtractRadianThetasCCW(thetaEnd, thetaMid) - VecMath.subtractRadianThetasCCW(thetaEnd, thetaStart)) < Constants.eps)) {
            // counterclockwise arc
            if (VecMath.subtractRadianThetasCCW(phi, thetaStart) - VecMath.subtractRadianThetasCCW(thetaEnd, thetaStart) < Constants.eps) {
                intersects = true;
            }
        } else {
            // clockwise arc
            if ((Math.abs(VecMath.subtractRadianThetasCW(phi, thetaStart)) - (Math.abs(VecMath.subtractRadianThetasCW(thetaEnd, thetaStart)))) < Constants.eps) {
                intersects = true;
            }

        }
        return intersects;
    }
    
    @Override
    public boolean isOnPathSegment(double[] point, double tolerance) {
        point = new double[] {point[0], point[1]};
        // Same test as the one-argument overload; tolerance reaches only the superclass check, and
        // the circle and angle tests still use Constants.eps.
        if (super.isOnPathSegment(point,tolerance)) return true;

        double[] c = getCenter();
        double[] arcStart = VecMath.subtract( new double[]{0,0}, c);
        double[] arcMid =   VecMath.subtract( getMid().getPt(), c);
        double[] arcEnd =   VecMath.subtract( getEnd().getPt(), c);

        double r = VecMath.magnitude(arcStart);
        double[] pt = VecMath.subtract(point, c);

        // see if within radius of arc
        if (Math.abs(VecMath.magnitude(pt) - r) > Constants.eps) return false;
        double x = pt[0];
        double y = pt[1];

        // calculate the start, mid and end angles
        double thetaStart = Math.atan2(arcStart[1], arcStart[0]);
        double thetaMid = Math.atan2(arcMid[1], arcMid[0]);
        double thetaEnd;

        if (isFullArc()) {
            thetaEnd = thetaStart + 2 * Math.PI;
        } else {
            thetaEnd = Math.atan2(arcEnd[1], arcEnd[0]);
        }

        // calculate the angle of the point compared to the start angle
        double phi = Math.atan2(y, x);

        // check if point lies in the arc
        boolean intersects = false;
        if ((isFullArc())
                || (Math.abs(VecMath.subtractRadianThetasCCW(thetaMid, thetaStart) + VecMath.subtractRadianThetasCCW(thetaEnd, thetaMid) - VecMath.subtractRadianThetasCCW(thetaEnd, thetaStart)) < Constants.eps)) {
            // counterclockwise arc
            if (VecMath.subtractRadianThetasCCW(phi, thetaStart) - VecMath.subtractRadianThetasCCW(thetaEnd, thetaStart) < Constants.eps) {
                intersects = true;
            }
        } else {
            // clockwise arc
            if ((Math.abs(VecMath.subtractRadianThetasCW(phi, thetaStart)) - (Math.abs(VecMath.subtractRadianThetasCW(thetaEnd, thetaStart)))) < Constants.eps) {
                intersects = true;
            }

        }
        return intersects;
    }   

    @Override
    public Extrema2D getExtrema2D(){
        // Candidates are start, end and mid, plus each of the circle's east, north, west and south
        // points that falls within the sweep from theta0 to theta0+theta (0.01 tolerance), since
        // only those can push the box past the three points.
        if (ValuePoint2D.validate(end) && ValuePoint2D.validate(mid)){
            double[] c = getCenter();
            double r = getRadiusD(true);
            double[] east=  new double[]{r,0}, north = new double[]{0,r},
                    west= new double[]{-r,0}, south = new double[]{0,-r};
            boolean ccw = isCCW();

            ListOfPoints extremaPts = new ListOfPoints();

            extremaPts.addPoint(new double[]{0,0});
            extremaPts.addPoint(end.getPt());
            extremaPts.addPoint(mid.getPt());

            double t0 = theta0;
            double t1 = theta0+theta;
            double tolerance = 0.01;

            if (VecMath.isBetween2DInDegrees(east, t0,t1, ccw, tolerance))
                extremaPts.addPoint(VecMath.add(east, c));
            if (VecMath.isBetween2DInDegrees(north, t0,t1, ccw, tolerance))
                extremaPts.addPoint(VecMath.add(north, c));
            if (VecMath.isBetween2DInDegrees(west, t0,t1, ccw, tolerance))
                extremaPts.addPoint(VecMath.add(west, c));
            if (VecMath.isBetween2DInDegrees(south, t0,t1, ccw, tolerance))
                extremaPts.addPoint(VecMath.add(south, c));

            Extrema2D extrema = new Extrema2D();
            extrema.calcExtremaFor(extremaPts.getDistinctPointList());
            return extrema;
        }

        // Without valid points the error is logged and fixed extrema are returned instead of
        // throwing.
        Logger.getInstance().addEntry("error","End and mid not valid yet!");
        return new Extrema2D(0,0,1,1);
    }

    @Override
    protected ListOfPoints calcLocalSnapPts() {
        ListOfPoints boundingPts = new ListOfPoints();
        if (ValuePoint2D.validate(end) && ValuePoint2D.validate(mid)){
            // Full arcs snap to the corners of their bounding box and straight segments use the
            // superclass points. Other arcs offer the center, start and end, plus either the
            // tangent intersection, for sweeps up to 90 degrees, or mid.
            if (fullArc) return calcLocalSnapPtsForFullArc();
            if (isCollinear()) return super.calcLocalSnapPts();
            double[] c = getCenter();
            double[] s = new double[] {0.0, 0.0};
            double[] e = end.getPt();
            boundingPts.addPoint(c);
            boundingPts.addPoint(s);
            boundingPts.addPoint(e);
            if (addTangentSnapPt()) 
                boundingPts.addPoint(calcTangentPoint());
            else
                boundingPts.addPoint(mid.getPt());
        }
        else{
            Logger.getInstance().addEntry("error","End and mid not valid yet!");
        }
        return boundingPts;
    }

    private boolean addTangentSnapPt() {
        // True when the sweep's magnitude is at most 90 degrees, with Constants.eps tolerance.
        return ScalarMath.lessThanEqual(Math.abs(theta), 90.0, Constants.eps);
    }

    /**
     * Point where the tangents at start and end meet, at r*tan(theta/2) from the start along the
     * start tangent; the sign flip for clockwise arcs keeps that distance positive along the
     * direction of travel. Example: r 1 and theta 90 give distance 1.
     */
    public double[] calcTangentPoint() {
        double[] tangentStart = getTangentVec(new double[]{0,0});
        double distToTangent = this.getRadiusD(false) * Math.tan(Conversions.deg2rad(theta)/2.0);
        double[] tangentPoint = VecMath.scale(tangentStart, isCCW() ? distToTangent : -distToTangent);
        return tangentPoint;
    }

    private ListOfPoints calcLocalSnapPtsForFullArc() {
    	ListOfPoints pts = new ListOfPoints();

    	// the four corners of the bounding rectangle
        Rectangle2D.Double r = getBounds2D();

        pts.addPoint(new double[]{r.x, r.y});
        pts.addPoint(new double[]{r.x + r.width, r.y});
        pts.addPoint(new double[]{r.x + r.width, r.y + r.height});
        pts.addPoint(new double[]{r.x, r.y + r.height});
    	
    	return pts;
    }

    /**
     * This should be called when this segment is removed from the parent
     * path.  It handles unlistening.
     */
    @Override
    void removeFromParser() {
        super.removeFromParser();
        // Mid holds its own parser registration, so it is detached as well.
        if (null != mid) mid.removeFromParser();
    }
}
