/*
 * Models a closed ellipse centred on its own origin, whose X and Y radii are formula-backed Value
 * objects that the ellipse listens to. Any radius replacement or value change marks a cached
 * EllipticArcSegment stale, and getEllipticArcSegment rebuilds it on the next request. The same
 * radii feed every geometry output: area, an AWT path, a composite path, stepwise path pieces,
 * wireframe side edges for cutouts, snap and important points, and drag handles. Constructors,
 * importers, clone, backup, unclone and copy each install radii through paths that register this
 * ellipse as listener. setIterator must run before getNextPathPiece or getThisPathNormal.
 */
package com.melrivel.things.thing2d.paths;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.GLMath;
import com.melrivel.space.ObservableValue;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.coordinates.Coordinate2DTransformer;
import com.melrivel.things.snappoints.calculators.EllipseSnapPtCalculator;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.EllipseLocalPolygonCalculator;
import com.melrivel.things.thing2d.draggable.DraggableRadiusXY;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Ellipse_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.EllipseSvgExporter;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusX;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusY;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A basic closed ellipse shape centred on its origin, described by an X and a Y radius.
 */
public class Ellipse extends PathObject implements HasRadiusX, HasRadiusY {
    /**
     * True only when the PathObject checks pass, the object is an Ellipse and both radii pass
     * Value.validate; the instanceof test comes before the casts, so a non-Ellipse short-circuits
     * instead of throwing.
     */
    public static boolean validate(Object e) {
        return PathObject.validate(e) &&
                 e instanceof Ellipse &&  Value.validate(((Ellipse)e).radiusX) && Value.validate(((Ellipse)e).radiusY);
    }

    /**
     * Each radius has this ellipse registered as a value-changed listener once installed through
     * initRadiusX/initRadiusY or the clone path. A radius may be null, as after the no-argument
     * constructor.
     */
    private Value radiusX;
    private Value radiusY;
    /**
     * Stepping state for setIterator/getNextPathPiece: iteratorVal is the vector the next call
     * returns, lastVal the absolute point last reached, iteratorDA the parametric angle step and
     * iteratorAngle the current parametric angle. All stay null until setIterator runs.
     */
    private double[] iteratorVal = null;
    private double[] lastVal = null;
    private Double iteratorDA = null;
    private Double iteratorAngle = null;

    /**
     * Cached arc segment covering the whole ellipse; regenSegment true means it no longer matches
     * the radii and must be rebuilt before use.
     */
    private EllipticArcSegment ellipticArcSegment;
    private boolean regenSegment = true; // controls regeneration of the segment

    /**
     * Builds the segment lazily, so many radius edits in a row cost only one rebuild on the next
     * read. Calling makeEllipticArcSegment directly does not clear the flag.
     */
    public EllipticArcSegment getEllipticArcSegment() {
        if (regenSegment) {
            makeEllipticArcSegment();
            regenSegment = false;
        }
        return ellipticArcSegment;
    }

    /**
     * Passes the major radius first and the minor radius second, with a start point at the
     * negative end of the major axis and a sweep of 0 to 2π. For example rx=3, ry=2 gives start
     * (-3,0), radii 3 and 2, rotation 0. rx=2, ry=3 gives start (0,-3), radii 3 and 2, rotation
     * π/2. Equal radii take the second branch.
     */
    public void makeEllipticArcSegment() {
        // determine if the ellipse is x major or not.
        double rx = radiusX.getVal();
        double ry = radiusY.getVal();
        Parser p = getParser();

        // x axis major
        if (rx > ry) {
            double[] c = {-rx,0.0};
            ellipticArcSegment = new EllipticArcSegment(this,c,rx,ry, 0.0, Math.PI*2.0, 0.0, p);
            // y axis major
        } else {
            double[] c = {0.0, -ry};
            ellipticArcSegment = new EllipticArcSegment(this,c,ry,rx, 0.0, Math.PI*2.0, (Math.PI/2.0), p);
        }
        ellipticArcSegment.getSegID().setId("EllipseEllipseSegment: { ellipse: "+getID()+" }");
    }

    @Override
    public Value getRadiusX() { return radiusX; }

    /**
     * Detaches this ellipse from the old Value first, so the replaced Value no longer triggers
     * regeneration of this ellipse's segment.
     */
    @Override
    public void setRadiusX(Value radiusX) {
        if (null != this.radiusX) this.radiusX.removeValueChangedListener(this);
        initRadiusX(radiusX);
    }

    /**
     * Does not detach any previous Value, so only constructors call it directly. A null radius is
     * stored without registering a listener. Observers are notified in either case.
     */
    private void initRadiusX(Value radiusX) {
        this.radiusX = radiusX;
        regenSegment = true;
        if (null != this.radiusX) this.radiusX.addValueChangedListener(this);
        changeObservers.notify(this);
    }

    /**
     * With no Value yet, builds one on this ellipse's parser (or a fresh Parser if none) and
     * installs it via setRadiusX(Value) so the listener gets registered. Otherwise it rewrites the
     * existing Value in place. No flag is set here, so the segment is marked stale only if that
     * change reaches valueChanged.
     */
    @Override
    public void setRadiusX(double radius) {
        if (this.radiusX == null) {
            Parser p = getParser();
            if (null == p) p = new Parser();
            setRadiusX(new Value(Double.valueOf(radius), p));
        } else {
            this.radiusX.setValStr(radius);
            changeObservers.notify(this);
        }
    }

    /**
     * Same two branches as the numeric overload; a formula that cannot be parsed surfaces as
     * BadFormulaException.
     */
    @Override
    public void setRadiusX(String radius) throws BadFormulaException {
        if (this.radiusX == null) {
            Parser p = getParser();
            if (null == p) p = new Parser();
            setRadiusX(new Value(radius, p));
        } else {
            this.radiusX.setValStr(radius);
            changeObservers.notify(this);
        }
    }

    @Override
    public Value getRadiusY() {
        return radiusY;
    }

    /**
     * Mirror of setRadiusX(Value) for the Y radius.
     */
    @Override
    public void setRadiusY(Value radiusY) {
        if (null != this.radiusY) this.radiusY.removeValueChangedListener(this);
        initRadiusY(radiusY);
    }

    /**
     * Mirror of initRadiusX: no detach, null allowed, observers notified.
     */
    private void initRadiusY(Value radiusY) {
        this.radiusY = radiusY;
        regenSegment = true;
        if (null != this.radiusY) this.radiusY.addValueChangedListener(this);
        changeObservers.notify(this);
    }

    /**
     * Mirror of setRadiusX(double) for the Y radius.
     */
    @Override
    public void setRadiusY(double radius) {
        if (this.radiusY == null) {
            Parser p = getParser();
            if (null == p) p = new Parser();
            setRadiusY(new Value(Double.valueOf(radius), p));
        } else {
            this.radiusY.setValStr(radius);
            changeObservers.notify(this);
        }
    }

    @Override
    public void setRadiusY(String radius) throws BadFormulaException {
        if (this.radiusY == null) {
            Parser p = getParser();
            if (null == p) p = new Parser();
            setRadiusY(new Value(radius, p));
        } else {
            this.radiusY.setValStr(radius);
            changeObservers.notify(this);
        }
    }

    /**
     * The flag is set before the superclass handles the change, so any segment read reached from
     * that handling rebuilds from the new radii.
     */
    public void valueChanged(ObservableValue value) {
        regenSegment = true;
        super.valueChanged(value);
    }

    /**
     * Stricter than thingApproxEquals: all four radii must be non-null, so two ellipses with
     * missing radii never count as duplicates. Both radii must also satisfy Value.duplicates.
     */
    public boolean duplicates(Thing2D t) {
        if (!super.duplicates(t)) return false;
        if (!(t instanceof Ellipse))    return false;
        Ellipse e = (Ellipse)t;     
        return (this.radiusX != null) && (e.radiusX != null) && 
                (this.radiusY != null) && (e.radiusY != null) &&
                this.radiusX.duplicates(e.radiusX) && this.radiusY.duplicates(e.radiusY); 
    }
    
    @Override
	public boolean thingApproxEquals(final Thing thing, final double tolerance) {
    	// Quick check
    	if (!(thing instanceof Ellipse))
    		return false;
    	
    	// Full check
    	final Ellipse other = (Ellipse)thing;
    	// Types are compared by reference.
    	if (getType() != other.getType())
    		return false;
    	
		// Null radii are compared first, then null values, then values within tolerance. A null on
		// either side matches only a null on the other.
		if (this.radiusX == null || other.radiusX == null) {
			if (this.radiusX != other.radiusX)
				return false;
		} else if (this.radiusX.getVal() == null || other.radiusX.getVal() == null) {
			if (this.radiusX.getVal() != other.radiusX.getVal())
				return false;
		} else if (!ScalarMath.equal(this.radiusX.getVal(), other.radiusX.getVal(), tolerance)) {
			return false;
		}
		
		if (this.radiusY == null || other.radiusY == null) {
			if (this.radiusY != other.radiusY)
				return false;
		} else if (this.radiusY.getVal() == null || other.radiusY.getVal() == null) {
			if (this.radiusY.getVal() != other.radiusY.getVal())
				return false;
		} else if (!ScalarMath.equal(this.radiusY.getVal(), other.radiusY.getVal(), tolerance)) {
			return false;
		}
		
		return true;
	}

    /**
     * Leaves both radii null, so isEmpty is true. Radii must be set before calcArea,
     * makeGeneralPath or the point methods are called, since those read the values directly.
     */
    public Ellipse() {
        setName("ellipse");
        setParser(new Parser(),true);
        regenSegment = true;
    }

    /**
     * The parser is taken from radiusX, so radiusX must be non-null here; both radii are
     * registered before the parser is set.
     */
    public Ellipse(Value radiusX, Value radiusY) {
        setName("ellipse");
        initRadiusX(radiusX);
        initRadiusY(radiusY);
        setParser(radiusX.getParser(),true);
        regenSegment = true;
    }

    /**
     * Both formulas share one parser; either failing to parse throws BadFormulaException.
     */
    public Ellipse(String RadStrX, String RadStrY, Parser parser) throws BadFormulaException {
        setName("ellipse");
        initRadiusX(new Value(RadStrX, parser));
        initRadiusY(new Value(RadStrY,parser));
        setParser(parser,true);
        regenSegment = true;
    }

    public Ellipse(double RadX, double RadY, Parser parser) {
        setName("ellipse");
        initRadiusX(new Value(Double.valueOf(RadX), parser));
        initRadiusY(new Value(Double.valueOf(RadY),parser));
        setParser(parser,true);
        regenSegment = true;
    }

    /**
     * Wraps each of e's radii in a new Value, so this ellipse registers on Value objects distinct
     * from e's.
     */
    public Ellipse(Ellipse e) {
        super(e);
        initRadiusX(new Value(e.radiusX));
        initRadiusY(new Value(e.radiusY));
        regenSegment = true;
    }

    /**
     * Converts a legacy ellipse by wrapping its radii the same way the copy constructor does.
     */
    public Ellipse(Ellipse_v6 e) {
        super(e);
        initRadiusX(new Value(e.getRadiusX()));
        initRadiusY(new Value(e.getRadiusY()));
        regenSegment = true;
    }

    /**
     * Replaces the generic calculators with ellipse-specific ones for the local polygon, snap
     * points (only when a snap component is present) and SVG export.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        localGeometryComponent.setLocalPolygonCalculator(new EllipseLocalPolygonCalculator(this));
        snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new EllipseSnapPtCalculator(this)));
        svgExporter = new EllipseSvgExporter(this);
    }

    /**
     * Reads the radius formulas from the radiusX and radiusY attributes. On a formula error it
     * logs two entries and returns null instead of a partly built ellipse.
     */
    public static Ellipse importPD(Element el, Parser parser) {
        try {
            Ellipse e = new Ellipse(el.getAttribute("radiusX"), el.getAttribute("radiusY"), parser);
            PathObjectFactory.importHelper(e,el,parser);
            return e;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly","could not import DPort");
            Logger.getInstance().addEntry("silly",ex.getMessage());
            return null;
        }
    }

    /**
     * Both keys must be present: a missing key fails on toString with a NullPointerException,
     * which is not caught here. Formula errors are logged and give null.
     */
    public static Ellipse importYAML(Map<String, Object> attributeMap, Parser parser) {
        try {
            Ellipse e = new Ellipse(attributeMap.get("radiusX").toString(), attributeMap.get("radiusY").toString(), parser);
            PathObject.importHelperYAML(e,attributeMap,parser);
            return e;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor","could not import ellipse: "+attributeMap.toString());
            Logger.getInstance().addEntry("minor",ex.getMessage());

        }
        return null;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        return null;
    }

    /**
     * super.clone leaves the copy pointing at this ellipse's Values, so both are replaced by
     * clones and the copy registers itself on them. Without that, edits to the copy's radii would
     * go unnoticed or alter the original. Both radii must be non-null.
     */
    @Override
    public Ellipse clone() throws CloneNotSupportedException {
        Ellipse e = (Ellipse) super.clone();
        e.radiusX = this.radiusX.clone();
        e.radiusX.addValueChangedListener(e);
        e.radiusY = this.radiusY.clone();
        e.radiusY.addValueChangedListener(e);
        return e;
    }

    /**
     * Goes through the setters so the backup detaches from whatever Value it inherited and listens
     * on its own new Values.
     */
    @Override
    public Ellipse backUpClone() throws CloneNotSupportedException {
        Ellipse e = (Ellipse)super.backUpClone();
        e.setRadiusX(new Value(this.radiusX));
        e.setRadiusY(new Value(this.radiusY));
        return e;
    }

    /**
     * Adopts the backup's Value objects themselves rather than copies, moving this ellipse's
     * listener from its current radii onto them.
     */
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert o instanceof Ellipse: "Trying to unclone a ellipse from a non-ellipse";
        Ellipse e = (Ellipse) o;
        setRadiusX(e.radiusX);
        setRadiusY(e.radiusY);
    }

    @Override
    public PathObject copy() {
        return new Ellipse(this);
    }

    /**
     * A null radius on the source clears the field directly, without the setter; non-Ellipse
     * sources only get the superclass attributes.
     */
    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Ellipse) {
            Ellipse e = (Ellipse) t;
            if (e.radiusX != null) {
                setRadiusX(new Value(e.radiusX));
            }
            else {
                this.radiusX = null;
            }
            if (e.radiusY != null) {
                setRadiusY(new Value(e.radiusY));
            }
            else {
                this.radiusY = null;
            }
        }
    }

    /**
     * Only cutouts get side edges. Each edge joins an ellipse point on the bottom face to the
     * matching point on the top face, and there are two of them, on opposite sides of the ellipse.
     */
    @Override
    public List<GLSurface> getWireframeSideSurfaces(Matrix M) {

        List<GLSurface> sideSurfs = new ArrayList<>();

        if (!Thing2DInterrogator.isSameType(this, PathType.CUTOUT)) return sideSurfs;

        double[] glCenter = GLMath.fromGLSpaceCoords(new double[]{0.0, 0.0, 0.0}, M, this);
        List<double[]> bottomVerts = getWireframeVerts(glCenter, true);
        List<double[]> topVerts = getWireframeVerts(glCenter, false);

        // Either list is empty when getWireframeVerts found no usable direction; no surfaces are
        // made then.
        if (bottomVerts.isEmpty() || topVerts.isEmpty()) return sideSurfs;

        List<double[]> verts = new ArrayList<>(),loop;
        double[] bottomSideNormal, topSideNormal;
        int idx;
        GLSurface aSurface;
        // create first cutout surface with two points on bottom and two points on top
        verts.add(bottomVerts.remove(0));
        bottomSideNormal = Arrays.copyOfRange(verts.get(0),3, 6);

        // Scans the top vertices from the end for the one whose normal (elements 3 to 5) equals
        // the first bottom vertex's normal, pairing points on the same side.
        idx = topVerts.size();
        while (--idx >= 0) {
            topSideNormal = Arrays.copyOfRange(topVerts.get(idx),3, 6);
            if (VecMath.eq(bottomSideNormal, topSideNormal)) {
                verts.add(topVerts.remove(idx));
                break;
            }
        }

        // Repeating both vertices makes the QUADSTRIP collapse onto the single bottom-to-top edge.
        loop = new ArrayList<>();
        loop.add(verts.get(0));
        loop.add(verts.get(1));
        loop.add(verts.get(0));
        loop.add(verts.get(1));
        aSurface = new GLDynamicSurface(loop, getContainingFace(), Solid.EDGE_TYPE.SIDE, Color.CYAN, GLSurface.PolyType.QUADSTRIP);
        sideSurfs.add(aSurface);


        // create the second side cutout surface from the remaining points
        verts = new ArrayList<>();
        // After the paired vertices are removed, exactly one vertex is left in each list, forming
        // the opposite edge.
        verts.add(bottomVerts.remove(0));
        verts.add(topVerts.remove(0));

        loop = new ArrayList<>();
        loop.add(verts.get(0));
        loop.add(verts.get(1));
        loop.add(verts.get(0));
        loop.add(verts.get(1));
        aSurface = new GLDynamicSurface(loop, getContainingFace(), Solid.EDGE_TYPE.SIDE, Color.CYAN, GLSurface.PolyType.QUADSTRIP);
        sideSurfs.add(aSurface);

        return sideSurfs;
    }

    /**
     * Returns two six-element vertices, position then normal, at the two ellipse points along a
     * direction derived from glCenter. Top-face vertices use the negated direction and sit at the
     * metal thickness (0 without metal); bottom ones keep z at 0 from the array padding. Example:
     * rx=2, ry=1 and a direction of (0,1,0) give angle π/2, point (0,1), and (0,-1) for the
     * opposite vertex.
     */
    private List<double[]> getWireframeVerts(double[] glCenter, boolean onBottom) {
        List<double[]> verts = new ArrayList<>();
        double[] normal = {0, 0, -1};
        double[] cross = VecMath.normalVector(glCenter, normal);

        // A null or near-zero direction has no angle, so no vertices are produced.
        if (cross == null || VecMath.isZeroVector(cross, 1e-08)) return verts;

        if (!onBottom) cross = VecMath.scale(cross, -1);

        double metalThickness = getMetal() == null ? 0 : getMetal().getThickness();

        Coordinate2DTransformer transformer = getCoordinate2DTransformer();
        // create normal vector 1
        double angle = VecMath.angle2DRadians(Arrays.copyOf(cross, 2));
        double[] pt = calcPointAtAngle(angle);
        double[] vert = Arrays.copyOf(transformer.toAdjustedRoot2DCoords(pt), 3);
        if (!onBottom) vert[2] = metalThickness;
        verts.add(VecMath.concatArrays(vert, cross));
        // create normal vector 2
        pt = VecMath.apply2DRotationDegrees(180, pt);
        vert = Arrays.copyOf(transformer.toAdjustedRoot2DCoords(pt), 3);
        if (!onBottom) vert[2] = metalThickness;
        double[] n = VecMath.applyRotationDegrees(180.0, new double[]{0,0,1},cross);
        verts.add(VecMath.concatArrays(vert, n));

        return verts;
    }

    public boolean hasDynamicSurfaces() { return true; }

    /**
     * A smooth ellipse has no corners, so the list is always empty.
     */
    @Override
    public List<double[]> getCorners() {
        return new ArrayList<>();
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Null is checked before each value is read. A zero or negative radius also counts as
        // empty.
        return this.radiusX == null ||  this.radiusX.getVal() <= 0 ||
                this.radiusY == null || this.radiusY.getVal() <= 0;
    }

    @Override
    public double calcArea() {
        // πab; for example rx=2, ry=1 gives 2π, about 6.283.
        return Math.PI * this.radiusX.getVal() * this.radiusY.getVal();
    }

    @Override
    public Path2D.Double makeGeneralPath() {
        Path2D.Double g = new Path2D.Double();
        // Ellipse2D takes the bounding box, so the corner is (-rx,-ry) and the size is twice each
        // radius. For example rx=3, ry=2 gives the box at (-3,-2) sized 6 by 4.
        double x0 = -this.radiusX.getVal();
        double y0 = -this.radiusY.getVal();
        double width = this.radiusX.getVal()*2.0;
        double height = this.radiusY.getVal()*2.0;

        Ellipse2D.Double e = new Ellipse2D.Double(x0,y0, width, height);
        g.append(e,false);
        return g;
    }

    @Override
    public CompositePath makeCompositePath() {
        // Carries over type, parser, fill and colour; a colour copy that throws a
        // NullPointerException is ignored, leaving the path's default colour.
        CompositePath compositePath = new CompositePath(true);
        compositePath.setName("Elliptical Path");
        compositePath.setParser(getParser(),true);
        compositePath.setType(this.getType());
        compositePath.getBrush().setFilled(this.getBrush().isFilled());
        
        try {compositePath.getColorComponent().setColorStr(getColorComponent().getColorStr());} catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", "should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", ex.getMessage());
        } catch (NullPointerException npe) {}

        // An empty ellipse yields a path with no segment and no attachment.
        if (!isEmpty()) {
            compositePath.getBrush().setLineThicknessDouble(this.getBrush().getLineThicknessDouble());
            compositePath.addSegment(this.getEllipticArcSegment());
            double rx = this.radiusX.getVal();
            double ry = this.radiusY.getVal();
            // Attaches at the positive end of the major axis: rx=3, ry=2 gives (3,0); rx=2, ry=3
            // gives (0,3). Equal radii give (0,r).
            double[] loc = {rx>ry?rx:0,rx>ry?0:ry};
            compositePath.setAttach2D(new Attachment2D(loc[0], loc[1], 0.0, getParser()));
        }
        return compositePath;
    }

    /**
     * Requests four times num pieces from the superclass iterator and divides the full turn by
     * numPieces for the step; for example 16 pieces step by π/8. The first returned piece is the
     * absolute start point (rx,0,0).
     */
    public void setIterator(int num) {
        super.setIterator(num*4);
        lastVal = new double[]{getRadiusX().getVal(),0,0};
        iteratorVal = lastVal;
        iteratorDA = Math.PI*2 / numPieces;
        iteratorAngle = 0.0;
    }

    /**
     * Converts a polar angle into the ellipse's parametric angle, so that calcPointAtAngle lands
     * on the ray at that angle. For example, rx=2, ry=1 and 45° give atan2(1.414, 0.707), about
     * 63.4°.
     */
    public double calcParametricAngleAt(double angle) {
        double rx = this.radiusX.getVal();
        double ry = this.radiusY.getVal();
        return Math.atan2(rx*Math.sin(angle), ry*Math.cos(angle));
    }

    /**
     * Returns the value prepared on the previous call, then advances one step and prepares the
     * displacement to the next point. With rx=2, ry=1 and step π/2, the first call returns (2,0,0)
     * and the second returns (-2,1,0), the move from (2,0) to (0,1). After numPieces calls it
     * returns null.
     */
    public double[] getNextPathPiece() {
        if (nextPiece < numPieces) {
            nextPiece++;
            double[] retVal = iteratorVal;
            iteratorAngle += iteratorDA;
            // Steps by parametric angle, unlike calcPointAtAngle, which takes a polar angle.
            double[] nextVal = {Math.cos(iteratorAngle) * radiusX.getVal(), Math.sin(iteratorAngle) * radiusY.getVal(), 0};
            iteratorVal = VecMath.subtract(nextVal,lastVal);
            lastVal = nextVal;
            return retVal;
        }
        return null;
    }

    /**
     * Returns the ellipse point on the ray at the given polar angle. For example rx=2, ry=1 and
     * 45° give a parametric angle of about 63.4° and the point (0.894, 0.894).
     */
    public double[] calcPointAtAngle(double angle) {
        double rx = this.radiusX.getVal();
        double ry = this.radiusY.getVal();
        angle = calcParametricAngleAt(angle);
        return new double[]{rx*Math.cos(angle), ry*Math.sin(angle)};
    }

    /**
     * Unit radial vector at the parametric angle halfway through the latest step. For example a
     * step of π/2 after the first getNextPathPiece call gives π/4, that is (0.707, 0.707, 0).
     * Needs setIterator first, since the angle fields are null until then.
     */
    public double[] getThisPathNormal() {
        double angle = this.iteratorAngle-this.iteratorDA/2.0;
        return new double[]{Math.cos(angle), Math.sin(angle),0};
    }

    /**
     * Uses the angle directly as the parametric angle: rx=2, ry=1 and π/4 give (1.414, 0.707),
     * which is not on the 45° ray.
     */
    public double[] calcPointAtParametricAngle(double angle) {
        double rx = this.radiusX.getVal();
        double ry = this.radiusY.getVal();
        return new double[]{rx*Math.cos(angle), ry*Math.sin(angle)};
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        // Adds editing tools for both radii on top of the inherited properties.
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);

        propsPanel.addFixedTool(new RadiusXTool(editor, false));
        propsPanel.addFixedTool(new RadiusYTool(editor, false));

        return propsPanel;
    }

    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        super.addImportantPointsToList(pts,drawOptions);
        // Adds the four axis extremes, converted to root 2D coordinates, only when the draw
        // options include this ellipse.
        if (drawOptions.doDraw(this)) {
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{radiusX.getVal().doubleValue(), 0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{-radiusX.getVal().doubleValue(), 0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, -radiusY.getVal().doubleValue()}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, radiusY.getVal().doubleValue()}));
        }
    }

    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
        super.addImportantPtsRelativeTo(pts,parent, drawOptions);
        // Same four axis extremes, placed relative to the given parent instead of the root.
        if (drawOptions.doDraw(this)) {
            addImportantPtRelativeTo(pts, new double[] {radiusX.getVal(), 0},parent);
            addImportantPtRelativeTo(pts, new double[] {-radiusX.getVal(), 0},parent);
            addImportantPtRelativeTo(pts, new double[] {0, -radiusY.getVal()},parent);
            addImportantPtRelativeTo(pts, new double[] {0, radiusY.getVal()},parent);
        }
    }

    @Override
    public List<Selectable2D> makeDraggables() {
        List<Selectable2D> draggables = new ArrayList<>();

        DraggableRadiusXY drxy = new DraggableRadiusXY(this);
        drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(drxy);

        drxy = new DraggableRadiusXY(this);
        drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.NORTH_WEST_EDGE);
        drxy.setRadiusX(radiusX);
        drxy.setRadiusY(radiusY);
        draggables.add(drxy);

        drxy = new DraggableRadiusXY(this);
        drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.NORTH_EDGE);
        drxy.setRadiusX(radiusX);
        drxy.setRadiusY(radiusY);
        draggables.add(drxy);

        drxy = new DraggableRadiusXY(this);
        drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.NORTH_EAST_EDGE);
        drxy.setRadiusX(radiusX);
        drxy.setRadiusY(radiusY);
        draggables.add(drxy);

        drxy = new DraggableRadiusXY(this);
        drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.EAST_EDGE);
        drxy.setRadiusX(radiusX);
        drxy.setRadiusY(radiusY);
        draggables.add(drxy);

        drxy = new DraggableRadiusXY(this);
        drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.SOUTH_EAST_EDGE);
        drxy.setRadiusX(radiusX);
        drxy.setRadiusY(radiusY);
        draggables.add(drxy);

        drxy = new DraggableRadiusXY(this);
        drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.SOUTH_EDGE);
        drxy.setRadiusX(radiusX);
        drxy.setRadiusY(radiusY);
        draggables.add(drxy);

        drxy = new DraggableRadiusXY(this);
        drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.SOUTH_WEST_EDGE);
        drxy.setRadiusX(radiusX);
        drxy.setRadiusY(radiusY);
        draggables.add(drxy);

        return draggables;
    }

    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom) {
        // Sizes the ellipse to fill the view rectangle: a width of 40 and a height of 20 give
        // rx=20 and ry=10. Non-positive sizes are logged but still applied, and the radii are set
        // before the superclass placement runs.
        Rectangle2D r = getRelativeBoundaryComponent().getViewRect(faceTrans);

        double w = r.getWidth();
        double h = r.getHeight();

        if (ScalarMath.isNonPositive(w, Constants.eps)) {
            Logger.getInstance().addEntry("error", "Have a non-positive view rect width!");
        }
        if (ScalarMath.isNonPositive(h, Constants.eps)) {
            Logger.getInstance().addEntry("error", "Have a non-positive view rect height!");
        }

        // These should always be positive.
        radiusX.setValStr(w / 2);
        radiusY.setValStr(h / 2);

        super.onPrinciplePlacementInRootThing2D(faceTrans, placedFromEditor, placedOnBottom);
    }

    @Override
    public boolean isFlat() {
        // Exclusive or: flat when exactly one radius is zero, so rx=5, ry=0 is flat while two zero
        // radii are not.
        return ScalarMath.isZero(radiusX) ^ ScalarMath.isZero(radiusY);
    }
    
    //region toString

    @Override
    public String toString() {
        return "Ellipse{" +
                "radiusX=" + radiusX +
                ", radiusY=" + radiusY +
                '}';
    }

    //endregion
}
