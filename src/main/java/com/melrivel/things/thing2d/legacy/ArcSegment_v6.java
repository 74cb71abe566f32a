package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This represents one segment of a composite path.
 */
public class ArcSegment_v6 extends PathSegment_v6 implements ParserChangedListener, HasRadius {

    /* Implementation notes.  The arc is represented by the one point
     * on it and the end point; the start is the local origin.  */
    private ValuePoint2D mid; // The point on the arc
    private double theta; // the total rotation of the arc (has sign)
    private double theta0;
    private double[] center;

    @Override
    protected boolean extraValidation() {
        return ValuePoint2D.validate(mid);
    }

    // Standard getters and setters
    public ValuePoint2D getMid() {
        return mid;
    }

    public void setMid(ValuePoint2D mid) {
        this.mid = mid;
        recalcThetas();
    }

    public void setMid(double x, double y) {
        getMid().getX().setValStr(x);
        getMid().getY().setValStr(y);
        recalcThetas();
    }

    public void setMid(String x, String y) throws BadFormulaException {
        getMid().getX().setValStr(x);
        getMid().getY().setValStr(y);
        recalcThetas();
    }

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

    /**
     * Gives the total signed angle spanned by the arc, in degrees, in the
     * range -360 to 360.
     *
     * @return The total angle spanned by the arc
     */
    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
        if (getCenter() != null) {
            // The new end lies on the existing circle at theta0 + theta. The mid is first moved to
            // half the new sweep, so setEnd recomputes the angles the same way round.
            double endTheta = Conversions.deg2rad(this.theta + this.theta0);
            double rad = VecMath.magnitude(center);
            double x = rad * Math.cos(endTheta) + center[0];
            double y = rad * Math.sin(endTheta) + center[1];
            double[] newEnd = {x, y};
            recalcMid();
            setEnd(new ValuePoint2D(newEnd[0], newEnd[1], end.getParser()));
        }
    }

    public void setTheta0(double theta0, ValuePoint2D pt) {
        if (getCenter() != null) {
            // This assumes that the segment order has been recalculated and the theta0 moved
            // appropriately.
            double rad = VecMath.magnitude(center);
            double xOld = rad * Math.cos(Conversions.deg2rad(this.theta0)) + center[0];
            double yOld = rad * Math.sin(Conversions.deg2rad(this.theta0)) + center[1];
            double x = rad * Math.cos(Conversions.deg2rad(theta0)) + center[0];
            double y = rad * Math.sin(Conversions.deg2rad(theta0)) + center[1];
            double deltaX = x - xOld;
            double deltaY = y - yOld;
            pt.getX().addInPlace(deltaX);
            pt.getY().addInPlace(deltaY);
            // The center is stored relative to the local start, so moving pt by +delta means the
            // center moves by -delta in this frame.
            center[0] -= deltaX;
            center[1] -= deltaY;
            double endX = rad * Math.cos(Conversions.deg2rad(this.theta0 + theta)) + center[0];
            double endY = rad * Math.sin(Conversions.deg2rad(this.theta0 + theta)) + center[1];
            getEnd().getX().setValStr(endX);
            getEnd().getY().setValStr(endY);
            // The end stays where it was, so the sweep shrinks by what the start moved on.
            theta -= theta0 - this.theta0;
            this.theta0 = theta0;
            recalcMid();
        }
    }

    public double getTheta0() {
        return theta0;
    }

    /**
     * Arcs need at least 3 pieces, so a smaller requested number is raised
     * to 3.
     */
    @Override
    public int getPreferredPieces(int num) {
        if (num < 3) {
            return 3;
        } else {
            return num;
        }
    }

    @Override
    public void setParser(Parser p) {
        super.setParser(p);
        // Every setter ends in recalcThetas so that center, theta0 and theta always follow mid and
        // end.
        if (mid != null) {
            mid.setParser(p);
        }
        recalcThetas();
    }

    public double[] getCenter() {
        // The center is worked out lazily. It stays null for a collinear or incomplete segment.
        if (center == null) {
            recalcThetas();
        }
        return center;
    }

    public void setCenter(double[] center) {
        this.center = center;
        recalcMid();
    }

    // Methods for HasRadius
    @Override
    public double getRadiusD(boolean doThetaRecalc) {
        if (doThetaRecalc) {
            recalcThetas();
        }
        if (center != null) {
            return VecMath.magnitude(center);
        }
        return 0;
    }

    @Override
    public void setRadiusD(double val) {
        recalcThetas();
        /*
         * Calculate a new center for the arc based on the chord's start and end
         * points and the radius val
         */
        double r = val;
        double[] p0 = {0, 0};
        double[] p1 = getEnd().getPt();

        double[] sumP0P1 = VecMath.add(p0, p1);
        double[] mp = {sumP0P1[0] / 2, sumP0P1[1] / 2};
        // The new center stays on the same side of the chord as the old one, along the line from
        // the chord midpoint to the old center. This needs a center, so it fails for a collinear
        // arc.
        double[] vC = VecMath.normalize(VecMath.subtract(center, mp));
        double b = VecMath.magnitude(mp);
        // b is half the chord length, because the start is the origin. If r is below b, the square
        // root is NaN and the center becomes NaN. Example: end (2,0) and r = 2 gives b = 1 and h =
        // sqrt(3).
        double h = Math.sqrt(r * r - b * b);
        double[] vH = VecMath.scale(vC, h);
        double[] newCenter = VecMath.add(vH, mp);

        center = newCenter;
        recalcMid();
    }

    /**
     * Retrieves the local coordinates of the middle point of the arc and of
     * the end point of the path.
     *
     * @return An array of important points for movement relative to the origin
     * of the path.
     */
    @Override
    public List<double[]> getImportantPoints() {
        List<double[]> points = new ArrayList<>();

        // The middle of the arc sits at half the signed sweep past the start angle, so it stays
        // correct for either direction.
        double tnew = theta0 + theta / 2;
        double[] pt = {Math.cos(Math.toRadians(tnew)) * getRadiusD(true), Math.sin(Math.toRadians(tnew)) * getRadiusD(true)};
        points.add(getLocalAbsolute(VecMath.add(center, pt)));
        points.add(getLocalAbsolute(end.getPt()));
        return points;
    }

    public ArcSegment_v6() {
        // setEnd(null) and setMid(null) leave the angles and center unset, because recalcThetas
        // needs both points.
        super();
        setNext(null);
        setPrev(null);
        setEnd(null);
        setMid(null);
    }

    public ArcSegment_v6(ValuePoint2D pend, ValuePoint2D pmid) {
        super();
        setEnd(pend);
        setMid(pmid);
        setNext(null);
        setPrev(null);
    }

    public ArcSegment_v6(Value xend, Value yend, Value xmid, Value ymid) {
        super();
        setEnd(new ValuePoint2D(xend, yend));
        setMid(new ValuePoint2D(xmid, ymid));
        setNext(null);
        setPrev(null);
    }

    public ArcSegment_v6(String xend, String yend, String xmid, String ymid, Parser p) throws BadFormulaException {
        super();
        setEnd(new ValuePoint2D(xend, yend, p));
        setMid(new ValuePoint2D(xmid, ymid, p));
        setNext(null);
        setPrev(null);
    }

    public ArcSegment_v6(double xend, double yend, double xmid, double ymid, Parser p) {
        super();
        setEnd(new ValuePoint2D(xend, yend, p));
        setMid(new ValuePoint2D(xmid, ymid, p));
        setNext(null);
        setPrev(null);
    }

    public ArcSegment_v6(ArcSegment_v6 as) {
        super();
        setEnd(new ValuePoint2D(as.getEnd()));
        setMid(new ValuePoint2D(as.getMid()));
        setNext(null);
        setPrev(null);
        if (as.getSegType() != null) {
            setSegType(as.getSegType());
        }
    }

    /**
     * Import variations
     */
    public static ArcSegment_v6 import3PtsV1(Element doc, Parser parser) {
        ArcSegment_v6 a = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D ptEnd = null, ptOn = null;
        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("PtEnd")) {
                    ptEnd = getPoint((Element) n, parser);
                } else if (n.getNodeName().equalsIgnoreCase("PtOn")) {
                    ptOn = getPoint((Element) n, parser);
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "arcSegment", "import3PtsV1", "bad import of a point");
            Logger.getInstance().addEntry("minor", "arcSegment", "import3PtsV1", doc.toString());
        }
        if (ptEnd != null && ptOn != null) {
            a = new ArcSegment_v6(ptEnd, ptOn);
        }
        // When import fails, a is null and null is still passed to addListener.
        parser.addListener(a);
        return a;
    }

    public static ArcSegment_v6 import3PtsV2(Element doc, Parser parser) {
        ArcSegment_v6 a = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D ptEnd = null, ptOn = null;
        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("PtEnd")) {
                    ptEnd = getPoint((Element) n, parser);
                } else if (n.getNodeName().equalsIgnoreCase("PtOn")) {
                    ptOn = getPoint((Element) n, parser);
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "arcSegment", "import3PtsV2", "bad import of a point");
            Logger.getInstance().addEntry("minor", "arcSegment", "import3PtsV2", doc.toString());
        }
        if (ptEnd != null && ptOn != null) {
            a = new ArcSegment_v6(ptEnd, ptOn);
        }
        parser.addListener(a);
        return a;
    }

    public static ArcSegment_v6 import3PtsV3(Element doc, Parser parser) {
        ArcSegment_v6 a = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D ptEnd = null, ptOn = null;
        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("PtEnd")) {
                    ptEnd = getPoint((Element) n, parser);
                } else if (n.getNodeName().equalsIgnoreCase("PtOn")) {
                    ptOn = getPoint((Element) n, parser);
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "arcSegment", "import3PtsV3", "bad import of a point");
            Logger.getInstance().addEntry("minor", "arcSegment", "import3PtsV3", doc.toString());
        }
        if (ptEnd != null && ptOn != null) {
            a = new ArcSegment_v6(ptEnd, ptOn);
        }
        parser.addListener(a);
        return a;
    }

    public static ArcSegment_v6 import3PtsV4(Element doc, Parser parser) {
        ArcSegment_v6 a = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D ptEnd = null, ptOn = null;
        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("PtEnd")) {
                    ptEnd = getPoint((Element) n, parser);
                } else if (n.getNodeName().equalsIgnoreCase("PtOn")) {
                    ptOn = getPoint((Element) n, parser);
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "arcSegment", new Object() {
            }.getClass().getEnclosingMethod().getName(), "bad import of a point");
            Logger.getInstance().addEntry("minor", "arcSegment", new Object() {
            }.getClass().getEnclosingMethod().getName(), doc.toString());
        }
        if (ptEnd != null && ptOn != null) {
            a = new ArcSegment_v6(ptEnd, ptOn);
        }
        parser.addListener(a);
        return a;
    }

    public static ArcSegment_v6 import3PtsV5(Element doc, Parser parser) throws BadFormulaException {
        ArcSegment_v6 a = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D ptEnd = null, ptOn = null;
        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("PtEnd")) {
                    ptEnd = getPoint((Element) n, parser);
                } else if (n.getNodeName().equalsIgnoreCase("PtOn")) {
                    ptOn = getPoint((Element) n, parser);
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "arcSegment", new Object() {
            }.getClass().getEnclosingMethod().getName(), "bad import of a point");
            Logger.getInstance().addEntry("minor", "arcSegment", new Object() {
            }.getClass().getEnclosingMethod().getName(), doc.toString());
            // Unlike the earlier variants, this one passes the formula error on to the caller
            // after logging it.
            throw ex;
        }
        if (ptEnd != null && ptOn != null) {
            a = new ArcSegment_v6(ptEnd, ptOn);
        }
        parser.addListener(a);
        return a;
    }

    @Override
    public ArcSegment upgradeFromV6() {
        return new ArcSegment(this);
    }

    /** some early format for arcs in old xml **/
    public static PathSegment_v6 importVer3PD(Element e, Parser p, int version) {
        NodeList nodes = e.getChildNodes();
        Element pt1El = null,  pt2El = null,  pt3El = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("pt1")) {
                pt1El = (Element) n;
            } else if (n.getNodeName().equals("pt2")) {
                pt2El = (Element) n;
            } else if (n.getNodeName().equals("pt3")) {
                pt3El = (Element) n;
            }
        }

        // pt3 is read without a null check, so an element with pt1 and pt2 but no pt3 throws.
        if (pt1El != null && pt2El != null) {
            double x1, y1, x2, y2, x3, y3;
            x1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("x")));
            y1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("y")));
            x2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("x")));
            y2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("y")));
            x3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("x")));
            y3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("y")));

            // Older versions: replace the third point by the middle of the arc through the three points
            if (version <= 714) {
                double[] v1 = {x1, y1}, v2 = {x2, y2}, v3 = {x3, y3};
                double m1 = (y2 - y1) / (x2 - x1);
                double m2 = (y3 - y2) / (x3 - x2);
                Double m1perp = (x1 - x2) / (y2 - y1);
                Double m2perp = (x2 - x3) / (y3 - y2);
                double d1 = VecMath.magnitude(VecMath.subtract(v2, v1));
                double d2 = VecMath.magnitude(VecMath.subtract(v3, v1));
                double d3 = VecMath.magnitude(VecMath.subtract(v3, v2));

                // Here the input is treated as degenerate: both bisectors are vertical, the chord
                // slopes are equal within eps, or two of the points coincide. In that case a line
                // to pt2 is returned.
                if ((m1perp.isInfinite() && m2perp.isInfinite()) || !(Math.abs(m1 - m2) > Constants.eps) || !(d1 > Constants.eps) || !(d2 > Constants.eps) || !(d3 > Constants.eps)) {
                    // degenerate points: fall back to a straight line to the second point
                    return new LineSegment_v6(x2 - x1, y2 - y1, p);
                } else {
                    double[] mid1 = VecMath.scale(VecMath.add(v1, v2), 0.5);
                    double[] mid2 = VecMath.scale(VecMath.add(v2, v3), 0.5);
                    double xc = 0, yc = 0;
                    // An infinite perpendicular slope means a horizontal chord, so its bisector is
                    // vertical at the chord midpoint's x, and the center's y comes from the other
                    // bisector.
                    if (m1perp.isInfinite()) {
                        xc = mid1[0];
                        yc = (m2perp * (xc - mid2[0])) + mid2[1];
                    } else if (m2perp.isInfinite()) {
                        xc = mid2[0];
                        yc = (m1perp * (xc - mid1[0])) + mid1[1];
                    } else {
                        xc = (((m1perp * mid1[0]) - mid1[1] - (m2perp * mid2[0]) + mid2[1]) / (m1perp - m2perp));
                        yc = (m1perp * (xc - mid1[0])) + mid1[1];
                    }
                    double[] vc = {xc, yc};
                    double r = VecMath.magnitude(VecMath.subtract(v3, new double[]{xc, yc}));
                    double theta1 = Conversions.mod2Pi(VecMath.angle2DRadians(VecMath.subtract(v1, vc)));
                    double theta2 = Conversions.mod2Pi(VecMath.angle2DRadians(VecMath.subtract(v2, vc)));
                    double theta3 = Conversions.mod2Pi(VecMath.angle2DRadians(VecMath.subtract(v3, vc)));

                    // The plain average of the angles is kept when pt3 lies on the arc between pt1
                    // and pt2 that it describes. Otherwise the opposite point, a further PI away,
                    // is used.
                    if (theta1 < theta2) {
                        if (theta2 < theta3 || theta1 > theta3) {
                            theta3 = ((theta1 + theta2) / 2);
                        } else {
                            theta3 = ((theta1 + theta2) / 2) + Math.PI;
                        }
                    } else {
                        if (theta1 < theta3 || theta3 < theta2) {
                            theta3 = ((theta1 + theta2) / 2);
                        } else {
                            theta3 = ((theta1 + theta2) / 2) + Math.PI;
                        }
                    }
                    x3 = xc + (r * Math.cos(theta3));
                    y3 = yc + (r * Math.sin(theta3));
                }
            }
            // All points are made relative to pt1, which becomes the local origin.
            return new ArcSegment_v6(x2 - x1, y2 - y1, x3 - x1, y3 - y1, p);
        } else {
            return null;
        }
    }

    private static ValuePoint2D getPoint(Element doc, Parser parser) throws BadFormulaException {
        // A point stored as dx and dy attributes uses the V5 format. Otherwise the first Vector
        // child is read, and null is returned if there is none.
        if (doc.hasAttribute("dx") && doc.hasAttribute("dy")) {
            return ValuePoint2D.importV5(doc, parser);
        } else {
            NodeList nodes = doc.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("Vector")) {
                    return ValuePoint2D.importV1((Element) n, parser);
                }
            }
        }
        return null;
    }

    public void recalcThetas() {
        if (getMid() != null && getEnd() != null) {

            // With no curvature the center is set to null and both angles to 0. Callers that test
            // getCenter() for null treat the segment as a straight line.
            if (isCollinear()) {
                theta = 0;
                center = null;
                theta0 = 0;
                return;
            }

            // Pick the formula that does not divide by the smaller end coordinate
            if (Math.abs(getEnd().getX().getVal()) >= Math.abs(getEnd().getY().getVal())) {
                center = calculateCenter1();
            } else {
                center = calculateCenter2();
            }

            double[] movedStart = VecMath.scale(center, -1);
            double[] movedEnd = VecMath.subtract(getEnd().getPt(), center);
            double[] movedMid = VecMath.subtract(getMid().getPt(), center);
            double thetaMid = Math.toDegrees(VecMath.angle2DRadians(movedMid));
            theta0 = Math.toDegrees(VecMath.angle2DRadians(movedStart));
            theta = Math.toDegrees(VecMath.angle2DRadians(movedEnd));
            // theta0 and theta are still raw angles in (-180,180] about the center. If the mid
            // angle lies strictly between them, the arc runs the direct way and the plain
            // difference is the sweep. Otherwise it goes the long way round, so 360 is added or
            // taken off to flip the direction. Example: theta0 = 170 and end = -170 with mid at
            // 180 gives -340, then +360, so the sweep is +20.
            if ((theta0 < thetaMid && thetaMid < theta)
                    || (theta0 > thetaMid && thetaMid > theta)) {
                theta -= theta0;
            } else {
                theta -= theta0;
                if (theta <= 0) {
                    theta += 360;
                } else {
                    theta -= 360;
                }
            }
            // Only theta0 is normalized; theta keeps its sign.
            theta0 = Conversions.mod360(theta0);
        }
    }

    private double[] calculateCenter1() {
        double X1 = getMid().getX().getVal();
        double Y1 = getMid().getY().getVal();
        double X2 = getEnd().getX().getVal();
        double Y2 = getEnd().getY().getVal();
        // Center of the circle through the origin, mid (X1,Y1) and end (X2,Y2), from equating
        // squared distances to the center. Dividing by X2 needs a non-zero end x, so recalcThetas
        // picks this form only when |X2| >= |Y2|. Example: mid (1,1), end (2,0) gives Yc = 0 and
        // Xc = 1, a unit circle about (1,0).
        double Yc = (X1 * Y2 * Y2) + (X1 * X2 * X2) - (X2 * Y1 * Y1) - (X2 * X1 * X1);
        Yc /= (2.0 * ((X1 * Y2) - (X2 * Y1)));
        double Xc = (2.0 * Yc * Y2 - Y2 * Y2 - X2 * X2) / (-2.0 * X2);
        return new double[]{Xc, Yc};
    }

    private double[] calculateCenter2() {
        double X1 = getMid().getX().getVal();
        double Y1 = getMid().getY().getVal();
        double X2 = getEnd().getX().getVal();
        double Y2 = getEnd().getY().getVal();
        // The same center solved the other way round, dividing by Y2 rather than X2. recalcThetas
        // picks it when |Y2| > |X2|. The denominator Y1*X2 - Y2*X1 is zero only for collinear
        // points, and those are handled before this is called.
        double Xc = (Y1 * X2 * X2) + (Y1 * Y2 * Y2) - (Y2 * X1 * X1) - (Y2 * Y1 * Y1);
        Xc /= (2.0 * ((Y1 * X2) - (Y2 * X1)));
        double Yc = ((2.0 * Xc * X2) - (X2 * X2) - (Y2 * Y2)) / (-2.0 * Y2);
        return new double[]{Xc, Yc};
    }

    public boolean isCollinear() {
        double[] p1 = getMid().getPt();
        double[] p2 = getEnd().getPt();
        // This is all we need to do because start is at 0,0 (in the local frame).
        return Math.abs(p1[0] * p2[1] - p2[0] * p1[1]) < Constants.eps;
    }

    public void recalcMid() {
        if (getCenter() != null) {
            double midTheta = Conversions.deg2rad(theta / 2 + theta0);
            double rad = VecMath.magnitude(center);
            double x = rad * Math.cos(midTheta);
            double y = rad * Math.sin(midTheta);
            double[] mid = {center[0] + x, center[1] + y};
            setMid(new ValuePoint2D(mid[0], mid[1], end.getParser()));
        }
    }

    /**
     * Gives either a second point for a straight line or a list of points on the
     * arc which approximate the arc.
     *
     * @param offset The origin relative to the local frame.
     * @return The approximating points in the global frame.
     */
    @Override
    public List<double[]> getVertices(double[] offset) {
        return getVerticesForArc(offset, theta0, theta, getRadiusD(true));
    }

    /**
     * Gives a list of points on the outer and then the inner arc, offset by
     * half the lineThickness from the arc's radius.
     *
     * @param theta0 The start angle of the arc.
     * @param theta The angle to the end of the arc.
     * @param r Not used; the arc's own radius is taken.
     * @param lineThickness The distance between the outer and inner arcs.
     * @return The approximating points.
     */
    public List<double[]> get3DVerticesForArc(final double theta0, final double theta, double r, double lineThickness) {
        double outerRadius = getRadiusD(true) + lineThickness / 2;
        double innerRadius = getRadiusD(true) - lineThickness / 2;
        List<double[]> verts;
        verts = getVerticesForArc(new double[]{0, 0, 0}, theta0, theta, outerRadius);
        // The inner arc is walked back from the end to the start, so outer and inner together give
        // one closed loop.
        verts.addAll(getVerticesForArc(new double[]{0, 0, 0}, theta0 + theta, -theta, innerRadius));
        return verts;
    }

    /**
     * Gives a list of points which approximate an arc about the center, or the
     * two end points for a straight line.
     *
     * @param offset The origin relative to the local frame.
     * @param theta0 The start angle of the arc.
     * @param theta The angle to the end of the arc.
     * @param r The radius of the arc.
     * @return The approximating points in the global frame.
     */
    private List<double[]> getVerticesForArc(double[] offset, double theta0, double theta, double r) {
        List<double[]> verts = null;
        if (isCollinear()) {
            verts = new ArrayList<double[]>(2);
            double[] vert = {offset[0], offset[1]};
            verts.add(vert);
            vert = new double[]{(offset[0] + getEnd().getX().getVal()), (offset[1] + getEnd().getY().getVal())};
            verts.add(vert);
        } else {
            double radius = r;
            double[] Dcenter = center;
            double[][] tmp = {{radius}, {0.0}, {0.0}};
            double Dtheta0 = Conversions.deg2rad(theta0);
            double Dtheta = Conversions.deg2rad(theta);
            int npts = Circle_v6.PointsInCircle(radius);
            verts = new ArrayList<double[]>(npts + 1);
            Matrix R = new Matrix(new double[][]{{Math.cos(Dtheta0), -Math.sin(Dtheta0), 0.0}, {Math.sin(Dtheta0), Math.cos(Dtheta0), 0.0}, {0.0, 0.0, 1.0}});
            tmp = (R.times(new Matrix(tmp))).getArray();
            double[] vert = {tmp[0][0] + Dcenter[0] + offset[0], tmp[1][0] + Dcenter[1] + offset[1]};
            verts.add(vert);
            // The step size is set by how many points Circle_v6 uses for a full circle of this
            // radius, and it takes the sign of the sweep.
            double dAng = 2 * Math.PI / (double) npts;
            if (Dtheta < 0.0) {
                dAng = -dAng;
            }
            R = new Matrix(new double[][]{{Math.cos(dAng), -Math.sin(dAng), 0.0}, {Math.sin(dAng), Math.cos(dAng), 0.0}, {0.0, 0.0, 1.0}});
            // Only whole steps inside the sweep become intermediate points. The exact end is then
            // added separately, so the last step may be shorter.
            int nAng = (int) Math.floor(Dtheta / dAng);
            for (int i = 1; i < nAng; i++) {
                tmp = (R.times(new Matrix(tmp))).getArray();
                vert = new double[]{(tmp[0][0] + offset[0] + Dcenter[0]), (tmp[1][0] + offset[1] + Dcenter[1])};
                verts.add(vert);
            }
            vert = new double[]{(radius * Math.cos(Dtheta + Dtheta0) + offset[0] + Dcenter[0]), (radius * Math.sin(Dtheta + Dtheta0) + offset[1] + Dcenter[1])};
            verts.add(vert);
        }
        return verts;
    }

    @Override
    public List<double[]> getCorners(double[] p0) {
        List<double[]> corners = new ArrayList<double[]>(1);
        if (p0 == null) {
            p0 = new double[]{0.0, 0.0};
        }
        //Add the absolute position of the end
        corners.add(new double[]{p0[0] + getEnd().getX().getVal(), p0[1] + getEnd().getY().getVal()});
        return corners;
    }

    /**
     * Used by the GeneralPath class to draw the arc. The output is an arc from
     * the local zero position to the end position.
     *
     * @param offset The location of the previous point in the curve
     * @param r The radius of the arc
     *
     * @return The Double arc.
     */
    public Arc2D.Double getArcForGeneralPath(final double[] offset, final double r) {
        double[] cp = center;    // The center point relative to the local frame
        // Arc2D measures angles clockwise on screen, the opposite way to theta, so both signs are
        // inverted. Adding 360 keeps the start angle positive.
        double th = -1 * theta;           // The arc length, swap sign to conventional positive ccw
        double th0 = -theta0 + 360;        // The starting angle, subtract to invert ccw to cw for 'standard' angle
        Arc2D.Double arc = new Arc2D.Double();
        arc.setArcByCenter(cp[0] + offset[0], cp[1] + offset[1], r, th0, th, Arc2D.OPEN);
        return arc;
    }

    public Arc2D.Double getReverseArc(final double[] offset, final double r) {
        double[] cp = center;    // The center point relative to the local frame
        double th = theta;           // The arc length, run from the end back to the start
        // The reverse arc starts at the end angle, in the same inverted sense, and sweeps back by
        // theta.
        double th0 = -theta0 + 360 - theta;        // The angle of the end point, subtract to invert ccw to cw for 'standard' angle
        Arc2D.Double arc = new Arc2D.Double();
        arc.setArcByCenter(cp[0] + offset[0], cp[1] + offset[1], r, th0, th, Arc2D.OPEN);
        return arc;
    }

    @Override
    public double[] addToGP(GeneralPath gp, double[] offset) {
        double x2 = getEnd().getX().getVal() + offset[0];
        double y2 = getEnd().getY().getVal() + offset[1];

        if (isCollinear()) {
            gp.lineTo(x2, y2);
        } else {
            gp.append(getArcForGeneralPath(offset, getRadiusD(true)), true);
        }
        return new double[]{x2, y2};
    }

    /**
     * Draws the arc in SVG compatible format from the local zero to the end.
     *
     * @param pathStr The SVG path data to append to.
     */
    @Override
    public void addToSVG(StringBuilder pathStr) {
        double x2 = getEnd().getX().getVal();
        double y2 = getEnd().getY().getVal();
        if (isCollinear()) {
            pathStr.append(" l ").append(x2).append(" ").append(y2);
        } else {
            // In SVG arc flags, the large-arc flag is set past 180 degrees and the sweep flag
            // follows the sign of theta.
            boolean largeArc = Math.abs(getTheta()) > 180.0;
            boolean sweepFlag = (getTheta() > 0.0);
            pathStr.append(" a ").append(getRadiusD(true)).append(" ").append(getRadiusD(true)).append(" ").append(0).append(" ").append(largeArc ? 1 : 0).append(" ").append(sweepFlag ? 1 : 0).append(" ").append(x2).append(" ").append(y2);
        }
    }

    @Override
    public void scale(double xs, double ys) {
        //scale the arc point
        getEnd().getY().scale(ys);
        getMid().getY().scale(ys);
        getEnd().getX().scale(xs);
        getMid().getX().scale(xs);
        // Scaling x and y unequally would make an ellipse, so the arc is rebuilt as a circle
        // through the scaled end and mid.
        recalcThetas();
    }

    @Override
    public void reflectX() {
        // After reflection the angles are recalculated, and the sign of the sweep flips.
        end.getX().setValStr(-1.0 * end.getX().getVal());
        mid.getX().setValStr(-1.0 * mid.getX().getVal());
        recalcThetas();
    }

    @Override
    public void reflectY() {
        end.getY().setValStr(-1.0 * end.getY().getVal());
        mid.getY().setValStr(-1.0 * mid.getY().getVal());
        recalcThetas();
    }

    @Override
    public void reflectFormulaX() {
        getEnd().getX().scale(-1);
        getMid().getX().scale(-1);
        recalcThetas();
    }

    @Override
    public void reflectFormulaY() {
        getEnd().getY().scale(-1);
        getMid().getY().scale(-1);
        recalcThetas();
    }

    @Override
    public boolean duplicates(PathSegment_v6 ps) {
        if (ps instanceof ArcSegment_v6) {
            ArcSegment_v6 as = (ArcSegment_v6) ps;
            // Segments with a missing point never count as duplicates, even of each other.
            if (end == null || mid == null || as.end == null || as.mid == null) {
                return false;
            } else {
                return (end.duplicates(as.end) && mid.duplicates(as.mid));
            }
        } else {
            return false;
        }
    }

    @Override
    public void rotate(double angle) {
        double[] e = VecMath.apply2DRotationDegrees(angle, getEnd().getPt());
        double[] m = VecMath.apply2DRotationDegrees(angle, getMid().getPt());
        // The rotated points get fresh parsers, so any formulas tied to the old parser are
        // replaced by plain values.
        setEnd(new ValuePoint2D(e[0], e[1], new Parser()));
        setMid(new ValuePoint2D(m[0], m[1], new Parser()));
    }

    @Override
    public PathSegment_v6 copy() {
        return (PathSegment_v6) new ArcSegment_v6(this);
    }

    @Override
    public void onParserModified(Parser p) {
        recalcThetas();
    }

    @Override
    public boolean deferRecalcToLast() {
        return false;
    }

    @Override
    public String toString() {
        return "  arc:    mid = (" + getMid().getPt()[0] + "," + getMid().getPt()[1] + ")\n" + "         end = (" + getEnd().getPt()[0] + "," + getEnd().getPt()[1] + ")";
    }

    public int objectHashcode() {
        return super.hashCode();
    }
}
