/*
 * Holds a named ellipse centred on the local origin whose semi-axes are formula Values sharing one
 * Parser, and serves as the step between Ellipse_v5 and the current Ellipse. Instances are built
 * directly, from an Ellipse_v5, by copying, or by importPD from an XML element through
 * PathObject_v6.importHelper. The radii drive the polygon approximation, the bounding corners, the
 * java.awt path and the extreme points added to AddImportantPointsToList, which are mapped through
 * fromLocalCoords. Setters that take a Value pass its parser to setParser with true, and
 * upgradeFromV6 hands the instance on to Ellipse.
 */
package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegment;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusX;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusY;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Ellipse_v6 extends PathObject_v6 implements HasRadiusX, HasRadiusY {
    //values

    public static boolean validate(Object o) {
        return PathObject_v6.validate(o)
                && o instanceof Ellipse_v6
                && Value.validate(((Ellipse_v6) o).radiusX)
                && Value.validate(((Ellipse_v6) o).radiusY);
    }

    private Value radiusX;
    private Value radiusY;

    public EllipticArcSegment getEllArc() {
        return ellArc;
    }

    public void setEllArc(EllipticArcSegment ellArc) {
        this.ellArc = ellArc;
    }

    @Override
    public Value getRadiusX() {
        return radiusX;
    }

    @Override
    public void setRadiusX(Value radiusX) {
        // A null argument fails at getParser(), after the field has already been overwritten.
        this.radiusX = radiusX;
        setParser(this.radiusX.getParser(), true);
    }

    /**
     * The radius is built from the current parser, and the call does nothing if no parser is held.
     */
    @Override
    public void setRadiusX(double radius) {
        if (getParser() != null) {
            this.radiusX = new Value(radius, getParser());
        }
    }

    @Override
    public void setRadiusX(String radius) throws BadFormulaException {
        // Any BadFormulaException is raised while the Value is being built, so the field keeps its
        // previous radius.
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
        setParser(this.radiusY.getParser(), true);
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
     * Gives false when the generic comparison fails, when the argument is another type, or when
     * any of the four radii is null; otherwise both radii must duplicate their counterparts.
     */
    @Override
    public boolean duplicates(Thing2D_v6 t) {
        if (!super.duplicates(t)) {
            return false;
        }
        if (!(t instanceof Ellipse_v6)) {
            return false;
        }

        Ellipse_v6 e = (Ellipse_v6) t;
        if (radiusX == null || radiusY == null || e.radiusX == null || e.radiusY == null) {
            return false;
        }
        return (radiusX.duplicates(e.radiusX) && radiusY.duplicates(e.radiusY));
    }

    /**
     * Leaves both radii null, a state that isEmpty treats as empty.
     */
    public Ellipse_v6() {
        super();
        setName("ellipse");
        radiusX = null;
        radiusY = null;
        setParser(new Parser(), true);
    }

    /**
     * Only radiusX supplies the parser, so it must be non-null, while radiusY keeps whatever
     * parser it was built with.
     */
    public Ellipse_v6(Value radiusX, Value radiusY) {
        super();
        setName("ellipse");
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        setParser(this.radiusX.getParser(), true);

    }

    public Ellipse_v6(String RadStrX, String RadStrY, Parser parser) throws BadFormulaException {
        super();
        setName("ellipse");
        this.radiusX = new Value(RadStrX, parser);
        this.radiusY = new Value(RadStrY, parser);
        setParser(parser, true);
    }

    public Ellipse_v6(double RadX, double RadY, Parser parser) {
        this.setName("ellipse");
        this.radiusX = new Value(RadX, parser);
        this.radiusY = new Value(RadY, parser);
        setParser(parser, true);
    }

    public Ellipse_v6(Ellipse_v6 e) {
        super(e);
        this.radiusX = new Value(e.radiusX);
        this.radiusY = new Value(e.radiusY);
        copyGenericParts(e);
    }

    /**
     * The superclass builds its part from the older object, and both radii are rebuilt as new
     * Values from the getters.
     */
    public Ellipse_v6(Ellipse_v5 e){
        super(e);
        this.radiusX = new Value(e.getRadiusX());
        this.radiusY = new Value(e.getRadiusY());
    }

    /**
     * Parses the two radius attributes first, then lets importHelper read the generic attributes;
     * a bad formula is logged at level silly with the class and method names and the exception
     * message, and null is returned.
     */
    public static Ellipse_v6 importPD(Element el, Parser parser) {
        try {
            Ellipse_v6 e = new Ellipse_v6(
                    el.getAttribute("radiusX"),
                    el.getAttribute("radiusY"),
                    parser);
            PathObject_v6.importHelper(e, el, parser);
            return e;
        } catch (BadFormulaException ex) {
            // The anonymous Object subclasses exist only to look up the enclosing class and method
            // names for the log entry.
            Logger.getInstance().addEntry("silly", new Object(){}.getClass().getEnclosingClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "could not import DPort");
            Logger.getInstance().addEntry("silly", new Object(){}.getClass().getEnclosingClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), ex.getMessage());
            return null;
        }
    }

        //Compositepath additions
        private EllipticArcSegment ellArc;
        private ValuePoint2D center;

    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Ellipse_v6) {
            Ellipse_v6 e = (Ellipse_v6) t;
            if (e.radiusX != null) {
                this.radiusX = new Value(e.radiusX);
            } else {
                this.radiusX = null;
            }

            if (e.radiusY != null) {
                this.radiusY = new Value(e.radiusY);
            } else {
                this.radiusY = null;
            }
        }
    }

    @Override
    public Ellipse upgradeFromV6() {
          return new Ellipse(this);
    }

    @Override
    public List<Polygon> getPolygons() {
        List<Polygon> polys = new ArrayList<>();
        List<double[]> verts = new ArrayList<>();
        // Rotating these two vectors traces x = rx·cos and y = -ry·sin of multiples of dAng, so
        // the polygon runs through the angles in decreasing order.
        double tmpX[][] = {{radiusX.getVal()}, {0.0}, {0.0}};
        double tmpY[][] = {{radiusY.getVal()}, {0.0}, {0.0}};
        // The step count depends only on the larger radius; for example radii 5 and 2 use the
        // count for 5.
        int npts = Circle_v6.PointsInCircle(Math.max(radiusX.getVal(), radiusY.getVal()));
        double dAng = 2 * Math.PI / npts;
        Matrix R = new Matrix(new double[][]{
            {Math.cos(dAng), Math.sin(dAng), 0},
            {-Math.sin(dAng), Math.cos(dAng), 0},
            {0, 0, 1}});
        for (int i = 0; i < npts; i++) {
            // Pairing tmpX's x with tmpY's y gives the ellipse point for this step, and the third
            // component stays 0 because R fixes that axis.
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
        return new ArrayList<>();
    }

    @Override
    public void AddImportantPointsToList(List<double[]> pts){
        // After the superclass points, adds the four axis extremes (rx,0), (-rx,0), (0,-ry) and
        // (0,ry), each converted from local coordinates.
        super.AddImportantPointsToList(pts);
        pts.add(this.fromLocalCoords(new double[]{radiusX.getVal().doubleValue(),0.0}));
        pts.add(this.fromLocalCoords(new double[]{-radiusX.getVal().doubleValue(),0.0}));
        pts.add(this.fromLocalCoords(new double[]{0.0,-radiusY.getVal().doubleValue()}));
        pts.add(this.fromLocalCoords(new double[]{0.0,radiusY.getVal().doubleValue()}));
    }

    @Override
    public List<double[]> getBounds() {
        // The corners are listed counter-clockwise from (-radX,-radY) and stay local, unlike the
        // points from AddImportantPointsToList.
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
        // A zero or negative radius counts as empty as well as a missing one, and the null check
        // runs before getVal().
        return radiusX == null || radiusX.getVal() <= 0
                || radiusY == null || radiusY.getVal() <= 0;
    }

    @Override
    public GeneralPath getGeneralPath() {
        GeneralPath g = new GeneralPath();
        // Origin-centred box: with radii 4 and 1 the ellipse spans x from -4 to 4 and y from -1 to
        // 1.
        double x0 = -radiusX.getVal();
        double y0 = -radiusY.getVal();
        double width = radiusX.getVal() * 2;
        double height = radiusY.getVal() * 2;
        Ellipse2D.Double e = new Ellipse2D.Double(x0, y0, width, height);
        g.append(e, false);
        return g;
    }

    @Override
    public GeneralPath getGeneralPathForDialog() {
        throw new UnsupportedOperationException("Not supported yet.");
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
    public PathObject_v6 copy() {
        return new Ellipse_v6(this);
    }
}
