/*
 * Models a thick arc as a closed, filled band in local coordinates, with its start at the local
 * origin and its shape held by an ArcSegment_v6 (end point, mid point and derived angles).
 * getCorners builds the vertex list: a thin rectangle when the segment is collinear, otherwise a
 * fan of origin, arc vertices and origin again. getPolygons and AddImportantPointsToList consume
 * that list. getGeneralPath traces the outline through addToGeneralPathAt, and getBounds boxes
 * that path. The no-argument constructor leaves the segment null, so setArcSegment or importPD
 * must supply one before any geometry, length, angle or reflection call.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasStartingAngle;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

public class Arc_v6 extends PathObject_v6 implements HasLength, HasRadius, HasAngle, HasStartingAngle {

    // <editor-fold defaultstate="collapsed" desc="variables">
    private ArcSegment_v6 arc;
    // </editor-fold>

    @Override
    public boolean isFilled() {
        return true;
    }

    // <editor-fold defaultstate="collapsed" desc="validate()">
    public static boolean validate(Object o) {
        // Accepts only an Arc_v6 whose segment is non-null and passes ArcSegment_v6.validate; null
        // or any other type yields false.
        return o != null
                && o instanceof Arc_v6
                && ((Arc_v6) o).arc != null
                && ArcSegment_v6.validate(((Arc_v6) o).arc);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="setParser()">
    @Override
    public void setParser(Parser p, boolean deepSet) {
        super.setParser(p, deepSet);
        // The segment's end and mid values are parser-backed, so they get the same parser; a
        // missing segment is skipped.
        if (arc != null) {
            arc.setParser(p);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getBounds()">
    @Override
    public List<double[]> getBounds() {
        // Axis-aligned box of the drawn outline as four two-element corners in the order
        // (x0,y0),(x1,y0),(x1,y1),(x0,y1); e.g. a path spanning x 0..2 and y -1..1 gives
        // (0,-1),(2,-1),(2,1),(0,1).
        GeneralPath gp = getGeneralPath();
        Rectangle2D r = gp.getBounds2D();
        double x0 = r.getMinX();
        double x1 = x0 + r.getWidth();
        double y0 = r.getMinY();
        double y1 = y0 + r.getHeight();
        ArrayList<double[]> b = new ArrayList<>();
        b.add(new double[]{x0, y0});
        b.add(new double[]{x1, y0});
        b.add(new double[]{x1, y1});
        b.add(new double[]{x0, y1});
        return b;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="arc Get/Set">
    public void setArcSegment(ArcSegment_v6 arc) {
        this.arc = arc;
    }

    public ArcSegment_v6 getArcSegment() {
        return this.arc;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getPolygons()">
    @Override
    public List<Polygon> getPolygons() {
        List<Polygon> polys = new ArrayList<>();
        polys.add(new Polygon(getCorners()));
        return polys;
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="corners">
    @Override
    public List<double[]> getCorners() {
        // Thickness divided by 72 gives the band width in coordinate units, so each side of the
        // centre line gets thickness/144.
        List<double[]> verts = new ArrayList<>();
        double[] endPt = Arrays.copyOf(arc.getEnd().getPt(), 3);
        double[] midPt = Arrays.copyOf(arc.getMid().getPt(), 3);
        if (arc.isCollinear()) {
            // (y, -x) is perpendicular to the end vector; e.g. end (2,0) and thickness 72 give
            // perp (0,-1) and corners (0,0.5),(2,0.5),(2,-0.5),(0,-0.5).
            double[] perpPt = VecMath.normalize(new double[]{endPt[1], -endPt[0], 0});
            // When normalize yields null, a zero vector takes its place so the magnitude test
            // below routes the case to the fallback square.
            if (perpPt == null) {
                perpPt = new double[]{0, 0, 0};
            }
            if (perpPt != null && (VecMath.magnitude(perpPt) > Constants.eps)) {
                double[] tp = VecMath.scale(perpPt, (-1.) * getLineThicknessDouble() / 144.);
                verts.add(tp);
                tp = VecMath.add(tp, endPt);
                verts.add(tp);
                tp = VecMath.add(tp, VecMath.scale(perpPt, getLineThicknessDouble() / 72.));
                verts.add(tp);
                tp = VecMath.subtract(tp, endPt);
                verts.add(tp);
            } else {
                // Fallback is a square centred on the origin with side thickness/72; e.g.
                // thickness 72 gives corners at ±0.5.
                double d = getLineThicknessDouble() / 144.;
                double[] tp = new double[]{-d, -d, 0};
                verts.add(tp);
                tp = new double[]{d, -d, 0};
                verts.add(tp);
                tp = new double[]{d, d, 0};
                verts.add(tp);
                tp = new double[]{-d, d, 0};
                verts.add(tp);
            }
        } else {
            // Fan from the start point: origin, the sampled band vertices, then origin again, with
            // z forced to 0 for every vertex.
            verts.add(new double[]{0, 0, 0});
            List<double[]> arcSegVerts = arc.get3DVerticesForArc(arc.getTheta0(),
                    arc.getTheta(),
                    arc.getRadiusD(true),
                    getLineThicknessDouble() / 72.);
            for (double[] vert : arcSegVerts) {
                verts.add(new double[]{vert[0], vert[1], 0});
            }
            verts.add(new double[]{0, 0, 0});
        }
        return verts;
    }
    // </editor-fold>

    @Override
    public boolean isClosed() {
        return true;
    }

    // <editor-fold defaultstate="collapsed" desc="isEmpty()">
    @Override
    public boolean isEmpty() {
        // Empty when the end sits on the start within eps or the thickness is not above eps; the
        // segment must be set.
        return (VecMath.magnitude(arc.getEnd().getPt()) < Constants.eps) || (getLineThicknessDouble() <= Constants.eps);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getGeneralPath()">
    @Override
    public GeneralPath getGeneralPath() {
        GeneralPath gp = new GeneralPath();
        addToGeneralPathAt(gp, new double[]{0, 0});
        return gp;
    }
    // </editor-fold>

    @Override
    public GeneralPath getGeneralPathForDialog() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    // <editor-fold defaultstate="collapsed" desc="addToGeneralPathAt()">
    public void addToGeneralPathAt(GeneralPath gp, double[] offset) {
        double x = offset[0];
        double y = offset[1];
        // Nothing is drawn without a segment or with a thickness of exactly zero.
        if (arc != null && lineThickness.getVal() != 0.) {
            if (arc.isCollinear()) {
                // Collinear case reuses the rectangle from getCorners and returns to the first
                // corner to close it.
                List<double[]> corners = getCorners();
                double[] c = corners.get(0);
                gp.moveTo(c[0] + x, c[1] + y);
                c = corners.get(1);
                gp.lineTo(c[0] + x, c[1] + y);
                c = corners.get(2);
                gp.lineTo(c[0] + x, c[1] + y);
                c = corners.get(3);
                gp.lineTo(c[0] + x, c[1] + y);
                c = corners.get(0);
                gp.lineTo(c[0] + x, c[1] + y);
            } else {
                double[] startPt = new double[]{0, 0};
                double lw = lineThickness.getVal() / 72.;
                // Outer start point: the origin pushed away from the centre by half the width,
                // e.g. centre (1,0) and width 0.2 give (-0.1,0). It is computed before the offset
                // is added, so the direction uses local coordinates.
                double[] tmpPt = VecMath.scale(VecMath.normalize(VecMath.subtract(startPt, arc.getCenter())), (lw / 2.));
                startPt[0] += x;
                startPt[1] += y;
                tmpPt[0] += x;
                tmpPt[1] += y;
                gp.moveTo(tmpPt[0], tmpPt[1]);
                // Outer edge at radius plus half width, joined to the current point.
                gp.append(arc.getArcForGeneralPath(startPt, arc.getRadiusD(true) + (lw / 2.)), true);
                // Inner end point: the end pulled toward the centre by half the width, where the
                // outer arc turns back.
                double[] tmpPt2 = VecMath.scale(VecMath.normalize(VecMath.subtract(arc.getCenter(), arc.getEnd().getPt())), (lw / 2.));
                tmpPt2 = VecMath.add(tmpPt2, arc.getEnd().getPt());
                tmpPt2[0] += x;
                tmpPt2[1] += y;
                gp.lineTo(tmpPt2[0], tmpPt2[1]);
                // Inner edge runs back at radius minus half width, then a line to the outer start
                // closes the band.
                gp.append(arc.getReverseArc(startPt, arc.getRadiusD(true) - (lw / 2.)), true);
                gp.lineTo(tmpPt[0], tmpPt[1]);
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getScaledNormalVector()">
    public double[] getScaledNormalVector(double[] pointOnArc, double scalingFactor) {
        // Unit vector from the centre to the given point, scaled by the factor; a negative factor
        // points inward.
        return VecMath.scale(VecMath.normalize(VecMath.subtract(pointOnArc, arc.getCenter())), scalingFactor);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="duplicates()">
    @Override
    public boolean duplicates(Thing2D_v6 t) {
        // Needs base-class equality, the same type, and non-null segments and thicknesses on both
        // sides; a null there gives false even when both are null.
        if (!super.duplicates(t)) {
            return false;
        }
        if (!(t instanceof Arc_v6)) {
            return false;
        }
        Arc_v6 arc = (Arc_v6) t;
        // test arc-specific vars
        if (this.arc == null
                || arc.arc == null
                || lineThickness == null
                || arc.lineThickness == null) {
            return false;
        }
        return this.arc.duplicates(arc.arc) && lineThickness.duplicates(arc.lineThickness);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="constructors">
    public Arc_v6() {
    }

    /**
     * End and mid both start at p, so the arc begins collapsed at one point with thickness 1.
     */
    public Arc_v6(ValuePoint2D p) {
        setName("arc");
        arc = new ArcSegment_v6(p, p);
        // Set after the segment exists so the deep set reaches its points.
        setParser(p.getParser(), true);
        this.setLineThicknessDouble(1.);
    }

    public Arc_v6(String xStr, String yStr, Parser p) throws BadFormulaException {
        setName("arc");
        arc = new ArcSegment_v6(new ValuePoint2D(xStr, yStr, p), new ValuePoint2D(xStr, yStr, p));
        setParser(p, true);
        this.setLineThicknessDouble(1.);
    }

    public Arc_v6(double x, double y, Parser p) {
        setName("arc");
        arc = new ArcSegment_v6(new ValuePoint2D(x, y, p), new ValuePoint2D(x, y, p));
        setParser(p, true);
        this.setLineThicknessDouble(1.);
    }

    /**
     * A null source segment stays null here; otherwise ArcSegment_v6's copy constructor builds the
     * new one.
     */
    public Arc_v6(Arc_v6 r) {
        super(r);
        this.setParser(r.getParser(), true);
        if (r.getArcSegment() != null) {
            this.arc = new ArcSegment_v6(r.getArcSegment());
        } else {
            this.arc = null;
        }
        this.setLineThicknessDouble(r.getLineThicknessDouble());
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="old version constructors">
    public Arc_v6(Arc_v5 a) {
        // Only end and mid are taken from the v5 segment; the rest comes from the super
        // constructor.
        super(a);
        arc = new ArcSegment_v6(new ValuePoint2D(a.getArcSegment().getEnd()), new ValuePoint2D(a.getArcSegment().getMid()));
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="upgradeVersion()">
    @Override
    public Arc upgradeFromV6() {
        return new Arc(this);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="import from old version">
    public static Arc_v6 importPD(Element el, Parser parser) {
        // Common path attributes come from importHelper, then the segment is read in the
        // three-point v5 form. A formula error is logged and null is returned, so callers must
        // check for null.
        Arc_v6 a = new Arc_v6();
        PathObject_v6.importHelper(a, el, parser);
        try {
            a.arc = ArcSegment_v6.import3PtsV5(el, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly",
                    new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(),
                    "could not import arc from element " + el.toString());
            return null;
        }
        return a;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="AddImportantPointsToList()">
    @Override
    public void AddImportantPointsToList(List<double[]> pts) {
        // End point and every corner are mapped out of local coordinates; in the arc case the
        // origin is added twice.
        super.AddImportantPointsToList(pts);
        pts.add(fromLocalCoords(arc.getEnd().getPt()));
        for (double[] d : getCorners()) {
            pts.add(fromLocalCoords(d));
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="reflectX/Y()">
    @Override
    public void reflectX() {
        // New x is -(x + width), e.g. x 2 and width 3 give -5. End and mid x are negated, and
        // thetas are recomputed because they derive from those points.
        double x = getX().getVal();
        x += getWidth().getVal();
        getX().setValStr(-x);
        arc.getEnd().getX().setValStr(-1. * arc.getEnd().getX().getVal());
        arc.getMid().getX().setValStr(-1. * arc.getMid().getX().getVal());
        arc.recalcThetas();
    }

    @Override
    public void reflectY() {
        double y = getY().getVal();
        y += getHeight().getVal();
        getY().setValStr(-y);
        arc.getEnd().getY().setValStr(-1. * arc.getEnd().getY().getVal());
        arc.getMid().getY().setValStr(-1. * arc.getMid().getY().getVal());
        arc.recalcThetas();
    }

    @Override
    public void reflectFormulaX() throws BadFormulaException {
        // Same mirror as reflectX, but x becomes the formula x+width scaled by -1, so formulas
        // survive instead of being reduced to numbers.
        getX().setValStr(getX().add(getWidth()).getValStr());
        getX().scale(-1.);
        arc.getEnd().getX().scale(-1.);
        arc.getMid().getX().scale(-1.);
        arc.recalcThetas();
    }

    @Override
    public void reflectFormulaY() throws BadFormulaException {
        getY().setValStr(getY().add(getHeight()).getValStr());
        getY().scale(-1.);
        arc.getEnd().getY().scale(-1.);
        arc.getMid().getY().scale(-1.);
        arc.recalcThetas();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="copy()">
    @Override
    public PathObject_v6 copy() {
        return new Arc_v6(this);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="copyNonThingAttributes()">
    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        super.copyNonThingAttributes(t);
        // Sources of another type get only the base-class attributes; this arc's segment must
        // already exist.
        if (t instanceof Arc_v6) {
            Arc_v6 arc = (Arc_v6) t;
            this.arc.setEnd(new ValuePoint2D(arc.getArcSegment().getEnd()));
            this.arc.setMid(new ValuePoint2D(arc.getArcSegment().getMid()));
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Length interface methods">
    // getLength()
    @Override
    public Double getLength() {
        // Chord length from start to end, not length along the arc; e.g. end (3,4) gives 5. A null
        // end is logged and gives 0.
        if (arc.getEnd() != null) {
            return VecMath.magnitude(arc.getEnd().getPt());
        }
        Logger.getInstance().addEntry("minor",
                getClass().getCanonicalName(),
                new Object() {
                }.getClass().getEnclosingMethod().getName(),
                "tried to get length of null line end point");
        return 0.;
    }

    // setLength()
    @Override
    public void setLength(double length) {
        if (arc.getEnd() != null) {
            // Keeps the end's direction and rescales it, e.g. end (3,4) with length 10 becomes
            // (6,8); the mid point is left as is.
            double[] v = VecMath.scale(VecMath.normalize(arc.getEnd().getPt()), length);
            arc.getEnd().getX().setValStr(v[0]);
            arc.getEnd().getY().setValStr(v[1]);
        } else {
            Logger.getInstance().addEntry("minor",
                    getClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(),
                    "tried to set length of line with no end point");
        }
    }

    // setLength(String)
    @Override
    public void setLength(String val) throws BadFormulaException {
        // Only plain numbers are accepted; any text that Double.parseDouble rejects becomes a
        // BadFormulaException.
        try {
            double v = Double.parseDouble(val);
            setLength(v);
        } catch (NumberFormatException nfe) {
            throw new BadFormulaException("String does not parse as double: " + val);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Radius interface methods">
    @Override
    public double getRadiusD(boolean doThetaRecalc) {
        return arc.getRadiusD(doThetaRecalc);
    }

    @Override
    public void setRadiusD(double val) {
        arc.setRadiusD(val);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Angle interface methods">
    // getAngle()
    @Override
    public double getAngle() {
        // Returns the segment's theta, the same value getCorners passes as the sweep.
        return arc.getTheta();
    }

    // setAngle()
    @Override
    public void setAngle(double angle) {
        arc.setTheta(angle);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="StartingAngle interface methods">
    // getStartingAngle()
    @Override
    public double getStartingAngle() {
        return arc.getTheta0();
    }

    // setStartingAngle()
    @Override
    public void setStartingAngle(double angle) {
        // Starting angle is set about the attach location, then the mid point is recomputed to
        // match the new start.
        arc.setTheta0(angle, getAttach2D().getLocation());
        arc.recalcMid();
    }
    // </editor-fold>
}
