/*
 * Represents a straight path segment as a single end point measured from the segment's start, kept
 * alongside links to the previous and next segments. Every output reads that one offset.
 * getVertices, getCorners and addToGP add a caller-supplied offset to it, while addToSVG writes it
 * as a relative move. The static importers read several generations of XML. Most of them take the
 * first "Vector" child as the end point, and upgradeFromV6 hands the finished segment to the newer
 * LineSegment type. Scaling, reflecting, rotating and negating change or replace the end point,
 * and the start stays where it is.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.utils.StringHelpers;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LineSegment_v6 extends PathSegment_v6 {

    /**
     * Set through setMergePts, which adds this line's start and end, in outer coordinates, to the
     * caller's list before keeping a reference to it.
     */
    private List<double[]> mergePts;

    @Override
    public boolean extraValidation() {
        return (true);
    }

    /**
     * Leaves the end null, so setEnd must run before any method that reads getEnd(), such as
     * addToGP or getVertices.
     */
    public LineSegment_v6() {
        this.setNext(null);
        this.setPrev(null);
        this.setEnd(null);
    }

    public LineSegment_v6(ValuePoint2D p) {
        super();
        this.setEnd(p);
        this.setNext(null);
        this.setPrev(null);
    }

    public LineSegment_v6(Value x, Value y) {
        this.setEnd(new ValuePoint2D(x, y));
        this.setNext(null);
        this.setPrev(null);
    }

    public LineSegment_v6(String x, String y, Parser p) throws BadFormulaException {
        this.setEnd(new ValuePoint2D(x, y, p));
        this.setNext(null);
        this.setPrev(null);
    }

    /**
     * Plain numbers are wrapped with a Parser. importVer3PD uses this form, and rotate and negate
     * build their new end points the same way.
     */
    public LineSegment_v6(Double x, Double y, Parser p) {
        this.setEnd(new ValuePoint2D(x, y, p));
        this.setNext(null);
        this.setPrev(null);
    }

    public LineSegment_v6(PathSegment_v6 prev, PathSegment_v6 next, ValuePoint2D p) {
        super();
        this.setEnd(p);
        this.setNext(next);
        this.setPrev(prev);
    }

    public LineSegment_v6(PathSegment_v6 prev, PathSegment_v6 next, Value x, Value y) {
        super();
        this.setEnd(new ValuePoint2D(x, y));
        this.setNext(next);
        this.setPrev(prev);
    }

    public LineSegment_v6(PathSegment_v6 prev, PathSegment_v6 next, String x, String y, Parser p) throws BadFormulaException {
        super();
        this.setEnd(new ValuePoint2D(x, y, p));
        this.setNext(next);
        this.setPrev(prev);
    }

    /**
     * Gives the copy its own ValuePoint2D built from ps's end and clears both links, so the copy
     * starts detached from any path. segType is copied only when ps has one.
     */
    public LineSegment_v6(PathSegment_v6 ps) {
        this.setEnd(new ValuePoint2D(ps.getEnd()));
        this.setNext(null);
        this.setPrev(null);
        if (ps.getSegType() != null) {
            this.setSegType(ps.getSegType());
        }
    }
    @Override
    public LineSegment upgradeFromV6() {
    	return new LineSegment(this);
    }
    
    /**
     * @return the mergePts
     */
    public List<double[]> getMergePts() {
        return mergePts;
    }

    /**
     * @param mergePts the mergePts to set
     */
    public void setMergePts(List<double[]> mergePts) {
        // The segment's local origin is its start and the stored end is its far point, so both are
        // mapped out through fromSegmentLocalCoords. Both are appended to the list that was passed
        // in. Passing the same list twice appends them again.
        double[] origin = {0, 0};
        double[] lineStart = this.fromSegmentLocalCoords(origin);
        double[] lineEnd = this.fromSegmentLocalCoords(this.getEnd().getPt());
        mergePts.add(lineStart);
        mergePts.add(lineEnd);
        this.mergePts = mergePts;
    }

    @Override
    public List<double[]> getImportantPoints() {
        List<double[]> points = new ArrayList();
        // Because the start is the local origin, halving the end gives the midpoint. For example,
        // an end of (4,2) yields (2,1), and both points are then mapped to absolute coordinates.
        points.add(getLocalAbsolute(VecMath.scale(end.getPt(), 0.5)));
        points.add(getLocalAbsolute(end.getPt()));
        return points;
    }

    @Override
    public List<double[]> getVertices(double[] offset) {
        List<double[]> verts = new ArrayList(2);
        // The first vertex is the offset itself, which is the start. The second is the offset plus
        // the end, so offset (1,1) with end (3,-2) gives (1,1) and (4,-1). Fresh arrays keep the
        // caller's offset array out of the returned list.
        double[] vert = {offset[0], offset[1]};
        verts.add(vert);
        vert = new double[]{offset[0] + this.getEnd().getX().getVal(), offset[1] + this.getEnd().getY().getVal()};
        verts.add(vert);
        return verts;
    }

    @Override
    public List<double[]> getCorners(double[] origin) {
        List<double[]> corners = new ArrayList(2);
        // A null origin is treated as (0,0). Only the end point is reported as a corner, not the
        // start.
        if (origin == null) {
            origin = new double[]{0, 0};
        }
        corners.add(new double[]{origin[0] + this.getEnd().getX().getVal(), origin[1] + this.getEnd().getY().getVal()});
        return corners;
    }

    @Override
    public int getPreferredPieces(int num) {
        // Clamps the request to at least one piece and otherwise returns it unchanged, so 0
        // becomes 1 and 5 stays 5.
        if (num < 1) {
            num = 1;
        }
        return num;
    }

    @Override
    public double[] addToGP(GeneralPath gp, double[] offset) {
        // GeneralPath.lineTo draws from the path's current point, so gp must already have one from
        // an earlier moveTo or segment. The returned absolute end can serve as the next segment's
        // offset.
        double x1 = this.getEnd().getX().getVal() + offset[0];
        double y1 = this.getEnd().getY().getVal() + offset[1];
        gp.lineTo(x1, y1);
        return new double[]{x1, y1};
    }

    @Override
    public void addToSVG(StringBuilder pathStr) {
        double x1 = this.getEnd().getX().getVal();
        double y1 = this.getEnd().getY().getVal();
        // Lowercase "l" is the SVG relative line command, so no offset is added. An end of (3,-2)
        // appends " l 3.0 -2.0".
        pathStr.append(" l ");
        pathStr.append(x1);
        pathStr.append(" ");
        pathStr.append(y1);
    }

    /**
     * Only the first child named "Vector", matched case-insensitively, is read, because the end ==
     * null test skips later ones. A bad formula is logged and gives null, and so does a missing
     * Vector.
     */
    public static LineSegment_v6 importV1(Element doc, Parser parser) {

        LineSegment_v6 l = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D end = null;
        Node n;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vector") && (end == null)) {
                try {
                    end = ValuePoint2D.importV1((Element) n, parser);
                } catch (BadFormulaException ex) {

                    Logger.getInstance().addEntry("minor", "LineSegment", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Point in line");
                    return null;

                }
            }
        }

        if (end != null) {
            l = new LineSegment_v6(end);
        }

        return l;

    }

    /**
     * Follows importV1 step for step but parses the point with ValuePoint2D.importV2.
     */
    public static LineSegment_v6 importV2(Element doc, Parser parser) {

        LineSegment_v6 l = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D end = null;
        Node n;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vector") && (end == null)) {
                try {
                    end = ValuePoint2D.importV2((Element) n, parser);
                } catch (BadFormulaException ex) {

                    Logger.getInstance().addEntry("minor", "LineSegment", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Point in line");
                    return null;

                }
            }
        }

        if (end != null) {
            l = new LineSegment_v6(end);
        }

        return l;




    }

    /**
     * Follows the same scan with ValuePoint2D.importV3, and on a bad formula also logs the
     * element's toString.
     */
    public static LineSegment_v6 importV3(Element doc, Parser parser) {

        LineSegment_v6 l = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D end = null;
        Node n;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vector") && (end == null)) {
                try {
                    end = ValuePoint2D.importV3((Element) n, parser);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "lineSegment", "importV3", "Bad Point in line");
                    Logger.getInstance().addEntry("minor", "lineSegment", "importV3", doc.toString());
                    return null;

                }
            }

        }

        if (end != null) {
            l = new LineSegment_v6(end);
        }

        return l;

    }

    /**
     * Follows the same scan with ValuePoint2D.importV4, logging both the error and the element
     * text before returning null.
     */
    public static LineSegment_v6 importV4(Element doc, Parser parser) {

        LineSegment_v6 l = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D end = null;
        Node n;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vector") && (end == null)) {
                try {
                    end = ValuePoint2D.importV4((Element) n, parser);
                } catch (BadFormulaException ex) {

                    Logger.getInstance().addEntry("minor", "lineSegment", new Object() {
                    }.getClass().getEnclosingMethod().getName(), "Bad Point in line");
                    Logger.getInstance().addEntry("minor", "lineSegment", new Object() {
                    }.getClass().getEnclosingMethod().getName(), doc.toString());
                    return null;
                }
            }

        }

        if (end != null) {
            l = new LineSegment_v6(end);
        }

        return l;

    }

    /**
     * The end may come from dx and dy attributes on this element or, failing that, from the first
     * Vector child. Unlike the earlier importers, a bad formula is logged with the serialized XML
     * and rethrown instead of giving null. With neither source present it returns null.
     */
    public static LineSegment_v6 importV5(Element doc, Parser parser) throws BadFormulaException {

        ValuePoint2D end = null;
        LineSegment_v6 l = null;

        try {
            if (doc.hasAttribute("dx") && (doc.hasAttribute("dy"))) {

                end = ValuePoint2D.importV5(doc, parser);

            } else {

                NodeList nodes = doc.getChildNodes();

                Node n;

                for (int i = 0; i < nodes.getLength(); i++) {
                    n = nodes.item(i);
                    if (n.getNodeName().equalsIgnoreCase("Vector") && (end == null)) {

                        end = ValuePoint2D.importV5((Element) n, parser);

                    }
                }
            }

        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "lineSegment", new Object() {
            }.getClass().getEnclosingMethod().getName(), "Bad Point in line: " + StringHelpers.XMLNodeToString(doc.getOwnerDocument(), doc));
            throw ex;
        }

        if (end != null) {

            l = new LineSegment_v6(end);

        }

        return l;

    }

    /**
     * Child names pt1 and pt2 are matched exactly, and a repeated child overwrites the earlier
     * one. If either is missing the result is null. A non-numeric x or y lets
     * NumberFormatException escape.
     */
    public static PathSegment_v6 importVer3PD(Element e, Parser p) {

        NodeList nodes = e.getChildNodes();
        Node n;
        Element pt1El = null, pt2El = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);

            if (n.getNodeName().equals("pt1")) {
                pt1El = (Element) n;
            } else if (n.getNodeName().equals("pt2")) {
                pt2El = (Element) n;
            }
        }

        if ((pt1El != null) && (pt2El != null)) {

            // Both points are converted from centimetres to inches, and their difference becomes
            // the relative end. For example, pt1 (0,0) and pt2 (2.54,5.08) give an end of (1,2).
            double x1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("x")));
            double y1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("y")));
            double x2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("x")));
            double y2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("y")));

            return new LineSegment_v6(x2 - x1, y2 - y1, p);
        }


        return null;
    }

    @Override
    public void scale(double xs, double ys) {

        // Each coordinate's Value is scaled on its own axis, so the order of the two calls does
        // not affect the result.
        this.getEnd().getY().scale(ys);
        this.getEnd().getX().scale(xs);

    }

    @Override
    public void reflectX() {
        // Sets X from its current evaluated value, negated, through setValStr. reflectFormulaX
        // instead reaches the same sign change through scale(-1).
        end.getX().setValStr(-end.getX().getVal());
    }

    @Override
    public void reflectY() {
        end.getY().setValStr(-end.getY().getVal());
    }

    @Override
    public void reflectFormulaX() {
        this.getEnd().getX().scale(-1);
    }

    @Override
    public void reflectFormulaY() {
        this.getEnd().getY().scale(-1);
    }

    @Override
    public PathSegment_v6 copy() {
        return new LineSegment_v6(this);
    }

    @Override
    public boolean duplicates(PathSegment_v6 ps) {

        // Only another LineSegment_v6 with a non-null end can match. The comparison is delegated
        // to ValuePoint2D.duplicates, and the prev and next links are not compared.
        if ((!(ps instanceof LineSegment_v6)) || end == null || ps.end == null) {
            return false;
        } else {

            return end.duplicates(ps.end);
        }

    }

    @Override
    public void rotate(double angle) {

        // Rotates the end vector about the segment's start by angle degrees. The end is then
        // replaced by a new point built from the two rotated numbers with a fresh Parser.
        double e[] = VecMath.apply2DRotationDegrees(angle, this.getEnd().getPt());
        this.setEnd(new ValuePoint2D(e[0], e[1], new Parser()));

    }

    @Override
    public void negate() {

        // Reverses the segment through its start by negating both evaluated coordinates into a new
        // numeric point.
        this.setEnd(new ValuePoint2D(-1.0 * end.getX().getVal(), -1.0 * end.getY().getVal(), new Parser()));

    }

    @Override
    public String toString() {

        String s = "  line:";

        // getPt() is called once for each coordinate, and only the end is printed, since the start
        // depends on the segments before this one.
        s += "    end = (" + this.getEnd().getPt()[0] + "," + this.getEnd().getPt()[1] + ")";

        return s;
    }
}
