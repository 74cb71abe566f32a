/*
 * Models a closed D-shaped outline: a circle of a given radius with one side cut off by a straight
 * chord of a given edge length. Radius and edge length are held as formula-capable Values; this
 * object registers as their listener, and the setters notify changeObservers after each change.
 * makeCompositePath builds the segment form used for corners and area, while makeGeneralPath
 * builds a Java2D shape centred on the circle centre. Both draw on the same chord geometry, which
 * getUpperRightCorner and getThetas also feed into the snapping point lists. The rest reads and
 * writes the shape as XML, legacy XML or YAML, and clones, backs up, restores and copies it.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.snappoints.calculators.DPortSnapPtCalculator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.DPort_v6;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.DPortSvgExporter;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DiamTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EdgeLengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDiam;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEdgeLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A 2d "D" shaped path:
 * a circle cut off by a straight edge of a given length.
 */
public class DPort extends PathObject implements HasRadius, HasDiam, HasEdgeLength {

    /**
     * Held as a Value so it may be a formula; whichever Value sits here has this object registered
     * as its listener through initRadius.
     */
    private Value radius;//!< radius for the D port circle.

    /**
     * Length of the flat chord; must not exceed twice the radius, or the square roots taken from
     * it produce NaN.
     */
    private Value edgeLength;

    public Value getRadius() {
        return radius;
    }

    @Override
    public double getRadiusD(boolean doThetaRecalc) {
        return radius.getVal();
    }

    @Override
    public void setRadiusD(double val) {
        // Writes into the existing Value in place, so radius must already be set.
        radius.setValStr(val);
        changeObservers.notify(this);
    }

    public void setRadius(Value radius) {
        // The old Value drops this listener before the swap, so a Value no longer used here stops
        // notifying this object.
        if (null != this.radius) {
            this.radius.removeValueChangedListener(this);
        }
        initRadius(radius);
    }

    /**
     * Sets the field without unregistering from a previous Value, which is why constructors use
     * it; null is accepted, and observers are notified either way.
     */
    private void initRadius(Value radius) {
        this.radius = radius;
        if (null != this.radius) {
            this.radius.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    /**
     * With no Value yet, the number is wrapped in a new one on this object's parser; otherwise the
     * existing Value is updated in place, so its listener registration is kept.
     */
    public void setRadius(double radius) {
        if (this.radius == null) {
            setRadius(new Value(radius, this.getParser()));
        } else {
            this.radius.setValStr(radius);
            changeObservers.notify(this);
        }
    }

    /**
     * Same as the numeric overload, but the text is parsed as a formula and setValStr may throw
     * BadFormulaException.
     */
    public void setRadius(String radius) throws BadFormulaException {
        if (this.radius == null) {
            setRadius(new Value(radius, this.getParser()));
        } else {
            this.radius.setValStr(radius);
            changeObservers.notify(this);
        }
    }

    /**** HasDiam ************************************/
    @Override
    public Double getDiam() {
        // For example, a radius of 1.5 gives a diameter of 3.0.
        return 2.0 * getRadiusD(true);
    }

    @Override
    public void setDiam(double val) {
        setRadiusD(val / 2.0);
    }

    @Override
    public void setDiam(String val) throws BadFormulaException {
        // Wraps the diameter expression as "(val)/2" so the radius stays a formula; the
        // parentheses keep an input like "3+1" from becoming 3+1/2, and it evaluates to 2.
        StringBuilder radSB = new StringBuilder("(");
        radSB.append(val);
        radSB.append(")/2");
        setRadius(radSB.toString());
    }

    /**
     * ** HasEdgeLength ***********************************
     */
    public Value getEdgeLength() {
        return edgeLength;
    }

    @Override
    public double getEdgeLengthD() {
        // A missing edge length is reported as 0.0 instead of failing.
        if (edgeLength == null) {
            return 0.0;
        }
        return edgeLength.getVal();
    }

    public void setEdgeLength(Value edgeLength) {
        if (null != this.edgeLength) {
            this.edgeLength.removeValueChangedListener(this);
        }
        initEdgeLength(edgeLength);
    }

    private void initEdgeLength(Value edgeLength) {
        this.edgeLength = edgeLength;
        if (null != this.edgeLength) {
            this.edgeLength.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    @Override
    public void setEdgeLength(double edgeLength) {
        if (this.edgeLength == null) {
            setEdgeLength(new Value(edgeLength, this.getParser()));
        } else {
            this.edgeLength.setValStr(edgeLength);
            changeObservers.notify(this);
        }
    }

    @Override
    public void setEdgeLength(String edgeLength) throws BadFormulaException {
        if (this.edgeLength == null) {
            setEdgeLength(new Value(edgeLength, this.getParser()));
        } else {
            this.edgeLength.setValStr(edgeLength);
            changeObservers.notify(this);
        }
    }

    /**
     * Builds the D in a frame whose start point is the lower end of the flat edge. An arc ends at
     * (0, length) and passes through the point of the circle farthest from the chord. A line then
     * runs back down the chord, and the attachment offsets the whole path so the circle centre
     * falls at the origin. Example: radius 1 and edge 1.2 give halfLength 0.6 and shortRad 0.8.
     * That puts the arc through (1.8, 0.6) to (0, 1.2), with the line (0, -1.2) and the attachment
     * at (-0.8, -0.6).
     */
    @Override
    public CompositePath makeCompositePath() {
        CompositePath compositePath = new CompositePath();
        // If either Value fails validation, no segments are added, but the path still goes through
        // setModsAndFixLoc below.
        if (Value.validate(radius, edgeLength)) {

            Parser p = this.getParser();
            double rad = radius.getVal();
            double length = edgeLength.getVal();
            double halfLength = length / 2;

            // Distance from the circle centre to the chord, by Pythagoras on the radius and half
            // the chord.
            double shortRad = Math.sqrt(rad * rad - halfLength * halfLength);

            double xEnd = 0.0;
            double yEnd = length;

            double xMid = shortRad + rad;
            double yMid = halfLength;

            ArcSegment arc = new ArcSegment(xEnd, yEnd, xMid, yMid, p);
            arc.getSegID().setId("DPortArcSegment: { DPort: " + getID() + " }");
            compositePath.addSegment(arc);

            // A displacement of (0, -length) spans the flat edge from the arc's end at (0, length)
            // back to the start.
            LineSegment line = new LineSegment(0.0, -length, p);
            line.getSegID().setId("DPortLineSegment: { DPort: " + getID() + " }");
            compositePath.addSegment(line);

            // Places the path start at (-shortRad, -halfLength), the same lower chord corner where
            // makeGeneralPath begins.
            compositePath.setAttach2D(new Attachment2D(-shortRad, -halfLength, 0.0, p));
        }
        setModsAndFixLoc(compositePath);
        return compositePath;
    }

    @Override
    public boolean duplicates(Thing2D t) {

        // The superclass check runs first. A port with any null Value on either side never counts
        // as a duplicate, so the null checks must precede the Value comparisons.
        if (!super.duplicates(t)) {
            return false;
        }
        if (!(t instanceof DPort)) {
            return false;
        }
        DPort dp = (DPort) t;
        if (radius == null || dp.radius == null || edgeLength == null || dp.edgeLength == null) {
            return false;
        }
        return radius.duplicates(dp.radius)
                && edgeLength.duplicates(dp.edgeLength);

    }

    
    /**
     * Each Value is built on the given parser and registered through the init methods, since there
     * is no previous Value to unregister from.
     */
    public DPort(String RadStr, String edgeLengthStr, Parser parser) throws BadFormulaException {
        setName("DPort");
        initRadius(new Value(RadStr,parser));
        initEdgeLength(new Value(edgeLengthStr,parser));
        setParser(parser,true);
    }
    
    /**
     * The given Value objects are used as they are, not wrapped; radius must be non-null because
     * its parser is read for this object.
     */
    public DPort(Value radius, Value edgeLength) {
        setName("DPort");
        initRadius(radius);
        initEdgeLength(edgeLength);
        setParser(radius.getParser(),true);
    }
    
    public DPort(double Rad, double edgeLength, Parser parser) {
        setName("DPort");
        initRadius(new Value(Rad,parser));
        initEdgeLength(new Value(edgeLength,parser));
        setParser(parser,true);
    }
    
    /**
     * Wraps each of the old port's Values in a new Value, so this copy registers on its own Values
     * instead of on the old port's.
     */
    public DPort(DPort oldPort) {
        super(oldPort);
        setName("DPort");
        initRadius(new Value(oldPort.radius ));
        initEdgeLength(new Value(oldPort.edgeLength ));
        setParser(oldPort.getParser(), true);
    }

    public DPort(DPort_v6 oldPort) {
        super(oldPort);
        // Converts a legacy port by wrapping its radius and edge length in new Values.
        initRadius( new Value(oldPort.getRadius()));
        initEdgeLength( new Value(oldPort.getEdgeLength()));
        setParser(oldPort.getParser(), true);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The snap point calculator is installed only when a snap point component is present; the
        // SVG exporter is always replaced.
        snapPtComponent.ifPresent(component->component.setSnapPtCalculator(new DPortSnapPtCalculator(this)));
        svgExporter = new DPortSvgExporter(this);
    }

    /**
     * Reads radius and edgeLength attributes as formula text; on a bad formula it logs the failure
     * and returns null, so callers must handle a null result.
     */
    public static DPort importPD(Element element, Parser parser) {
        try {
            DPort dPort = new DPort(element.getAttribute("radius"), element.getAttribute("edgeLength"), parser);
            PathObjectFactory.importHelper(dPort, element, parser);
            return dPort;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "could not import DPort");
            Logger.getInstance().addEntry("silly", ex.getMessage());
            return null;
        }

    }

    /**
     * Both keys must be present in the map, since their values are read with toString; a bad
     * formula is logged and yields null.
     */
    public static DPort importYAML(Map<String, Object> attributeMap, 
            Parser parser) {
        try {
            DPort dPort = new DPort(attributeMap.get("radius").toString(),
                    attributeMap.get("edgeLength").toString(), parser);
            PathObjectFactory.importHelperYAML(dPort, attributeMap, parser);
            return dPort;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not import DPort");
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }

    }

    /**
     * Only elements whose fromTemplate attribute is exactly "False" are read; for any other value
     * null is returned. Direct children are scanned by name, and the last one of each name wins.
     * If any of origin, radius, length or rotation is missing, null is returned. Numbers that fail
     * to parse throw NumberFormatException out of this method.
     */
    public static Thing2D importVer3PD(Element e, Parser p, boolean[] partFlips) {
        DPort c = null;
        if (e.getAttribute("fromTemplate").equals("False")) {
            NodeList nodes = e.getChildNodes();
            Element originEl = null, radEl = null, lengthEl = null, rotationEl = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equals("origin")) {
                    originEl = (Element) n;
                } else if (n.getNodeName().equals("radius")) {
                    radEl = (Element) n;
                } else if (n.getNodeName().equals("length")) {
                    lengthEl = (Element) n;
                } else if (n.getNodeName().equals("rotation")) {
                    rotationEl = (Element) n;
                }
            }
            if (radEl == null || originEl == null || lengthEl == null || rotationEl == null) {
                return null;
            }
            // Stored lengths are centimetres; for example, 2.54 becomes 1.0 inch.
            double radius = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(radEl)));
            double length = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(lengthEl)));
            c = new DPort(radius, length, p);
            c.setName("DPort");
            c.setType(PathType.CUTOUT);

            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
            // The stored rotation is in radians. exportVer3PD writes it negated from the
            // counter-clockwise angle in degrees, so it is negated back here.
            double rotation = -Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));
            // The origin read here is the root-space circle centre written by exportVer3PD, and it
            // becomes the attachment position.
            Attachment2D a = new Attachment2D(originX, originY, rotation, p);
            c.setAttach2D(a);

        }
        return c;
    }
    
    /**
     * Writes the radius and edge length in centimetres by multiplying inches by 2.54, so a radius
     * of 1 is written as 2.54. Both Values must be non-null. The rotation is written in radians.
     */
    @Override
    public Element exportVer3PD(Document doc) {
        Element c = doc.createElement("DPortCutout");
        c.setAttribute("fromTemplate", "False");
        Element ce = doc.createElement("origin");
        Element re = doc.createElement("radius");
        Element le = doc.createElement("length");
        Element rotEl = doc.createElement("rotation");
        // Local (0, 0) is the circle centre, mapped into root coordinates for the origin element.
        double[] cp = getCoordinate2DTransformer().toRoot2DCoords(new double[] {0.0, 0.0});
        ce.setAttribute("x", Double.toString(cp[0] * 2.54));
        ce.setAttribute("y", Double.toString(cp[1] * 2.54));
        c.appendChild(ce);
        re.setTextContent(Double.toString(radius.getVal() * 2.54));
        re.setAttribute("units", "cm");
        c.appendChild(re);
        le.setTextContent(Double.toString(edgeLength.getVal() * 2.54));
        le.setAttribute("units", "cm");
        c.appendChild(le);
        rotEl.setAttribute("units", "radians");
        // The sign is flipped to match the format's rotation direction. importVer3PD flips it back
        // when reading.
        rotEl.setTextContent(Double.toString(-Conversions.deg2rad(getAttach2D().getDRotCCW())));
        c.appendChild(rotEl);
        return c;
    }


    /************** Clone ********************************/
    @Override
    public DPort clone() throws CloneNotSupportedException {
        // The setters replace whatever Values super.clone left in the copy with clones of this
        // object's Values and register the copy as their listener.
        DPort c = (DPort) super.clone();
        c.setRadius(radius.clone());
        c.setEdgeLength(edgeLength.clone());
        return c;
    }

    /************** backUpClone ********************************/
    @Override
    public DPort backUpClone() throws CloneNotSupportedException {
        // The backup gets Values made with the Value constructor instead of clone().
        DPort c = (DPort) super.backUpClone();
        c.setRadius(new Value(radius));
        c.setEdgeLength(new Value(edgeLength));
        return c;
    }

    /************** UnClone ********************************/
    @Override
    public void unClone(Object o) {
        // Restoring adopts the backup's Value objects themselves rather than copies, registering
        // this object as their listener.
        super.unClone(o);
        // The assert is checked only when assertions are enabled; otherwise a non-DPort fails at
        // the cast with ClassCastException.
        assert DPort.class.isInstance(o) : "Trying to unclone a dport from a non-dport";
        DPort c = (DPort) o;
        setRadius(c.radius);
        setEdgeLength(c.edgeLength);
    }

    /******************** GeoObject Implementation *****************************/
    /**
     * Gets the corners of this path, taken from its composite path.
     */
    @Override
    public List<double[]> getCorners() {
        // The composite path is rebuilt on every call, so corners always reflect the current
        // Values.
        return makeCompositePath().getCorners();
    }

    /**
     * @return true
     */
    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Only the radius decides emptiness; the edge length is not checked.
        return radius == null || radius.getVal() <= 0.0;
    }

    /**
     * Builds the outline centred on the circle centre. It starts at the lower chord corner (-x,
     * -halfL), draws the flat edge up to (-x, halfL), then appends the arc connected to that
     * point. Java2D places angle t at (r·cos t, -r·sin t). So with radius 1 and edge 1.2, the
     * start angle 216.87 lands on (-0.8, 0.6), and the 286.26 degree extent ends at (-0.8, -0.6),
     * closing the D.
     */
    @Override
    public Path2D.Double makeGeneralPath() {
        Path2D.Double g = new Path2D.Double();
        double r = radius.getVal();
        double[] urc = getUpperRightCorner();
        double halfL = urc[1];
        double x = urc[0];
        double[] thetas = getThetas();
        double th0 = thetas[0];
        double th = thetas[1];

        //go to starting corner.
        g.moveTo(-x, -halfL);
        g.lineTo(-x, halfL);

        //make arc
        Arc2D.Double arc = new Arc2D.Double();
        arc.setArcByCenter(0.0, 0.0, r, th0, th, Arc2D.OPEN);
        g.append(arc, true);
        return g;
    }

    /**
     * Adds snapping points in root coordinates, only when the draw options include this path.
     * These are the corners, the middle of the flat edge, the right, top and bottom points of the
     * circle, and the 45 degree points on the arc.
     */
    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        super.addImportantPointsToList(pts, drawOptions);
        if (drawOptions.doDraw(this)) {
            //corners
            getCorners().stream()
                    .map(pt -> getCoordinate2DTransformer().toRoot2DCoords(pt))
                    .forEach(pts::add);

            //get non-corner points

            double r = radius.getVal();//radius
            double[] urc = getUpperRightCorner();

            double halfL = urc[1];
            double x = urc[0];

            //middle of the flat edge
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{-x, 0.0}));

            //quadrant points of the circle
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{radius.getVal(), 0.0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0, radius.getVal()}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0, -radius.getVal()}));

            //45 degree points on the arc
            x = Math.cos(Math.PI / 4.0) * r;
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{x, x}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{x, -x}));

            //the back 45 degree points only exist if the flat edge doesn't cut them off
            double gamma = Conversions.rad2deg(Math.asin(halfL / r));
            if (gamma < 45) {
                pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{-x, x}));
                pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{-x, -x}));
            }
        }
    }

    /**
     * Same point set as addImportantPointsToList, given in local coordinates and converted
     * relative to the parent by addImportantPtRelativeTo.
     */
    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts,
            Thing2D parent, LayerDrawOptions drawOptions) {
        super.addImportantPtsRelativeTo(pts, parent, drawOptions);
        if (drawOptions.doDraw(this)) {
            //corners
            getCorners().forEach(v -> addImportantPtRelativeTo(pts, v, parent));

            //get non-corner points

            double r = radius.getVal();//radius
            double[] urc = getUpperRightCorner();

            double halfL = urc[1];
            double x = urc[0];

            //middle of the flat edge
            addImportantPtRelativeTo(pts, new double[]{-x, 0.0}, parent);

            //quadrant points of the circle
            addImportantPtRelativeTo(pts, new double[]{radius.getVal(), 0.0}, parent);

            addImportantPtRelativeTo(pts, new double[]{0.0, radius.getVal()}, parent);
            addImportantPtRelativeTo(pts, new double[]{0.0, -radius.getVal()}, parent);

            //45 degree points on the arc
            x = Math.cos(Math.PI / 4.0) * r;
            addImportantPtRelativeTo(pts, new double[]{x, x}, parent);
            addImportantPtRelativeTo(pts, new double[]{x, -x}, parent);

            //the back 45 degree points only exist if the flat edge doesn't cut them off
            double gamma = Conversions.rad2deg(Math.asin(halfL / r));
            if (gamma < 45) {
                addImportantPtRelativeTo(pts, new double[]{-x, x}, parent);
                addImportantPtRelativeTo(pts, new double[]{-x, -x}, parent);
            }
        }
    }

    /**
     * Returns the distance from the circle center to the flat edge and half
     * the edge length.
     */
    public double[] getUpperRightCorner() {
        // Example: radius 1 and edge 1.2 give {0.8, 0.6}; an edge longer than the diameter makes
        // the first entry NaN. The flat edge itself lies at x = -0.8 in makeGeneralPath's frame.
        double r = radius.getVal();//radius
        double halfL = edgeLength.getVal() / 2.0;
        double x = Math.sqrt(r * r - halfL * halfL);
        return new double[]{x, halfL};
    }

    /**
     * Get the start angle and extent, in degrees, of the arc portion of the D
     * about the circle center.
     */
    public double[] getThetas() {
        double[] urc = getUpperRightCorner();
        // The start is 180 plus the chord half-angle, and the extent is the full circle minus the
        // whole chord angle. With radius 1 and edge 1.2, that is 216.87 and 286.26 degrees.
        double th0 = 180.0 + Conversions.rad2deg(Math.asin(urc[1] / radius.getVal()));
        double th = 360.0 - Conversions.rad2deg(2.0 * Math.asin(urc[1] / radius.getVal()));
        return new double[]{th0, th};
    }

    @Override
    public void setIterator(int num) {

    }

    @Override
    public double[] getNextPathPiece() {
        return null;
    }

    @Override
    public double[] getThisPathNormal() {
        return null;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        // The config flag decides whether the circle is edited by diameter or by radius; the edge
        // length tool is always added.
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        if (Config.Instance().isUseDiameterForCircles()) {
            propsPanel.addFixedTool(new DiamTool(editor, false));
        } else {
            propsPanel.addFixedTool(new RadiusTool(editor, false));
        }
        propsPanel.addFixedTool(new EdgeLengthTool(editor, false));
        return propsPanel;
    }

    @Override
    public PathObject copy() {
        return new DPort(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        // Only DPort sources contribute their Values; each is wrapped in a new Value through the
        // setters, edge length first, and a null source value leaves the field null.
        super.copyNonThingAttributes(t);
        if (t instanceof DPort) {
            DPort dp = (DPort) t;
            if (dp.edgeLength != null) {
                this.setEdgeLength(new Value(dp.edgeLength));
            } else {
                edgeLength = null;
            }
            if (dp.radius != null) {
                this.setRadius(new Value(dp.radius));
            } else {
                radius = null;
            }
        }
    }
    
    @Override
    public List<Selectable2D> makeDraggables() {
        // A DPort offers no drag handles, so an empty list is returned.
        List<Selectable2D> draggables = new ArrayList<>();
        return draggables;
    }

    @Override
    public String toString() {
        return "DPort{" + "radius=" + radius + ", edgeLength=" + edgeLength + '}';
    }

    @Override
    public double calcArea() {
        // The area is recomputed from a freshly built composite path on every call.
        return makeCompositePath().calcArea();
    }
}
