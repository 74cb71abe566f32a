/*
 * Models an ellipse centred on the local origin whose two semi-axes are formula-backed Value
 * objects sharing the shape's Parser. Instances come from the constructors or from the importV2 to
 * importV5 readers, which parse the radiusX and radiusY attributes of an XML element. The radii
 * then feed the geometry methods: a rotated-vertex polygon approximation, four bounding corners
 * and a java.awt path. Setters that take a Value adopt its parser, while the double and String
 * setters rely on the parser already held, and upgradeV5 moves the shape into the Ellipse_v6 form.
 */
package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusX;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusY;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Ellipse_v5 extends PathObject_v5 implements HasRadiusX, HasRadiusY {
    //values

    public static boolean validate(Object o) {
        return o != null
                && o instanceof Ellipse_v5
                && Value.validate(((Ellipse_v5) o).radiusX)
                && Value.validate(((Ellipse_v5) o).radiusY);
    }

    private Value radiusX;
    private Value radiusY;

    @Override
    public Value getRadiusX() {
        return radiusX;
    }

    /**
     * The value's parser becomes the shape's parser, so later double or String setters build radii
     * against it; a null argument fails at getParser().
     */
    @Override
    public void setRadiusX(Value radiusX) {
        this.radiusX = radiusX;
        setParser(this.radiusX.getParser());
    }

    /**
     * Without a parser the call is ignored and the old radius stays.
     */
    @Override
    public void setRadiusX(double radius) {
        if (getParser() != null) {
            this.radiusX = new Value(radius, getParser());
        }
    }

    /**
     * The formula is parsed before the assignment, so a BadFormulaException leaves the current
     * radius untouched.
     */
    @Override
    public void setRadiusX(String radius) throws BadFormulaException {
        if (getParser() != null) {
            this.radiusX = new Value(radius, getParser());
        }
    }

    @Override
    public Value getRadiusY() {
        return radiusY;
    }

    @Override
    public void setRadiusY(Value radiusY) {
        this.radiusY = radiusY;
        setParser(this.radiusY.getParser());
    }

    @Override
    public void setRadiusY(double radius) {
        if (getParser() != null) {
            this.radiusY = new Value(radius, getParser());
        }
    }

    @Override
    public void setRadiusY(String radius) throws BadFormulaException {
        if (getParser() != null) {
            this.radiusY = new Value(radius, getParser());
        }
    }
    //iteration values
    private double[] lastIterLoc = null; //x, y
    private Double dIterAng = null;
    private Double lastIterAng = null;

    /**
     * Requires a match in the superclass part, an Ellipse_v5 argument and four non-null radii; a
     * null radius on either side gives false.
     */
    @Override
    public boolean duplicates(PathObject_v5 po) {
        if (!super.duplicates(po)) {
            return false;
        }
        if (po instanceof Ellipse_v5) {
            Ellipse_v5 e = (Ellipse_v5) po;
            if (radiusX != null && radiusY != null && e.radiusX != null && e.radiusY != null) {
                return (radiusX.duplicates(e.radiusX) && radiusY.duplicates(e.radiusY));
            }
        }
        return false;
    }

    /**
     * Both radii stay null until set, and isEmpty reports true for that state.
     */
    public Ellipse_v5() {
        radiusX = null;
        radiusY = null;
        setParser(new Parser());
    }

    /**
     * The parser comes from radiusX alone, so radiusX must be non-null.
     */
    public Ellipse_v5(Value radiusX, Value radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        setParser(this.radiusX.getParser());
    }

    public Ellipse_v5(String RadStrX, String RadStrY, Parser parser) throws BadFormulaException {
        this.radiusX = new Value(RadStrX, parser);
        this.radiusY = new Value(RadStrY, parser);
        setParser(parser);
    }

    public Ellipse_v5(double RadX, double RadY, Parser parser) {
        this.radiusX = new Value(RadX, parser);
        this.radiusY = new Value(RadY, parser);
        setParser(parser);
    }

    /**
     * Builds new Value objects from the source's radii, then copies the parts shared by all path
     * objects.
     */
    public Ellipse_v5(Ellipse_v5 e) {
        this.radiusX = new Value(e.radiusX);
        this.radiusY = new Value(e.radiusY);
        copyGenericParts(e);
    }

    @Override
    public PathObject_v6 upgradeV5() {
        return new Ellipse_v6(this);
    }

    /**
     * A bad formula is logged as two minor entries, one with the attribute text and one with the
     * element, and null is returned instead of an exception, so callers must check for null.
     */
    public static Ellipse_v5 importV2(Element doc, Parser parser) {
        try {
            Ellipse_v5 e = new Ellipse_v5(
                    doc.getAttribute("radiusX"),
                    doc.getAttribute("radiusY"),
                    parser);
            return e;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "ellipse", "importV2", String.format("Bad ellipse import. radiusX: %s radiusY: %s", doc.getAttribute("radiusX"), doc.getAttribute("radiusY")));
            Logger.getInstance().addEntry("minor", "ellipse", "importV2", doc.toString());
            return null;
        }
    }

    public static Ellipse_v5 importV3(Element doc, Parser parser) {
        try {
            Ellipse_v5 e = new Ellipse_v5(
                    doc.getAttribute("radiusX"),
                    doc.getAttribute("radiusY"),
                    parser);
            // Fill and thickness are read only after both radii have parsed.
            e.importFilledV3(doc, parser);
            e.importThicknessV3(doc, parser);
            return e;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "ellipse", "importV3", String.format("Bad ellipse import. radiusX: %s radiusY: %s", doc.getAttribute("radiusX"), doc.getAttribute("radiusY")));
            Logger.getInstance().addEntry("minor", "ellipse", "importV3", doc.toString());
            return null;
        }
    }

    /**
     * Unlike the V2 and V3 readers, a bad formula propagates to the caller here.
     */
    public static Ellipse_v5 importV4(Element doc, Parser parser) throws BadFormulaException {
        Ellipse_v5 e = new Ellipse_v5(
                doc.getAttribute("radiusX"),
                doc.getAttribute("radiusY"),
                parser);
        e.importFilledV4(doc, parser);
        e.importThicknessV4(doc, parser);
        return e;
    }

    public static Ellipse_v5 importV5(Element doc, Parser parser) throws BadFormulaException {
        Ellipse_v5 e = new Ellipse_v5(
                doc.getAttribute("radiusX"),
                doc.getAttribute("radiusY"),
                parser);
        e.importFilledV5(doc, parser);
        e.importThicknessV5(doc, parser);
        return e;
    }

    @Override
    public void fromFace(boolean invertX, boolean invertY) {
    }

    @Override
    public void toFace(boolean invertX, boolean invertY) {
    }

    /**
     * Approximates the outline by rotating two column vectors by dAng per step and taking x from
     * one and y from the other. For npts 4 and dAng π/2 the vertices come out near (rx,0),
     * (0,-ry), (-rx,0), (0,ry), so the angle decreases from vertex to vertex.
     */
    @Override
    public List<Polygon> getPolygons() {
        List<Polygon> polys = new ArrayList<>();
        List<double[]> verts = new ArrayList<>();
        double tmpX[][] = {{radiusX.getVal()}, {0.0}, {0.0}};
        double tmpY[][] = {{radiusY.getVal()}, {0.0}, {0.0}};
        // The point count depends on the larger radius only.
        int npts = Circle_v5.PointsInCircle(Math.max(radiusX.getVal(), radiusY.getVal()));
        double dAng = 2 * Math.PI / npts;
        Matrix R = new Matrix(new double[][]{
            {Math.cos(dAng), Math.sin(dAng), 0},
            {-Math.sin(dAng), Math.cos(dAng), 0},
            {0, 0, 1}});
        for (int i = 0; i < npts; i++) {
            // The third coordinate comes from tmpX and stays 0, because R leaves that axis
            // unchanged.
            double[] vert = {tmpX[0][0], tmpY[1][0], tmpX[2][0]};
            verts.add(vert);
            tmpX = R.times(new Matrix(tmpX)).getArray();
            tmpY = R.times(new Matrix(tmpY)).getArray();
        }
        polys.add(new Polygon(verts));
        return polys;
    }

    @Override
    public List<double[]> getCorners() {
        return new ArrayList<>(); //nothing to do here
    }

    /**
     * For radii 3 and 2 the corners are (-3,-2), (3,-2), (3,2), (-3,2), in that order.
     */
    @Override
    public List<double[]> getBounds() {
        double radX = radiusX.getVal();
        double radY = radiusY.getVal();
        ArrayList<double[]> b = new ArrayList<>();
        b.add(new double[]{-radX, -radY});
        b.add(new double[]{radX, -radY});
        b.add(new double[]{radX, radY});
        b.add(new double[]{-radX, radY});
        return b;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // The null checks come first so that getVal() is never called on a missing radius, and a
        // zero or negative radius also counts as empty.
        return radiusX == null || radiusX.getVal() <= 0
                || radiusY == null || radiusY.getVal() <= 0;
    }

    @Override
    public GeneralPath getGeneralPath() {
        // The ellipse's box has its top-left at (-rx,-ry) and size 2rx by 2ry, so it is centred on
        // the origin; appending with connect false starts a new subpath.
        GeneralPath g = new GeneralPath();
        double x0 = -radiusX.getVal();
        double y0 = -radiusY.getVal();
        double width = radiusX.getVal() * 2;
        double height = radiusY.getVal() * 2;
        Ellipse2D.Double e = new Ellipse2D.Double(x0, y0, width, height);
        g.append(e, false);
        return g;
    }

    @Override
    public void reflectX() {
    }

    @Override
    public void reflectY() {
    }

    @Override
    public void reflectFormulaX() {
    }

    @Override
    public void reflectFormulaY() {
    }

    @Override
    public PathObject_v5 copy() {
        return new Ellipse_v5(this);
    }
}
