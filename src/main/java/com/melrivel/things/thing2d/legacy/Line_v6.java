/*
 * Models a legacy straight line drawn from its local origin to an end point, shown as a filled
 * rectangle whose width comes from the line thickness. getCorners builds the four rectangle
 * vertices, and the bounds, the polygon, both GeneralPath builders and the important-point list
 * all derive from it, so a change to the corner order or scale affects every one of them. The end
 * point is the only geometry this class holds, and length get and set, reflections and duplicate
 * checks all act on it. Instances come from XML through importPD or from a v5 line, and
 * upgradeFromV6 turns one into the current Line type.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Line_v6 extends PathObject_v6 implements HasLength {

    /**
     * End of the line relative to the local origin, which is its start; it stays null after the
     * no-argument constructor until setEnd is called.
     */
    private ValuePoint2D end;

    @Override
    public boolean isFilled() {
        return true;
    }
    //---------------------------------------

    public static boolean validate(Object o) {
        // PathObject_v6.validate runs first, then the type check guards the cast needed to reach
        // end.
        return (PathObject_v6.validate(o)
                && (o instanceof Line_v6)
                && ValuePoint2D.validate(((Line_v6) o).end));
    }
    //---------------------------------------

    @Override
    public void setParser(Parser p, boolean deepSet) {
        super.setParser(p, deepSet);
        // end can still be null here, as in the copy constructor, which calls this before
        // assigning end; in that case only superclass state gets the parser.
        if (end != null) {
            end.setParser(p);
        }
    }
    //---------------------------------------

    @Override
    public List<double[]> getBounds() {
        // Bounds are the four rotated rectangle corners rather than an axis-aligned box.
        return getCorners();
    }
    //---------------------------------------

    public ValuePoint2D getEnd() {
        return end;
    }
    //----------------------------------------

    public void setEnd(ValuePoint2D end) {
        this.end = end;
    }
    //---------------------------------------

    public List<Polygon> getPolygons() {
        List<Polygon> polys = new ArrayList<Polygon>();
        // The whole line becomes a single polygon built from the four corners.
        polys.add(new Polygon(getCorners()));
        return polys;
    }
    //---------------------------------------

    public List<double[]> getCorners() {
        List<double[]> verts = new ArrayList<double[]>();
        double endPt[] = end.getPt();
        endPt = new double[]{endPt[0], endPt[1], 0.0}; // make sure the z value is zero
        // make a perp vector

        double perpPt[] = {endPt[1], -endPt[0], 0.0};
        // (y, -x) is end turned a quarter turn; normalizing gives a unit offset direction, and the
        // code treats a null result or a near-zero magnitude as a zero-length line.
        perpPt = VecMath.normalize(perpPt);
        if (perpPt == null || VecMath.magnitude(perpPt) <= Constants.eps) {
            // if we can't find a perp vector or our line is zero-length
            // then we just make a square the size of the line thickness

            double d = (getLineThicknessDouble().doubleValue() / 144.0);
            double[] tp = {-d, -d, 0.0};
            verts.add(tp);
            tp = new double[]{d, -d, 0.0};
            verts.add(tp);
            tp = new double[]{d, d, 0.0};
            verts.add(tp);
            tp = new double[]{-d, d, 0.0};
            verts.add(tp);

        } else {
            // if we have a valid perp vector, then good, it will be a line

            double tp[] = VecMath.scale(perpPt, -getLineThicknessDouble().doubleValue() / 144.0);
            verts.add(tp);
            tp = VecMath.add(tp, endPt);
            verts.add(tp);
            tp = VecMath.add(tp, VecMath.scale(perpPt, getLineThicknessDouble().doubleValue() / 72.0));
            verts.add(tp);
            tp = VecMath.subtract(tp, endPt);
            verts.add(tp);
        }
        return verts;
    }
    //---------------------------------------

    public boolean isClosed() {
        return true;
    }
    //---------------------------------

    public boolean isEmpty() {
        // A line counts as empty when end is within eps of the origin or thickness is at most eps;
        // the Double thickness is unboxed for the comparison, so it must not be null.
        return (VecMath.magnitude(end.getPt()) < Constants.eps || getLineThicknessDouble() <= Constants.eps);
    }
    //-----------------------------------------

    @Override
    public GeneralPath getGeneralPath() {
        // The path is in local coordinates and relies on getCorners returning exactly four points,
        // which both of its branches do; it closes by drawing back to corner 0 rather than with
        // closePath.
        List<double[]> corners = getCorners();
        double[] c = corners.get(0);

        GeneralPath gp = new GeneralPath();
        gp.moveTo(c[0], c[1]);
        c = corners.get(1);
        gp.lineTo(c[0], c[1]);
        c = corners.get(2);
        gp.lineTo(c[0], c[1]);
        c = corners.get(3);
        gp.lineTo(c[0], c[1]);
        c = corners.get(0);
        gp.lineTo(c[0], c[1]);
        return gp;
    }
    //----------------------------------------

    public GeneralPath getGeneralPathForDialog() {
        List<double[]> corners = getCorners();
        List<double[]> absCorners = new ArrayList<double[]>();
        for (double[] corner : corners) {
            // Unlike getGeneralPath, corners are first mapped to absolute coordinates and then
            // multiplied by 72, so this path uses a different scale from the local one.
            absCorners.add(fromLocalCoords(corner));
        }
        double[] c = absCorners.get(0);
        GeneralPath gp = new GeneralPath();
        double res = 72.0;
        gp.moveTo(c[0] * res, c[1] * res);
        c = absCorners.get(1);
        gp.lineTo(c[0] * res, c[1] * res);
        c = absCorners.get(2);
        gp.lineTo(c[0] * res, c[1] * res);
        c = absCorners.get(3);
        gp.lineTo(c[0] * res, c[1] * res);
        c = absCorners.get(0);
        gp.lineTo(c[0] * res, c[1] * res);
        return gp;
    }
    //-----------------------------------------

    @Override
    public boolean duplicates(Thing2D_v6 t) {

        if (!super.duplicates(t)) {
            return false;
        }
        if (!(t instanceof Line_v6)) {
            return false;
        }
        Line_v6 l = (Line_v6) t;
        // Both lines need a non-null end and thickness; if any of the four is missing the result
        // is false, even when both sides lack the same value.
        if (end != null && l.end != null && lineThickness != null && l.lineThickness != null) {
            return end.duplicates(l.end) && lineThickness.duplicates(l.lineThickness);
        } else {
            return false;
        }
    }
    //--------------------------------------

    public Line_v6() {
        // Leaves end null and the thickness at whatever the superclass sets, so setEnd must be
        // called before any geometry method.
        setName("line");
    }
    //-----------------------------------------

    public Line_v6(ValuePoint2D p) {
        setName("line");
        this.end = p;
        // end is assigned first so the deep parser set reaches it as well; the parser is taken
        // from the point itself.
        setParser(p.getParser(), true);
        setLineThicknessDouble(1.0);
    }
    //-------------------------------

    public Line_v6(String xStr, String yStr, Parser p) throws BadFormulaException {
        setName("line");
        this.end = new ValuePoint2D(xStr, yStr, p);
        setParser(p, true);
        setLineThicknessDouble(1.0);
    }
    //------------------------------

    public Line_v6(double x, double y, Parser p) {
        setName("line");
        this.end = new ValuePoint2D(x, y, p);
        // Unlike the string and point constructors, this one does not set the thickness.
        setParser(p, true);
    }
    //---------------------------------

    public Line_v6(Line_v6 l) {
        super(l);
        // Runs while end is still null, so it reaches only superclass state; end then becomes a
        // new ValuePoint2D built from the source's end.
        setParser(l.getParser(), true);
        this.end = new ValuePoint2D(l.end);
        setLineThicknessDouble(l.getLineThicknessDouble());
    }
    //---------------------------------

    public Line_v6(Line_v5 l) {
        super(l);
        // Only end is set here; everything else is left to the superclass constructor.
        this.end = new ValuePoint2D(l.getEnd());
    }
    //---------------------------------

    @Override
    public com.melrivel.things.thing2d.paths.Line upgradeFromV6() {
        return new Line(this);
    }

    public static Line_v6 importPD(Element el, Parser parser) {

        try {
            // dx and dy hold the end point's coordinates as formula strings, which the constructor
            // parses with the given parser before importHelper reads the shared path attributes.
            String xStr = el.getAttribute("dx");
            String yStr = el.getAttribute("dy");
            Line_v6 l = new Line_v6(xStr, yStr, parser);
            PathObject_v6.importHelper(l, el, parser);
            return l;
        } catch (BadFormulaException ex) {
            // A formula that fails to parse is logged twice, once with a fixed message and once
            // with the exception text, and the import yields null; the anonymous classes supply
            // this class's and method's names for the log.
            Logger.getInstance().addEntry("silly", new Object() {}.getClass().getEnclosingClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "could not import DPort");
            Logger.getInstance().addEntry("silly", new Object() {}.getClass().getEnclosingClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), ex.getMessage());
            return null;
        }
    }
    //--------------------------------------

    @Override
    public void AddImportantPointsToList(List<double[]> pts) {
        super.AddImportantPointsToList(pts);
        // Adds the end point and then the four corners, each mapped out of local coordinates,
        // after whatever the superclass adds.
        pts.add(fromLocalCoords(end.getPt()));
        for (double[] d : getCorners()) {
            pts.add(fromLocalCoords(d));
        }
    }
    //---------------------------------------

    @Override
    public void reflectX() {
        // Replaces x with its negated evaluated value, so a formula becomes a plain number;
        // reflectFormulaX instead keeps the formula by scaling it.
        end.getX().setValStr(-1.0 * end.getX().getVal());
    }
    //--------------------------------------

    @Override
    public void reflectY() {
        end.getY().setValStr(-1.0 * end.getY().getVal());
    }
    //---------------------------------------

    @Override
    public void reflectFormulaX() {
        end.getX().scale(-1.0);
    }
    //--------------------------------------

    @Override
    public void reflectFormulaY() {
        end.getY().scale(-1.0);
    }
    //---------------------------------------

    @Override
    public PathObject_v6 copy() {
        return new Line_v6(this);
    }
    //------------------------

    @Override
    public Double getLength() {
        if (end != null) {
            // Length is the distance from the local origin to end, for example end (3,4) gives 5.
            return VecMath.magnitude(end.getPt());
        } else {
            Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "tried to get length of null line end point");
            return 0.0;
        }

    }
    //-----------------------------------

    @Override
    public void setLength(double length) {
        if (end != null) {
            // Keeps the direction and rescales it: end (3,4) with length 10 normalizes to
            // (0.6,0.8) and becomes (6,8). Both coordinates are written back as plain values, so
            // any formulas are dropped.
            double v[] = VecMath.scale(VecMath.normalize(end.getPt()), length);
            end.getX().setValStr(v[0]);
            end.getY().setValStr(v[1]);
        } else {
            Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "tried to set length of line with no end point");
        }
    }
    //--------------------------------------

    @Override
    public void setLength(String val) throws BadFormulaException {

        try {
            // Only plain numbers are accepted, such as "2.5"; formula text fails to parse and is
            // rethrown as BadFormulaException.
            double v = Double.parseDouble(val);
            setLength(v);
        } catch (NumberFormatException nfe) {
            throw new BadFormulaException("String does not parse as double: " + val);
        }
    }
}
