/*
 * Models a rectangle path whose width and height are parser-bound Value objects, with the
 * rectangle's corner at the local origin. Its outline comes from getCorners, which feeds the
 * bounds, the polygon list and both GeneralPath builders; rotation and placement come from the
 * attachment object. Static import methods rebuild rectangles from XML elements, converting
 * centimetres to inches. Reflection, growth and copying change or clone the two dimension Values.
 * Width and height must be set before geometry is asked for, because the geometry methods read
 * them without null checks.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Rectangle_v6 extends PathObject_v6 implements HasWidth,
        HasHeight {

    /**
     * Height and width stay null after the no-argument constructor until a setter or
     * copyNonThingAttributes fills them.
     */
    private Value height;
    private Value width;
    /**
     * A plain number rather than a Value, set from a tangent's angle or through setRot; the other
     * constructors leave it at zero.
     */
    private double rot;
    
    /**
     * Valid only if the parent checks pass, the object is a Rectangle_v6, and both dimension
     * Values pass Value.validate.
     */
    public static boolean validate(Object o) {
        return (PathObject_v6.validate(o) &&
                o instanceof Rectangle_v6 &&
                Value.validate(((Rectangle_v6) o).getHeight()) &&
                Value.validate(((Rectangle_v6) o).getWidth()));
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        // The deepSet flag only reaches the parent; each dimension that is present is always
        // rebound to the same parser.
        super.setParser(p, deepSet);
        if (height != null) {
            height.setParser(p);
        }
        if (width != null) {
            width.setParser(p);
        }
    }

    public double getRot() {
        return rot;
    }

    public void setRot(Value rotation) {
        // Only the current numeric value is stored, so later changes to the rotation Value's
        // formula are not tracked.
        this.rot = rotation.getVal();
    }
    
    @Override
    public Value getHeight() {
        return this.height;
    }

    @Override
    public void setHeight(Value height) {
        this.height = height;
        // Rebinds the whole object, both dimensions included, to the new value's parser, so a null
        // argument throws here.
        setParser(height.getParser(),true);
    }

    @Override
    public void setHeight(double height) {
        // With no parser yet, the call does nothing and the old height stays; the String overload
        // and the width setters follow the same rule.
        if (this.getParser() != null) {
            this.height = new Value(height, this.getParser());
        }
    }

    @Override
    public void setHeight(String height) throws BadFormulaException {
        if (this.getParser() != null) {
            this.height = new Value(height, this.getParser());
        }
    }

    @Override
    public Value getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(Value width) {
        this.width = width;
        setParser(width.getParser(),true);
    }

    @Override
    public void setWidth(double width) {
        if (this.getParser() != null) {
            this.width = new Value(width, this.getParser());
        }
    }

    @Override
    public void setWidth(String width) throws BadFormulaException {
        if (this.getParser() != null) {
            this.width = new Value(width, this.getParser());
        }
    }

    @Override
    public List<double[]> getBounds() {
        // The four corners serve as the bounding points, in local coordinates before any
        // attachment transform.
        return getCorners();
    }

    @Override
    public List<Polygon> getPolygons() {
        List<Polygon> polys = new ArrayList<Polygon>();
        polys.add(new Polygon(getCorners()));
        return polys;
    }

    @Override
    public List<double[]> getCorners() {
        // Corners are local and start at (0,0). Both orders wind the same way: width 2, height 3
        // gives (0,0),(0,3),(2,3),(2,0), while width -2, height 3 gives (0,0),(-2,0),(-2,3),(0,3).
        // Both have the same negative shoelace sum of -12.
        List<double[]> verts = new ArrayList<double[]>();
        // corner order depends on whether exactly one dimension is negative
        if ((height.getVal() < 0) != (width.getVal() < 0)) {
            verts.add(new double[]{0, 0, 0});
            verts.add(new double[]{width.getVal(), 0, 0});
            verts.add(new double[]{width.getVal(), height.getVal(), 0});
            verts.add(new double[]{0, height.getVal(), 0});
        } else {
            verts.add(new double[]{0, 0, 0});
            verts.add(new double[]{0, height.getVal(), 0});
            verts.add(new double[]{width.getVal(), height.getVal(), 0});
            verts.add(new double[]{width.getVal(), 0, 0});
        }
        return verts;
    }
    
    public ValuePoint2D getTangent(Attachment2D_v6 a) {
        // Unit vector along the attachment's counter-clockwise rotation.
        Value x = a.getRotCCW().cos();
        Value y = a.getRotCCW().sin();
        return new ValuePoint2D(x,y);
    }

    public ValuePoint2D getCorner(Attachment2D_v6 a) {
        // Rotates the vector to the far corner (width, height) by the attachment rotation, using
        // its angle plus rotation and its length. With zero rotation, width 3 and height 4 give
        // length 5 and the point (3,4).
        Value angle = Value.atan2(height,width).add(a.getRotCCW());
        Value length = (height.power(2.0).add(width.power(2.0))).sqrt();
        Value x = angle.cos().multiply(length);
        Value y = angle.sin().multiply(length);
        return new ValuePoint2D(x,y);
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Negative sizes count as drawable; only a missing, NaN or zero dimension makes the
        // rectangle empty.
        return (width == null ||
                height == null ||
                Double.isNaN(width.getVal()) ||
                width.getVal() == 0 ||
                Double.isNaN(height.getVal()) ||
                height.getVal() == 0);
    }

    @Override
    public GeneralPath getGeneralPath() {
        // The outline ends with a lineTo back to the first corner instead of closePath.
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

    @Override
    public GeneralPath getGeneralPathForDialog() {
        List<double[]> corners = getCorners();
        double[] c = corners.get(0);

        GeneralPath gp = new GeneralPath();
        // Every coordinate is multiplied by 72, so a 2-by-1 rectangle becomes 144 by 72 for the
        // dialog.
        double res = 72.0;
        gp.moveTo(c[0] * res, c[1] * res);
        c = corners.get(1);
        gp.lineTo(c[0] * res, c[1] * res);
        c = corners.get(2);
        gp.lineTo(c[0] * res, c[1] * res);
        c = corners.get(3);
        gp.lineTo(c[0] * res, c[1] * res);
        c = corners.get(0);
        gp.lineTo(c[0] * res, c[1] * res);
        return gp;
    }

    @Override
    public boolean duplicates(Thing2D_v6 t) {
        if (!super.duplicates(t)) {
            return false;
        } else if (!(t instanceof Rectangle_v6)) {
            return false;
        } else {
            Rectangle_v6 r = (Rectangle_v6) t;
            // Two rectangles that both lack dimensions are never duplicates, even if everything
            // the parent compares matches.
            if (height != null &&
                    width != null &&
                    r.height != null &&
                    r.width != null) {
                return (height.duplicates(r.height) &&
                        width.duplicates(r.width));
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean hasRectangle(PATH_TYPE type) {
        // True only for an existing rectangle whose path type equals the one asked for.
        if (this.isExist()) {
            return this.getType().equals(type);
        } else {
            return false;
        }
    }

    public Rectangle_v6(Value width, Value height) {
        super();
        setName("rectangle");
        this.width = width;
        this.height = height;
        // The parser comes from width alone, and setParser then rebinds height to it as well.
        setParser(width.getParser(),true);
    }

    /**
     * A formula the parser rejects throws BadFormulaException, and no rectangle is built.
     */
    public Rectangle_v6(String width, String height, Parser p) throws BadFormulaException {
        super();
        setName("rectangle");
        this.width = new Value(width, p);
        this.height = new Value(height, p);
        setParser(p,true);
    }

    public Rectangle_v6(double width, double height, Parser p) {
        super();
        setName("rectangle");
        this.width = new Value(width, p);
        this.height = new Value(height, p);
        setParser(p,true);
    }

    /**
     * Projecting the corner onto the tangent gives the side along the tangent, whose length is the
     * width. Removing that side leaves the perpendicular part, whose length is the height. Both
     * are magnitudes, so neither is negative, and rot stays zero here.
     */
    public Rectangle_v6(ValuePoint2D tangent, ValuePoint2D corner) {
        super();
        setName("rectangle");
        ValuePoint2D side = ValuePoint2D.project(corner, tangent);
        width = side.magnitude();
        corner.subtract(side);
        height = corner.magnitude();
        tangent.angle();
        setParser(height.getParser(),true);
    }

    /**
     * Same construction from raw numbers, but rot takes the tangent's angle and the height sign
     * records which side of the tangent the corner lies on. For tangent (1,0) and corner (3,2),
     * the side is (3,0), so the width is 3 and the height is 2.
     */
    public Rectangle_v6(double dX, double dY, double X, double Y, Parser parser) {
        super();
        setName("rectangle");

        ValuePoint2D tangent = new ValuePoint2D(dX, dY, parser);
        ValuePoint2D corner = new ValuePoint2D(X, Y, parser);
        ValuePoint2D side = ValuePoint2D.project(corner, tangent);
        double[] tVec = tangent.getPt();
        double[] cVec = corner.getPt();
        
        width = side.magnitude();
        corner.subtract(side);
        height = corner.magnitude();
        setParser(parser, true);
        rot = tangent.angle().getVal();
        // A NaN result is replaced with zero so that isEmpty and the drawing code see a plain
        // empty size.
        if (Double.isNaN(width.getVal())) {
            width.setValStr(0.0);
        }
        if (Double.isNaN(height.getVal())) {
            height.setValStr(0.0);
        }
        double a = VecMath.angle2DDegrees(cVec, tVec);
        // A corner-to-tangent angle outside 0..180 degrees puts the corner on the other side of
        // the tangent, so the height is made negative and getCorners then extends the other way.
        if (a < 0 || a > 180) {
            height.scale(-1.0);
        }
    }

    /**
     * Leaves both dimensions null; the geometry, reflection and growth methods need them set
     * before use.
     */
    public Rectangle_v6() {
        setName("rectangle");
        width = null;
        height = null;
    }

    public Rectangle_v6(Rectangle_v6 r) {
        super(r);
        // Width, height and the generic parts are copied as new objects, so changes to the copy's
        // dimensions do not reach r.
        this.width = new Value(r.width);
        this.height = new Value(r.height);
        this.copyGenericParts(r);
    }
    
    public Rectangle_v6(Rectangle_v5 r) {
        super(r);
        this.width = new Value(r.getWidth());
        this.height = new Value(r.getHeight());
    }

    /**
     * Wraps this legacy rectangle in the newer Rectangle path type.
     */
    @Override
    public Rectangle upgradeFromV6() {
        return new Rectangle(this);
    }
    
    public static Rectangle_v6 importPD(Element el, Parser parser) {
        Rectangle_v6 r = null;
        try {
            // Both attributes are parsed as formulas with the given parser.
            String width = el.getAttribute("width");
            String height = el.getAttribute("height");
            r = new Rectangle_v6(width, height, parser);
            importHelper(r, el, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly",
                    new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(),
                    "could not import DPort");
            Logger.getInstance().addEntry("silly",
                    new Object() {
                    }.getClass().getEnclosingClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(),
                    ex.getMessage());
        }
        return r;
    }
    
    public static Thing2D_v6 importVer3ArbCutoutPD(Element e, Parser p) {
        NodeList nodes = e.getChildNodes();
        Element pt1El = null;
        Element pt2El = null;
        Element pt3El = null;
        // Only children named pt1, pt2 and pt3 are kept; if a name repeats, the last one wins.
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

        // pt2 minus pt1 becomes the tangent direction and pt3 minus pt1 becomes the corner, both
        // in inches. The result is anchored at pt1 with the rotation the constructor derived. If
        // any point is missing, the method returns null.
        if (pt1El != null && pt2El != null && pt3El != null) {
            double x1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("x")));
            double y1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("y")));
            double x2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("x")));
            double y2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("y")));
            double x3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("x")));
            double y3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("y")));

            Rectangle_v6 r = new Rectangle_v6(x2 - x1, y2 - y1, x3 - x1, y3 - y1, p);
            r.setParser(p,true);
            r.setName("Rectangle");

            r.setType(PATH_TYPE.CUTOUT);

            Attachment2D_v6 a = new Attachment2D_v6(x1, y1, r.rot, p);
            r.setAttach2D(a);

            return r;
        }
        return null;
    }
    
    public static Thing2D_v6 importVer3PD(Element e, Parser p, boolean[] partFlips) {
        Rectangle_v6 r = null;
        // Any fromTemplate value other than the literal False skips the import, and the method
        // returns null.
        if (e.hasAttribute("fromTemplate") && !e.getAttribute("fromTemplate").equals("False")) {
            //fromTemplate
        } else {
            NodeList nodes = e.getChildNodes();
            Element originEl = null;
            Element heightEl = null;
            Element widthEl = null;
            Element rotEl = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equals("origin")) {
                    originEl = (Element) n;
                } else if (n.getNodeName().equals("height")) {
                    heightEl = (Element) n;
                } else if (n.getNodeName().equals("width")) {
                    widthEl = (Element) n;
                } else if (n.getNodeName().equals("rotation")) {
                    rotEl = (Element) n;
                }
            }

            // Width and height come from the element body text in centimetres; the rotation read
            // below is in radians and is converted to degrees.
            double width = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(widthEl)));
            double height = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(heightEl)));
            
            r = new Rectangle_v6(width, height, p);
            
            r.setType(PATH_TYPE.CUTOUT);
            
            //Cascade flip information
            double fixAnchorX = partFlips[0] ? width / 2 : -width / 2;
            double fixAnchorY = partFlips[1] ? height / 2 : -height / 2;
            
            //Anchor ruins flip
            double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotEl)));
            // Rotating the offset by the negated angle keeps the anchor correction aligned with a
            // rotated rectangle.
            if (rotation != 0) {
                double[] v = new double[]{fixAnchorX, fixAnchorY};
                v = VecMath.apply2DRotationDegrees(-rotation, v);
                fixAnchorX = v[0];
                fixAnchorY = v[1];
            }
            
            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))) + fixAnchorX;
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))) + fixAnchorY;
            Attachment2D_v6 a = new Attachment2D_v6(originX, originY, rotation, p);
            r.setAttach2D(a);
        }

        return r;
    }

    @Override
    public void AddImportantPointsToList(List<double[]> pts) {
        // After the parent's points, adds the other three corners, the centre and the four edge
        // midpoints, each mapped through fromLocalCoords. For width 4 and height 2, the local
        // points are (4,0),(4,2),(0,2),(2,1),(2,0),(2,2),(0,1),(4,1).
        super.AddImportantPointsToList(pts);

        double w = width.getVal();
        double h = height.getVal();

        pts.add(this.fromLocalCoords(new double[]{w, 0}));
        pts.add(this.fromLocalCoords(new double[]{w, h}));
        pts.add(this.fromLocalCoords(new double[]{0, h}));

        pts.add(this.fromLocalCoords(new double[]{w / 2, h / 2}));

        pts.add(this.fromLocalCoords(new double[]{w / 2, 0}));
        pts.add(this.fromLocalCoords(new double[]{w / 2, h}));

        pts.add(this.fromLocalCoords(new double[]{0, h / 2}));
        pts.add(this.fromLocalCoords(new double[]{w, h / 2}));
    }

    @Override
    public void reflectX() {
        //grab width

        Double w = width.getVal();
        // With a positive width and an attachment, the width is kept and the attachment x moves
        // left by it, so x 5 and width 2 give x 3. Otherwise the width's sign is flipped.
        if (w > 0 && this.getAttach2D() != null) {
            Value v = this.getAttach2D().getLocation().getX();
            Double x = v.getVal();
            v.setValStr(x - w);
        } else {
            width.setValStr(-1 * w);
        }
    }

    @Override
    public void reflectY() {
        //grab height

        Double h = height.getVal();
        // Same rule as reflectX, applied to height and the attachment y.
        if (h > 0 && this.getAttach2D() != null) {
            Value v = this.getAttach2D().getLocation().getY();
            Double y = v.getVal();
            v.setValStr(y - h);
        } else {
            height.setValStr(-1 * h);
        }
    }

    @Override
    public void reflectFormulaX() {
        // Negates the width with scale and never moves the attachment, unlike reflectX.
        width.scale(-1.0);
    }

    @Override
    public void reflectFormulaY() {
        height.scale(-1.0);
    }

    public void growDelta(double[] delta) {
        // Adds delta[0] to the width and delta[1] to the height, so 2 by 3 grown by (1,-1) becomes
        // 3 by 2.
        width.setValStr(width.getVal() + delta[0]);
        height.setValStr(height.getVal() + delta[1]);
    }

    @Override
    public PathObject_v6 copy() {
        // Delegates to the copy constructor, so the copy gets its own dimension Values.
        Rectangle_v6 Rectangle_v6 = new Rectangle_v6(this);
        return Rectangle_v6;
    }

    @Override
    public void copyNonThingAttributes(Thing_v6 t) {
        super.copyNonThingAttributes(t);

        // Only another Rectangle_v6 supplies dimensions; each is copied as a new Value, and a null
        // on the source side becomes null here.
        if (t instanceof Rectangle_v6) {
            Rectangle_v6 r = (Rectangle_v6) t;
            if (r.width != null) {
                this.width = new Value(r.width);
            } else {
                this.width = null;
            }
            if (r.height != null) {
                this.height = new Value(r.height);
            } else {
                this.height = null;
            }
        }
    }
}
