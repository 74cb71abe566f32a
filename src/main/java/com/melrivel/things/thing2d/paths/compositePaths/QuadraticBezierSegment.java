/*
 * Quadratic Bezier segment stored relative to its own start, with the geometry held by a
 * QuadraticBezier in impl. The two-point constructor puts P0 at (0,0,0), and P2 serves as the end
 * point the superclass tracks. setEnd writes P2 into impl and then into the superclass, and getEnd
 * is rebuilt from P2 on each call. On top of that it offers point-map export and import, Java2D
 * path building shifted by an offset, SVG output as relative commands, and conversion to an
 * absolute segment.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.geom.twodimensional.QuadraticBezier;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;

import java.awt.geom.Path2D;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuadraticBezierSegment extends BezierSegment {

    public QuadraticBezierSegment() {
        impl = new QuadraticBezier();
    }

    /**
     * The end passed to the superclass is taken from the given curve, and the curve itself is
     * stored through copy().
     */
    public QuadraticBezierSegment(QuadraticBezier impl) {
        super(impl.getEnd());
        this.impl = impl.copy();
    }

    /**
     * P1 is the control point and P2 the end, both relative to the origin start.
     */
    public QuadraticBezierSegment(double[] P1, double[] P2) {
        super(P2);

        impl = new QuadraticBezier(new double[]{0, 0, 0},
                P1,
                P2             
        );
    }

    public double[] getP0() {
        return ((QuadraticBezier) impl).getP0();
    }

    public void setP0(double[] P0) {
        ((QuadraticBezier) impl).setP0(P0);
    }

    public double[] getP1() {
        return ((QuadraticBezier) impl).getP1();
    }

    public void setP1(double[] P1) {
        ((QuadraticBezier) impl).setP1(P1);
    }

    public double[] getP2() {
        return ((QuadraticBezier) impl).getP2();
    }

    /**
     * Routed through setEnd so both impl's P2 and the superclass end change together.
     */
    public void setP2(double[] P2) {
        this.setEnd(new ValuePoint2D(P2, new Parser()));
    }

    @Override
    public ValuePoint2D getEnd() {
        // Built from P2 rather than the superclass's stored end, with a fresh Parser each call.
        return new ValuePoint2D(getP2(), new Parser());
    }

    @Override
    public void setEnd(ValuePoint2D end) {
        ((QuadraticBezier) impl).setP2(end.getPt());
        super.setEnd(end);
    }

    @Override
    public boolean isOnPathSegment(double[] point, double tolerance) {
        return this.impl.isPointNearCurve(point, tolerance);
    }

    @Override
    public Map<String, Object> exportPD() {
        // A LinkedHashMap keeps Control before End; the outer map holds one entry keyed by the
        // segment kind.
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        Parser p = new Parser();

        ValuePoint2D ctrlPt = new ValuePoint2D(getP1(), p);
        ValuePoint2D endPt = new ValuePoint2D(getP2(), p);

        attributeMap.put("Control", ctrlPt.exportPD());
        attributeMap.put("End", endPt.exportPD());

        Map<String, Object> topLevel = new HashMap<>();
        topLevel.put("Quadratic Bezier Curve", attributeMap);

        return topLevel;
    }

    /**
     * When either point throws BadFormulaException, the failure is logged as minor and null is
     * returned rather than the exception being thrown on.
     */
    public static QuadraticBezierSegment importYAML(Map<String, Object> attributeMap, Parser parser) throws BadFormulaException {
        QuadraticBezierSegment qb = null;
        try {
            ValuePoint2D ctrlPt = ValuePoint2D.importYAML((List) attributeMap.get("Control"), parser);
            ValuePoint2D end = ValuePoint2D.importYAML((List) attributeMap.get("End"), parser);
            qb = new QuadraticBezierSegment(ctrlPt.getPt(), end.getPt());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bad point in QuadraticBezierSegment: " + attributeMap);
        }
        return qb;
    }

    @Override
    public List<double[]> getVertices(double[] offset) {
        return getVerticesForQuadBezier(offset, pointsInSegment());
    }

    /**
     * return a list of vertices along a QuadBezierCurve.
     *
     * @return - vertices offset by offset
     */
    private List<double[]> getVerticesForQuadBezier(double[] offset, int nPoints) {
        List<double[]> verts = new ArrayList<>(nPoints);
        double t = 1.0 / nPoints;
        for (int i = 0; i < nPoints; i++) {
            double[] ptToAdd = this.impl.getPointAt(i * t);
            ptToAdd[0] += offset[0];
            ptToAdd[1] += offset[1];
            verts.add(ptToAdd);
        }
        return verts;
    }

    public static int pointsInSegment() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] addToGP(Path2D.Double gp, double[] offset) {
        // The end shifted by offset is returned even for an empty segment, so a caller can chain
        // the next segment from it; P2 (3,4) with offset (10,0) gives (13,4).
        double[] endPt = new double[] {getP2()[0] + offset[0], getP2()[1] + offset[1]};
        if (!isEmpty()) {
            // Collinear curves are drawn as a straight lineTo to the shifted end.
            if (this.isCollinear()) {
                gp.lineTo(endPt[0], endPt[1]);
            } else {
                // Appended with connect false, so the curve's own start point is used.
                gp.append(getQuadBezier(offset), false);
            }
        }
        return endPt;
    }

    public QuadCurve2D.Double getQuadBezier(double[] offset) {
        // The start is the offset itself, matching the origin start that the two-point constructor
        // gives P0.
        double[] s = new double[]{offset[0], offset[1]};
        double[] c = VecMath.add(getP1(), offset);
        double[] e = VecMath.add(getP2(), offset);
        QuadCurve2D.Double qC = new QuadCurve2D.Double(s[0], s[1], c[0], c[1], e[0], e[1]);
        return qC;
    }

    /**
     * Collinear curves are written as an "l" command to the end; other curves as "q" with the
     * control point then the end, each formatted to five decimals.
     */
    @Override
    public void addToSVG(StringBuilder pathStr) {
        double x2 = this.getEnd().getX().getVal();
        double y2 = this.getEnd().getY().getVal();

        if (this.isCollinear()) {
            pathStr.append(" l ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", x2));
            pathStr.append(" ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", y2));
        } else {
            // Index 1 is the control point and index 2 the end; lowercase SVG commands are
            // relative, which fits the origin-based coordinates, e.g. control (1,2) and end (3,0)
            // give "q 1.00000 2.00000 3.00000 0.00000".
            List<double[]> ctrlPts = this.impl.getControlPoints();
            double[] ctrlPt = ctrlPts.get(1);
            double[] endPt = ctrlPts.get(2);

            pathStr.append("q");
            pathStr.append(" ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", ctrlPt[0]));
            pathStr.append(" ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", ctrlPt[1]));
            pathStr.append(" ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", endPt[0]));
            pathStr.append(" ");
            pathStr.append(String.format(Locale.ROOT, "%1$.5f", endPt[1]));
        }
    }

    @Override
    public boolean isViewableFrom(double[] viewDir) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PathSegment copy() {
        // The constructor used here stores impl.copy(), so the new segment gets its own curve.
        return new QuadraticBezierSegment((QuadraticBezier) this.impl);
    }

    @Override
    public int getPreferredPieces(int num) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean duplicates(PathSegment pathSegment) {
        // Only another QuadraticBezierSegment can match; then the ends must duplicate and the
        // curves must be equal.
        if (!(pathSegment instanceof QuadraticBezierSegment)) {
            return false;
        }
        QuadraticBezierSegment qbSegment = (QuadraticBezierSegment) pathSegment;

        if (!this.getEnd().duplicates(qbSegment.getEnd())) {
            return false;
        }
        return impl.equals(qbSegment.impl);
    }

    @Override
    public PathSegmentAbsolute makeAbsoluteSegment() {
        // The absolute constructor translates a copy of this curve by the start in the parent
        // path.
        return new QuadraticBezierSegmentAbsolute(this);
    }

    @Override
    public Conic makeConic() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString() {
        String s = "Quadratic Bezier: ctrl = (" + getP1()[0] + ", " + getP1()[1] + ")\n"
                + "                  end = (" + getP2()[0] + ", " + getP2()[1] + ")";
        return s;
    }
}
