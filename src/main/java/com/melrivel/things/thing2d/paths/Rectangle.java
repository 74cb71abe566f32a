package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.snappoints.calculators.RectangleSnapPtsCalculator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.draggable.DraggableWidthHeight;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.RectangleSvgExporter;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the 2D rectangle objects.
 * 
 */
public class Rectangle extends PathObject implements HasWidth, HasHeight {
    private Value height;
    private Value width;
    private double rot; // controls rotation of the rectangle

    /**
     * Enforces the invariant.
     */
    public static boolean validate(Object o) {

        // Both height and width must pass Value.validate, in addition to the PathObject checks.
        return PathObject.validate(o) && (o instanceof Rectangle) && Value.validate(((Rectangle) o).getHeight())
                && Value.validate(((Rectangle) o).getWidth());
    }

    /**
     * This sets the parser for both height and width
     * 
     * @param p
     *            the parser
     * @param deepSet
     *            whether to set the parser deeply
     */
    @Override
    public void setParser(Parser p, boolean deepSet) {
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
        rot = rotation.getVal();
    }

    @Override
    public Value getHeight() {
        return height;
    }

    /*
     * This sets my new height, and tells it to notify me if anything out there
     * changes. Then, clients/listeners can also listen and notice.
     */
    @Override
    public void setHeight(Value height) {
        // The listener is detached from the old value first so that it stops notifying this
        // rectangle.
        if (null != this.height) {
            this.height.removeValueChangedListener(this);
        }
        initHeight(height);
    }

    /**
     * This has the one mutator where the behavior could be changed across
     * implementations of this interface, notifying observers.
     * 
     * @param height
     *            The new value for the height. Once this is set, this object should
     *            start to act as a listener for this value.
     */
    private void initHeight(Value height) {
        // Every constructor and setter goes through here, so this rectangle is always registered
        // as a listener on its current height and observers are notified even when the new value
        // is null.
        this.height = height;
        if (null != this.height) {
            this.height.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    @Override
    public void setHeight(double height) {
        // With no height yet, a new Value is created using this object's parser, or a new Parser
        // if there is none.
        if (this.height == null) {
            // @INSIDER: this is the one time this is allowed. This is the one
            // "live" Value and there isn't another reference out there in a different
            // coordinate system. We can make this one
            Parser p = getParser();
            if (null == p) {
                p = new Parser();
            }
            this.initHeight(new Value(height, p));
        } else {
            // An existing Value is updated in place, so any other holder of the same Value sees
            // the change too.
            this.height.setValStr(height);
            changeObservers.notify(this);
        }
    }

    @Override
    public void setHeight(String height) throws BadFormulaException {
        if (this.height == null) {
            // @INSIDER: this is the one time this is allowed. This is the one
            // "live" Value and there isn't another reference out there in a different
            // coordinate system. We can make this one
            Parser p = getParser();
            if (null == p) {
                p = new Parser();
            }
            this.initHeight(new Value(height, p));
        } else {
            this.height.setValStr(height);
            changeObservers.notify(this);
        }
    }

    /**
     * This can hold a null value, and signifies an "empty" value.
     */
    private void clearHeight() {
        if (height != null) {
            height.removeValueChangedListener(this);
        }
        height = null;
    }

    @Override
    public Value getWidth() {
        return width;
    }

    /*
     * This sets my new width, and tells it to notify me if anything out there
     * changes. Then, clients/listeners can also listen and notice.
     */
    @Override
    public void setWidth(Value width) {
        if (null != this.width) {
            this.width.removeValueChangedListener(this);
        }
        initWidth(width);
    }

    /**
     * This has the one mutator where the behavior could be changed across
     * implementations of this interface, notifying observers.
     * 
     * @param width
     *            The new value for the width. Once this is set, this object should
     *            start to act as a listener for this value.
     */
    private void initWidth(Value width) {
        this.width = width;
        if (null != this.width) {
            this.width.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    @Override
    public void setWidth(double width) {
        if (this.width == null) {
            // Unlike setHeight(double), this passes getParser() straight through, even when it is
            // null.
            this.setWidth(new Value(width, this.getParser()));
        } else {
            this.width.setValStr(width);
            changeObservers.notify(this);
        }
    }

    @Override
    public void setWidth(String width) throws BadFormulaException {
        if (this.width == null) {
            this.setWidth(new Value(width, this.getParser()));
        } else {
            this.width.setValStr(width);
            changeObservers.notify(this);

        }
    }

    /**
     * This can hold a null value, and signifies an "empty" value.
     */
    private void clearWidth() {
        if (width != null) {
            width.removeValueChangedListener(this);
        }
        width = null;
    }

    /**
     * @return A list of double[3] corners, relative to my origin corner.
     */
    @Override
    public List<double[]> getCorners() {
        List<double[]> verts = new ArrayList<>();
        // When exactly one dimension is negative the rectangle is mirrored, so the corners are
        // listed in the other order to keep the same winding direction as the all-positive case;
        // with both negative the mirroring cancels out and the normal order is used.
        if (((height.getVal() < 0.0) ^ (width.getVal() < 0.0))) { // one or the other is negative
            verts.add(new double[] { 0.0, 0.0, 0.0 });
            verts.add(new double[] { width.getVal(), 0.0, 0.0 });
            verts.add(new double[] { width.getVal(), height.getVal(), 0.0 });
            verts.add(new double[] { 0.0, height.getVal(), 0.0 });
        } else {
            // Corners run origin, up the height, across the width, then back down, each as {x, y,
            // 0} relative to the origin corner.
            verts.add(new double[] { 0.0, 0.0, 0.0 });
            verts.add(new double[] { 0.0, height.getVal(), 0.0 });
            verts.add(new double[] { width.getVal(), height.getVal(), 0.0 });
            verts.add(new double[] { width.getVal(), 0.0, 0.0 });
        }
        return verts;
    }

    public ValuePoint2D getTangent(Attachment2D a) {
        Value x = a.getRotCCW().cos();
        Value y = a.getRotCCW().sin();
        return new ValuePoint2D(x, y);
    }

    public ValuePoint2D getCorner(Attachment2D a) {
        // The corner is the diagonal of width and height, rotated by the attachment rotation. For
        // example, width 3 and height 4 give length 5 at atan2(4,3) plus the rotation.
        Value angle = Value.atan2(height, width).add(a.getRotCCW());
        Value length = height.power(2.0).add(width.power(2.0)).sqrt();
        Value x = angle.cos().multiply(length);
        Value y = angle.sin().multiply(length);
        return new ValuePoint2D(x, y);
    }

    @Override
    public Path2D.Double makeGeneralPath() {

        // Exactly four corners are expected here; the first corner is added again at the end so
        // the path returns to its start.
        List<double[]> corners = getCorners();
        double[] c = corners.get(0);
        // the shape is built from the specific corners, in the order getCorners
        // gives them
        Path2D.Double gp = new Path2D.Double();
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
    public CompositePath makeCompositePath() {
        CompositePath compPath = new CompositePath();
        compPath.setName("Rectangle Path");
        compPath.setParser(this.getParser(), true);
        compPath.setType(this.getType());
        compPath.getBrush().setFilled(this.getBrush().isFilled());
        // A NullPointerException thrown while copying the colour is ignored, so the composite path
        // keeps its default colour.
        try { // if this has a color copy it, and if not, not
            compPath.getColorComponent().setColorStr(this.getColorComponent().getColorStr());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", "should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (NullPointerException npe) {
            // should never happen for a regular rectangle
        }

        // An empty rectangle gets no segments and no line thickness, but it still receives the
        // name, type, fill, colour and location below.
        if (!isEmpty()) {
            compPath.getBrush().setLineThicknessDouble(this.getBrush().getLineThicknessDouble());
            LineSegment lineSegment = new LineSegment();

            // Each segment end is a relative step from the previous point, so the four steps add
            // up to zero and the path closes. For example, with width 2 and height 1 the steps are
            // (2,0), (0,1), (-2,0), (0,-1).
            lineSegment.setEnd(new ValuePoint2D(width.getVal(), 0.0, this.getParser()));
            lineSegment.getSegID().setId("RectangleLineSegment1: { rectangle: " + this.getID() + " }");
            compPath.addSegment(lineSegment);

            lineSegment = new LineSegment();
            lineSegment.setEnd(new ValuePoint2D(0.0, height.getVal(), this.getParser()));
            lineSegment.getSegID().setId("RectangleLineSegment2: { rectangle: " + this.getID() + " }");
            compPath.addSegment(lineSegment);

            lineSegment = new LineSegment();
            lineSegment.setEnd(new ValuePoint2D(-width.getVal(), 0.0, this.getParser()));
            lineSegment.getSegID().setId("RectangleLineSegment3: { rectangle: " + this.getID() + " }");
            compPath.addSegment(lineSegment);

            lineSegment = new LineSegment();
            lineSegment.setEnd(new ValuePoint2D(0.0, -height.getVal(), this.getParser()));
            lineSegment.getSegID().setId("RectangleLineSegment4: { rectangle: " + this.getID() + " }");
            compPath.addSegment(lineSegment);
        }
        setModsAndFixLoc(compPath);

        return compPath;
    }

    @Override
    public boolean duplicates(Thing2D t) {
        if (!super.duplicates(t)) {
            return false;
        }

        if (!(t instanceof Rectangle)) {
            return false;
        }

        Rectangle r = (Rectangle) t;

        // A rectangle with a missing dimension never counts as a duplicate, not even of another
        // rectangle with the same missing dimension.
        if ((this.height == null) || (this.width == null) || (r.height == null) || (r.width == null)) {
            return false;
        }

        return height.duplicates(r.height) && width.duplicates(r.width);
    }

    @Override
    public boolean thingApproxEquals(Thing thing, double tolerance) {
        if (!(thing instanceof Rectangle))
            return false;
        Rectangle other = (Rectangle) thing;

        if (this.getType() != other.getType())
            return false;

        // Widths match when both are null, or both values are null, or the values are equal within
        // the tolerance.
        if ((this.width == null || other.width == null) ? (this.width != other.width)
                : (this.width.getVal() == null || other.width.getVal() == null)
                        ? (this.width.getVal() != other.width.getVal())
                        : !ScalarMath.equal(this.width.getVal(), other.width.getVal(), tolerance))
            return false;
        return ((this.height == null || other.height == null) ? (this.height == other.height)
                : (this.height.getVal() == null || other.height.getVal() == null)
                        ? (this.height.getVal() == other.height.getVal())
                        : ScalarMath.equal(this.height.getVal(), other.height.getVal(), tolerance));
    }

    public Rectangle(Value width, Value height) {
        setName("rectangle");
        this.initWidth(width);
        this.initHeight(height);
        // The whole rectangle takes its parser from the width value.
        this.setParser(width.getParser(), true);
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // A rectangle is empty when either dimension is missing, has no value, is NaN, or is zero.
        // Negative sizes still count as non-empty.
        return (this.width == null) || (this.height == null) || (width.getVal() == null) || (height.getVal() == null)
                || Double.isNaN(width.getVal()) || ScalarMath.isZero(width.getVal()) || Double.isNaN(height.getVal())
                || ScalarMath.isZero(height.getVal());
    }

    public Rectangle(String width, String height, Parser p) throws BadFormulaException {
        setName("rectangle");
        this.initWidth(new Value(width, p));
        this.initHeight(new Value(height, p));
        this.setParser(p, true);
    }

    public Rectangle(double width, double height, Parser p) {
        setName("rectangle");
        this.initWidth(new Value(width, p));
        this.initHeight(new Value(height, p));
        this.setParser(p, true);
    }

    public Rectangle(ValuePoint2D tangent, ValuePoint2D corner) {
        // the width is the corner projected onto the tangent, the height is what
        // remains of the corner after removing that projection
        setName("rectangle");
        // The width is the length of the corner projected onto the tangent direction; the height
        // is the length of what remains of the corner after that projection.
        ValuePoint2D side = ValuePoint2D.project(corner, tangent);
        this.initWidth(side.magnitude());
        corner.subtract(side);
        this.initHeight(corner.magnitude());
        tangent.angle();
        this.setParser(tangent.getParser(), true);
    }

    /**
     * This is used when you would like to specify the attachment point, the
     * direction from that point, and the distance from that point in that direction
     * of the corner of the rectangle to begin with. This assumes the rectangle is
     * in a low position with width to the left.
     * 
     * @param dX
     *            x of the tangent direction
     * @param dY
     *            y of the tangent direction
     * @param X
     *            x of the corner
     * @param Y
     *            y of the corner
     * @param parser
     *            the parser
     */
    public Rectangle(double dX, double dY, double X, double Y, Parser parser) {
        setName("rectangle");
        ValuePoint2D tangent = new ValuePoint2D(dX, dY, parser);
        ValuePoint2D corner = new ValuePoint2D(X, Y, parser);
        ValuePoint2D side = ValuePoint2D.project(corner, tangent);
        double[] tVec = tangent.getPt();
        double[] cVec = corner.getPt();

        // Both magnitudes are non-negative, so the orientation is recovered through rot and the
        // sign check below.
        this.initWidth(side.magnitude());
        corner.subtract(side);
        this.initHeight(corner.magnitude());

        // The rotation is taken from the tangent direction and is later used for the attachment in
        // importVer3ArbCutoutPD.
        rot = tangent.angle().getVal();

        // we may need to switch the signs on things, since these may not
        // come in a way that is aligned with what the rectangle is expecting

        if (this.width.getVal().equals(Double.NaN)) {
            this.width.setValStr(0.0);
        }
        if (this.height.getVal().equals(Double.NaN)) {
            this.height.setValStr(0.0);
        }
        // we will now check to see if the corner point is aligned with the
        // tangent point
        double a = VecMath.angle2DDegrees(cVec, tVec);
        // If the corner does not lie within 0 to 180 degrees of the tangent, it sits on the other
        // side, so the height is made negative.
        if (a < 0.0 || a > 180.0) {
            // the assumption of drawing from the corner to the tangent
            // is reversed, so we need to reverse the sign of the height
            height.scale(-1.0);
        }
        this.setParser(parser, true);
    }

    /**
     * Default constructor. Makes a rectangle with no width or height.
     */
    public Rectangle() {
        setName("rectangle");
        // Both stay null, so isEmpty is true and calcArea returns 0 until a size is set.
        width = null;
        height = null;
    }

    /**
     * Copy constructor.
     */
    public Rectangle(Rectangle r) {
        super(r);
        // Duplicate stuff that is common to all PathObjects, but is not the same
        // object

        this.initWidth(new Value(r.width));
        this.initHeight(new Value(r.height));
    }

    public Rectangle(Rectangle_v6 r) {
        super(r);
        this.initWidth(new Value(r.getWidth()));
        this.initHeight(new Value(r.getHeight()));
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        snapPtComponent.ifPresent(component ->
            component.setSnapPtCalculator(new RectangleSnapPtsCalculator(this)));
        svgExporter = new RectangleSvgExporter(this);
    }

    /**
     * Import Rectangle.
     */
    public static Rectangle importPD(Element el, Parser parser) {
        Rectangle r = null;
        try {
            String width = el.getAttribute("width");
            String height = el.getAttribute("height");
            // Any formula error is logged and the method returns null.
            r = new Rectangle(width, height, parser);
            PathObjectFactory.importHelper(r, el, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "could not import DPort");
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }

        return r;
    }

    private static String importWidthYAML(Map<String, Object> attributeMap) {
        String width = null;
        // The lowercase key is checked first, so it wins when both spellings are present.
        if (attributeMap.containsKey("width")) {
            width = attributeMap.get("width").toString();
        }
        else if (attributeMap.containsKey("Width")) {
            width = attributeMap.get("Width").toString();
        }
        return width;

    }

    private static String importHeightYAML(Map<String, Object> attributeMap) {
        String height = null;
        if (attributeMap.containsKey("height")) {
            height = attributeMap.get("height").toString();
        }
        else if (attributeMap.containsKey("Height")) {
            height = attributeMap.get("Height").toString();
        }
        return height;
    }

    public static Rectangle importYAML(Map<String, Object> attributeMap, Parser parser) {
        Rectangle r = null;
        try {

            String width = importWidthYAML(attributeMap);

            String height = importHeightYAML(attributeMap);

            // A missing key passes a null string into the Value constructor.
            r = new Rectangle(width, height, parser);

            // Second half of the operation - all the common things
            importHelperYAML(r, attributeMap, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "could not import Rectangle: " + attributeMap + " Parser: " + parser);
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }

        return r;
    }

    @Override
    public void conversionsAfterImport6to7() {
        super.conversionsAfterImport6to7();

        // Only attachments that are rotated relative to the face coordinate system need this
        // correction.
        if (Math.abs(getAttach2D().getDRotCCW()) > Constants.eps) { // we aren't aligned with the face coord system

            ThickFace face = getContainingFace();
            // Right now if you're not a direct child of a facePanel, we'll just assume our
            // attachment is fine.
            if ((face != null) && getAttach2D().getParent() instanceof FaceFlats) {
                ToViewCoordinateTransform trans = face.getFaceTrans();
                if (trans == null)
                    return;
                // Since the flip is due to matrix mirroring, this returns true for the flipped
                // direction
                boolean[] flips = trans.getFlipsRelativeTo3DNoRotation();
                // When exactly one axis is flipped, the direction of the rotation is reversed, so
                // the rotation is negated; flips on both axes cancel each other out.
                if (flips[0] != flips[1]) {
                    // a single flip mirrors the rotation of the attachment
                    try {
                        getAttach2D().getRotCCW().scale("-1");
                    } catch (BadFormulaException ex) {
                        Logger.getInstance().addEntry("silly", "could not scale rotation");
                        Logger.getInstance().addEntry("silly", ex.getMessage());
                    }
                }
            }
        }
    }

    public static Thing2D importVer3ArbCutoutPD(Element e, Parser p) {
        // Go through all the childnodes and pull out the three points
        NodeList nodes = e.getChildNodes();
        Element pt1El = null;
        Element pt2El = null;
        Element pt3El = null;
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
        // If any one of the three points is missing, the method returns null.
        if ((pt1El != null) && (pt2El != null) && (pt3El != null)) {
            // now we pull the necessary info out of the elements
            double x1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("x")));
            double y1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("y")));
            double x2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("x")));
            double y2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("y")));
            double x3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("x")));
            double y3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("y")));
            // pt1 is the origin, pt2 - pt1 is the tangent and pt3 - pt1 is the corner, all
            // measured relative to the origin.
            Rectangle r = new Rectangle(x2 - x1, y2 - y1, x3 - x1, y3 - y1, p);
            r.setParser(p, true);
            r.setName("Rectangle");
            r.setType(PathType.CUTOUT);
            Attachment2D a = new Attachment2D(x1, y1, r.rot, p);
            r.setAttach2D(a);
            return r;
        }
        return null;
    }

    /*
     * The ver3 file does not include width and height in the attachment.
     * We calculate width and height and then make an attachment whose rotation
     * is from the ver3 file but the location is moved by half the width and
     * height according to the part flips.
     */
    public static Thing2D importVer3PD(Element e, Parser p, boolean[] partFlips) {
        Rectangle r = null;
        // Before we do anything, let's check if it's from a template
        if (!e.hasAttribute("fromTemplate") || e.getAttribute("fromTemplate").equals("False")) {
            // Go through all the childnodes.
            // Pull out the one for the origin and alignment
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

            double width = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(widthEl)));
            double height = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(heightEl)));

            r = new Rectangle(width, height, p);
            r.setType(PathType.CUTOUT);
            // the flip info is boolean[]{xFlip, yFlip} as in whether it is flipped or not
            double fixAnchorX = partFlips[0] ? (width / 2.0) : (-width / 2.0);
            double fixAnchorY = partFlips[1] ? (height / 2.0) : (-height / 2.0);
            // the ver3 rotation is in radians
            double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotEl)));
            // we have to rotate the fix anchor by the negative rotation
            if (rotation != 0.0) {
                double[] v = { fixAnchorX, fixAnchorY };
                // The offset is rotated by the negative rotation so that it lines up with the
                // rotated rectangle.
                v = VecMath.apply2DRotationDegrees(-rotation, v);
                fixAnchorX = v[0];
                fixAnchorY = v[1];
            }

            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))) + fixAnchorX;
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))) + fixAnchorY;
            Attachment2D a = new Attachment2D(originX, originY, rotation, p);
            r.setAttach2D(a);
        }
        return r;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        Element c = doc.createElement("contour");
        // set this up as a contour and then add the points below with the other
        // contour points
        Element e = null;
        Element p1e = null;
        Element p2e = null;
        Element p3e = null;
        e = doc.createElement("rectSegment");
        p1e = doc.createElement("pt1");
        p2e = doc.createElement("pt2");
        p3e = doc.createElement("pt3");

        // pt1, pt2 and pt3 are the origin, the width end and the far corner, which match the three
        // points read back by importVer3ArbCutoutPD.
        double[] p1 = getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0, 0.0});
        double[] p2 = getCoordinate2DTransformer().toRoot2DCoords(new double[]{width.getVal(), 0.0});
        double[] p3 = getCoordinate2DTransformer().toRoot2DCoords(new double[]{width.getVal(), height.getVal()});

        // inches to cm
        p1e.setAttribute("x", Double.toString(p1[0] * 2.54));
        p1e.setAttribute("y", Double.toString(p1[1] * 2.54));
        p2e.setAttribute("x", Double.toString(p2[0] * 2.54));
        p2e.setAttribute("y", Double.toString(p2[1] * 2.54));
        p3e.setAttribute("x", Double.toString(p3[0] * 2.54));
        p3e.setAttribute("y", Double.toString(p3[1] * 2.54));
        e.appendChild(p1e);
        e.appendChild(p2e);
        e.appendChild(p3e);
        c.appendChild(e);

        return c;
    }

    @Override
    public PathObject copy() {
        return new Rectangle(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Rectangle) {
            Rectangle r = (Rectangle) t;
            // Using setters to potentially wrap in listening machinery.
            if (r.width != null) {
                // The Values are copied so that this rectangle never shares a Value with t. A null
                // source dimension clears this one.
                this.setWidth(new Value(r.width));
            } else {
                this.clearWidth();
            }
            if (r.height != null) {
                this.setHeight(new Value(r.height));
            } else {
                this.clearHeight();
            }
        }
    }

    @Override
    public Rectangle clone() throws CloneNotSupportedException {

        // do a full clone (unlike copy) on the Thing2D parts,
        // then clone the width and height values
        Rectangle r = (Rectangle) super.clone();
        // Each clone of the Values must register the new rectangle as its listener, or changes to
        // the clone's sizes would not reach it.
        if (this.height != null) {
            r.height = this.height.clone();
            r.height.addValueChangedListener(r);
        }
        if (this.width != null) {
            r.width = this.width.clone();
            r.width.addValueChangedListener(r);
        }
        return r;
    }

    @Override
    public Rectangle backUpClone() throws CloneNotSupportedException {

        Rectangle r = (Rectangle) super.backUpClone();
        // The setters also detach any listener carried over from the superclass backup.
        r.setHeight(new Value(this.height));
        r.setWidth(new Value(this.width));

        return r;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert o instanceof Rectangle : "Trying to unclone a rectangle from a non-rectangle";
        Rectangle r = (Rectangle) o;
        // The Value objects are shared with r here, not copied.
        this.setHeight(r.getHeight());
        this.setWidth(r.getWidth());
    }

    /*
     * Rounds the number of pieces up to a multiple of four.
     */
    @Override
    public void setIterator(int num) {
        // The piece count is rounded up to a multiple of four so that each side gets the same
        // number of pieces. For example, 5 becomes 8 and 8 stays 8.
        super.setIterator((int) (Math.ceil(num / 4.0) * 4.0));
    }

    /*
     * We treat this from the corner at the origin which is where we are when
     * the iterator is at zero
     */
    @Override
    public double[] getNextPathPiece() {
        // the idea is: we should always be a multiple of four in the number of
        // steps we take.
        // 4.0/numPieces gives us the existing quaternary (a fraction of all
        // four sides) that we are going to be looking for.
        double proportion = 4.0 / numPieces;
        // this gives us what number of sides around the rectangle we are
        // currently on so we can scale based on that.
        double where = nextPiece * proportion;
        // The local nextPiece shadows the field and holds the value from before the increment.
        int nextPiece = this.nextPiece++; // Incrementing it here, since we have a return in almost every case.
        // The sides are walked in the same order as the composite path: +width, +height, -width,
        // -height. Past the fourth side the method returns null.
        if (where < 1.0)
            return new double[] { width.getVal() * proportion, 0.0, 0.0 };
        if (where < 2.0)
            return new double[] { 0.0, height.getVal() * proportion, 0.0 };
        if (where < 3.0)
            return new double[] { -width.getVal() * proportion, 0.0, 0.0 };
        if (where < 4.0)
            return new double[] { 0.0, -height.getVal() * proportion, 0.0 };
        return null;
    }

    /**
     * @return the normal for the current side of the path.
     */
    @Override
    public double[] getThisPathNormal() {
        // The four bands below are compared against where, taken from the current nextPiece.
        double where = (this.nextPiece - 1) * 4.0 / numPieces;
        if (where < 1)
            return new double[] { 0.0, -1.0, 0.0 };
        if (where < 2)
            return new double[] { 1.0, 0.0, 0.0 };
        if (where < 3)
            return new double[] { 0.0, 1.0, 0.0 };
        if (where < 4)
            return new double[] { -1.0, 0.0, 0.0 };
        return null;

    }

    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        super.addImportantPointsToList(pts, drawOptions);
        if (drawOptions.doDraw(this)) {
            // Eight reference points are added in root coordinates: three corners, the centre and
            // four edge midpoints. The origin corner is left out.
            double w = width.getVal();
            double h = height.getVal();
            // all of these are converted from the local coordinates to the Thing2D
            // root coordinate system
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w, 0.0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w, h}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0, h}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w / 2.0, h / 2.0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w / 2.0, 0.0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w / 2.0, h}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0, h / 2.0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{w, h / 2.0}));
        }
    }

    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
        super.addImportantPtsRelativeTo(pts, parent, drawOptions);
        if (drawOptions.doDraw(this)) {
            double w = width.getVal();
            double h = height.getVal();
            addImportantPtRelativeTo(pts, new double[]{w, 0.0}, parent);
            addImportantPtRelativeTo(pts, new double[]{w, h}, parent);
            addImportantPtRelativeTo(pts, new double[]{0.0, h}, parent);
            addImportantPtRelativeTo(pts, new double[]{w / 2.0, h / 2.0}, parent);
            addImportantPtRelativeTo(pts, new double[]{w / 2.0, 0.0}, parent);
            addImportantPtRelativeTo(pts, new double[]{w / 2.0, h}, parent);
            addImportantPtRelativeTo(pts, new double[]{0.0, h / 2.0}, parent);
            addImportantPtRelativeTo(pts, new double[]{w, h / 2.0}, parent);
        }
    }

    public void growDelta(double delta[]) {
        // The resize is skipped entirely when either dimension is missing.
        if (null != width && null != height) {
            width.setValStr(width.getVal() + delta[0]);
            height.setValStr(height.getVal() + delta[1]);
        }
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        propsPanel.addFixedTool(new HeightTool(editor, false));
        propsPanel.addFixedTool(new WidthTool(editor, false));
        return propsPanel;
    }

    @Override
    public List<Selectable2D> makeDraggables() {

        List<Selectable2D> draggables = new ArrayList<>();
        DraggableWidthHeight dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_WEST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EAST_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dwh);

        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_WEST_EDGE);
        draggables.add(dwh);

        return draggables;
    }

    @Override
    public String toString() {
        return "Rectangle{" + "height=" + height + ", width=" + width + '}';
    }

    @Override
    public void onPrinciplePlacementInFace(ThickFace f) {
        // If the width or height is negative, turn it around on the rectangle
        // and correct the location by the adjusted dimensions, so that width
        // and height can be handled as positive everywhere else
        double[] adjustVec = { 0.0, 0.0 };
        // A negative dimension is flipped to positive, and the attachment is moved back by the new
        // size so that the outline stays where it was.
        if (width.getVal() < 0.0) {
            width.scale(-1.0);
            adjustVec[0] = width.getVal();
        }
        if (height.getVal() < 0.0) {
            height.scale(-1.0);
            adjustVec[1] = height.getVal();
        }

        Attachment2D a = this.getAttach2D();
        if (a != null) {
            // The offset is rotated into the parent frame before it is subtracted from the
            // location.
            adjustVec = VecMath.apply2DRotationDegrees(a.getDRotCCW(), adjustVec);
            a.getLocation().getX().subtractInPlace(adjustVec[0]);
            a.getLocation().getY().subtractInPlace(adjustVec[1]);
            // we subtract this here so that we set the correct outer location
            // for the thing, since we enforce that all things have positive
            // width and height
        }
        super.onPrinciplePlacementInFace(f);
    }

    // We force the width and height values based on the size that the
    // relative boundary component has, and move the anchor point to the
    // lower left of that view rectangle.
    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom) {
        Rectangle2D r = getRelativeBoundaryComponent().getViewRect(faceTrans);
        double w = r.getWidth();
        double h = r.getHeight();
        // A non-positive size is only logged; the width and height are still set from it below.
        if (ScalarMath.isNonPositive(w, Constants.eps)) {
            Logger.getInstance().addEntry("error", "Have a non-positive view rect width!");
        }
        if (ScalarMath.isNonPositive(h, Constants.eps)) {
            Logger.getInstance().addEntry("error", "Have a non-positive view rect height!");
        }
        getWidth().setValStr(r.getWidth());
        getHeight().setValStr(r.getHeight());
        // lower left corner of the view rectangle, in view coordinates
        double[] lowerLeftView = { r.getMinX(), r.getMinY() };
        super.onPrinciplePlacementInRootThing2D(faceTrans, placedFromEditor, placedOnBottom);
        if (faceTrans == null) {
            // With no face transform, a default transform is used for the conversion.
            faceTrans = new ToViewCoordinateTransform(this.getParser());
        }
        double[] lowerLeftRoot = faceTrans.convertCoordinateFromViewToRoot(lowerLeftView);
        updateLocation(lowerLeftRoot[0], lowerLeftRoot[1]);
    }

    @Override
    public double calcArea() {
        if ((width != null) && (height != null)) {
            return width.getVal() * height.getVal();
        }
        return 0.0;
    }

    // Flat when exactly one of width and height is zero.
    @Override
    public boolean isFlat() {
        // Exactly one zero dimension makes the rectangle flat; both zero does not count.
        return (ScalarMath.isZero(width) ^ (ScalarMath.isZero(height)));
    }
}
