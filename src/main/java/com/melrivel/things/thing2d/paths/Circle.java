/*
 * Models a circular path whose radius is an expression-backed Value, optionally carrying a
 * countersink, tapped hole or drilled hole that reshape its radius, drawing, bounds and 3D side
 * surfaces. The circle registers itself as a listener on its radius Value, so every radius edit
 * passes through valueChanged. There the radius is snapped to the countersink cutout, the nearest
 * tapped hole or the drill size. Geometry is produced as a one-segment full-arc CompositePath, as
 * Java2D shapes for the canvas, and as GL side surfaces. When a countersink applies to a cutout,
 * the side is split into two bands at the countersink depth. The class also imports from
 * element-based and map-based formats and exports an older contour format.
 */
package com.melrivel.things.thing2d.paths;

import Jama.Matrix;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.DrilledHole;
import com.melrivel.space.GLMath;
import com.melrivel.space.ObservableValue;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.TappedHole;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.legacy.Countersink_v7;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.coordinates.Coordinate2DTransformer;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.snappoints.calculators.CircleSnapPtCalculator;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Selectable2DChangeListener;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.CircleLocalPolygonCalculator;
import com.melrivel.things.thing2d.draggable.DraggableRadius;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Circle_v6;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathMaker;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.mods.PathModification;
import com.melrivel.things.thing2d.paths.mods.RoundAllMod;
import com.melrivel.things.thing2d.paths.mods.RoundedCornerMod;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.CircleSvgExporter;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.Constants;
import com.melrivel.utils.WeakObservers;
import com.melrivel.utils.colors.SilkColor;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfacePathProfile;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DiamTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDiam;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Radius-driven 2D path; the hole features hang off it as nullable fields, and each non-null
 * feature changes how the radius is kept, drawn and bounded.
 */
public class Circle extends PathObject implements HasRadius, HasDiam {

    /**
     * The circle is a value-changed listener on this object. Replace it only through setRadius or
     * initRadius, so the old Value is detached and the new one attached.
     */
    private Value radius;
    /**
     * Iterator state shared by setIterator, getNextPathPiece and getThisPathNormal. It holds the
     * piece returned by the next call: the absolute start point first, then point-to-point deltas.
     */
    private double[] iteratorVal = null;
    /**
     * Angle step in radians between successive iterator points: a full turn divided by numPieces.
     */
    private double iteratorDA;
    private double iteratorAngle;
    /**
     * Last absolute point reached by the iterator; each delta is the next point minus this one.
     */
    private double[] lastVal = null;
    /**
     * Null means no countersink. When set, the radius is normally kept at the countersink's cutout
     * radius for the current metal thickness.
     */
    private Countersink countersink = null;
    private TappedHole tappedHole = null;
    /**
     * Created in every constructor and replaced in clone, so a copy never shares the source's
     * listener set.
     */
    private WeakObservers<Selectable2DChangeListener> changeListeners;
    private DrilledHole drilledHole = null;

    /**
     * Passes only when PathObject validation holds, the object is a Circle, and its radius Value
     * validates.
     */
    public static boolean validate(Object o) {
        return PathObject.validate(o) && o instanceof Circle && Value.validate(((Circle) o).radius);
    }

    public DrilledHole getDrilledHole() {
        return this.drilledHole;
    }

    /**
     * A null argument strips every drilled-hole observer, clears the field and returns early,
     * without notifying change listeners or resetting the short description. A non-null argument
     * adds a new observer on each call.
     */
    public void setDrilledHole(DrilledHole drilledHole) {
        if (null == drilledHole) {
            // Matching observers are collected into a list first, so removal does not modify the
            // collection still being streamed.
            List<CircleWithDrilledHoleChangedObserver> drilledObservers = this.changeObservers.getObservers().stream()
                    .filter(o -> o instanceof CircleWithDrilledHoleChangedObserver)
                    .map(o -> (CircleWithDrilledHoleChangedObserver) o).collect(Collectors.toList());
            drilledObservers.stream().forEach(l -> this.changeObservers.remove(l));
            this.drilledHole = null;
            return;
        }
        // The radius is snapped to the closest valid drill size before the hole is stored, so the
        // stored hole sits on a size that passes isValidDrillSize.
        if (!DrilledHole.isValidDrillSize(this.radius.getVal())) {
            DrilledHole.resizeCircleDrilledHoleToClosestSize(this);
        }
        this.drilledHole = drilledHole;
        this.changeObservers.add(new CircleWithDrilledHoleChangedObserver(this));
        this.notifyChangeListeners();
        resetShortDescription();
    }

    /**
     * Same as the one-argument setter, but the DrilledHole is built from this circle after any
     * resize, so it reflects the snapped radius.
     */
    public void setDrilledHole() {
        if (!DrilledHole.isValidDrillSize(this.radius.getVal())) {
            DrilledHole.resizeCircleDrilledHoleToClosestSize(this);
        }
        this.drilledHole = new DrilledHole(this);
        this.changeObservers.add(new CircleWithDrilledHoleChangedObserver(this));
        this.notifyChangeListeners();
        resetShortDescription();
    }

    public TappedHole getTappedHole() {
        return tappedHole;
    }

    /**
     * For a standard (non-custom) tap the radius is forced to half the tap drill size; a tap drill
     * of 0.2 gives radius 0.1. A custom tap keeps the current radius. Null clears the tap, but
     * listeners are still notified.
     */
    public void setTappedHole(TappedHole tappedHole) {
        this.tappedHole = tappedHole;
        if (tappedHole != null && !tappedHole.isCustom()) {
            // The exact comparison skips the write when the radius already matches, which avoids
            // an unnecessary radius change event.
            if (this.getRadius().getVal() != (tappedHole.getTapDrillSize() / 2.0)) {
                this.getRadius().setValStr(tappedHole.getTapDrillSize() / 2.0);
            }
        }
        notifyChangeListeners();
        resetShortDescription();
    }

    public Countersink getCountersink() {
        return countersink;
    }

    /**
     * The radius is recomputed only when metal thickness is non-zero, because the cutout radius is
     * evaluated at that thickness. Passing null does not remove an existing exclusion attachment;
     * unClone removes it separately.
     */
    public void setCountersink(Countersink countersink) {
        this.countersink = countersink;
        if (countersink != null) {
            if (!ScalarMath.isZero(getMetalThickness())) {
                this.setRadiusD(countersink.getCutoutRadiusAt(getMetalThickness()));
            }
            updateCountersinkExclusionZone(countersink);
        }
        notifyChangeListeners();
        resetShortDescription();
    }

    /**
     * A non-null countersink rebuilds the exclusion child; null removes any existing one.
     */
    private void updateCountersinkExclusionZone(Countersink countersink) {
        if (countersink != null) {
            addExclusionZoneForCountersink(countersink);
        } else {
            removeExistingCountersinkAttachments();
        }
    }

    @Override
    public Stream<Selectable2DChangeListener> streamChangeListeners() {
        return this.changeListeners.streamObservers();
    }

    @Override
    public void notifyChangeListeners() {
        this.streamChangeListeners().forEach(l -> l.onChanged(this));
    }

    @Override
    public void removeChangeListener(Selectable2DChangeListener listener) {
        this.changeListeners.removeObserver(listener);
    }

    /**
     * Null listeners are ignored rather than stored.
     */
    @Override
    public void addChangeListener(Selectable2DChangeListener listener) {
        if (listener != null) {
            this.changeListeners.addObserver(listener);
        }
    }

    /**
     * Sets the countersink and radius without notifying listeners or touching the exclusion
     * attachment. The countersink must be non-null because it is dereferenced directly. Unlike
     * setCountersink, this runs even at zero metal thickness.
     */
    public void setCountersinkQuietly(Countersink countersink) {
        this.countersink = countersink;
        this.radius.setVal(countersink.getCutoutRadiusAt(this.getMetalThickness()));
        resetShortDescription();
    }

    /**
     * Any previous exclusion child is removed first, so repeated calls leave a single one. The new
     * child is a filled EXCLUSION circle at the countersink's top radius, named so
     * removeExistingCountersinkAttachments can find it. It is attached with zero offsets and zero
     * angle.
     */
    public void addExclusionZoneForCountersink(Countersink c) {
        removeExistingCountersinkAttachments();
        if (c != null) {
            Circle counterSinkExclusion = new Circle(c.getTopRadius());
            counterSinkExclusion.setType(PathType.EXCLUSION);
            counterSinkExclusion.getBrush().setFilled(true);
            counterSinkExclusion.setName("Countersink Exclusion");
            // The ID embeds this circle's ID, so each circle's exclusion child has a distinct ID.
            counterSinkExclusion.setID("Countersink Exclusion:" + this.getID());
            new Attachment2D(this, counterSinkExclusion, 0.0, 0.0, 0.0, this.getParser());
        }
    }

    /**
     * Attachments are matched by the exact child name set in addExclusionZoneForCountersink. The
     * list is copied first because removeAttach2D changes the live attachment list during the
     * iteration.
     */
    private void removeExistingCountersinkAttachments() {
        (new ArrayList<Attachment2D>(this.getAttachment2Ds())).stream()
                .filter(attachment -> attachment.getChild().getName().equals("Countersink Exclusion"))
                .forEachOrdered(attachment -> {
                    Thing2DModifier.removeAttach2D(this, attachment);
                });
    }

    @Override
    public double getRadiusD(boolean doThetaRecalc) {
        return this.getRadius().getVal();
    }

    @Override
    public void setRadiusD(double val) {
        if (radius == null) {
            this.setRadius(new Value(Double.valueOf(val), getParser()));
        } else {
            radius.setValStr(val);
            changeObservers.notify(this);
        }
    }

    /**
     * String form of setRadiusD. The text is parsed as a formula by the Value, so a bad expression
     * surfaces as BadFormulaException.
     */
    public void setRadius(String valStr) throws BadFormulaException, CustomCSKNTappedHoleException {
        if (radius == null) {
            this.setRadius(new Value(valStr, getParser()));
        } else {
            radius.setValStr(valStr);
            changeObservers.notify(this);
        }
    }

    /**
     * Detaching from the old Value first keeps a discarded radius from still driving this circle's
     * valueChanged.
     */
    public void setRadius(Value radius) {
        if (null != this.radius) {
            this.radius.removeValueChangedListener(this);
        }
        initRadius(radius);
    }

    /**
     * Accepts null, which leaves the circle with no listener and an empty radius. Observers are
     * notified either way.
     */
    private void initRadius(Value radius) {
        this.radius = radius;
        if (null != this.radius) {
            this.radius.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    public Value getRadius() {
        return radius;
    }

    @Override
    public Double getDiam() {
        if (this.getRadius() != null) {
            return this.getRadius().getVal() * 2.0;
        }
        return Double.NaN;
    }

    @Override
    public void setDiam(double val) throws CustomCSKNTappedHoleException {
        if (getParser() != null) {
            setRadiusD(val / 2.0);
        } else {
            Logger.getInstance().addEntry("debug", "Tried to set the diameter of a circle with no parser");
        }
    }

    @Override
    public void setDiam(String val) throws BadFormulaException, CustomCSKNTappedHoleException {
        if (getParser() != null) {
            if (null != getParser()) {
                Value newRadius = new Value(val, getParser());
                newRadius.scale(".5");
                this.setRadius(newRadius);
            } else {
                Logger.getInstance().addEntry("debug", "Tried to set the diameter of a circle with no parser");
            }
        }
    }

    @Override
    public GLSurfacePathProfile copyBottomGLSurfacePathProfileToTop(GLSurfacePathProfile bottomProfile, double metalThickness) {
        return getTopGLSurfacePathProfile(metalThickness);
    }

    @Override
    public CompositePath makeCompositePath() {
        return makeCompositePath(this.getRadiusD(true));
    }

    @Override
    public CompositePath makeCompositePathBySide(boolean makeForBottom) {
        double rad;
        if (this.hasVisibleCountersink()) {
            if (makeForBottom == isOnBottom()) {
                rad = countersink.getTopRadiusD();
            } else {
                double thickness = getMetal() != null ? getMetal().getThickness() : 0.0;
                rad = countersink.getCutoutRadiusAt(thickness);
            }
        } else {
            rad = radius.getVal();
        }
        CompositePath tempPath = makeTempCompositePath(rad);
        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(tempPath);
        PathSegmentAbsoluteInterrogator.pushSegmentsToFaceCoords(this, Connectable.CONNECTION_TYPE.AS_IS, segments);
        CompositePath circleCompositePath = PathMaker.makePath(segments, getParser());
        // Each rebuilt segment gets an ID of the form CircleSegment<index> plus this circle's ID,
        // so segments from different circles stay distinguishable.
        int i = 0;
        for (PathSegment segment : circleCompositePath.getBaseSegments()) {
            segment.getSegID().setId("CircleSegment" + (i++) + ": { circle: " + this.getID() + " }");
        }
        return circleCompositePath;
    }

    @Override
    protected CompositePath createCompositePathFrom(List<PathSegmentAbsolute> absoluteSegments) {
        Parser p = getParser();

        CompositePath path = new CompositePath();
        path.superSetParser(p, false);
        absoluteSegments.forEach(psa -> path.addSegmentQuietly(psa.makeRelativeSegment(p)));
        double[] attachPt;
        if (!absoluteSegments.isEmpty()) {
            attachPt = absoluteSegments.get(0).getStart();
        } else {
            attachPt = new double[]{0, 0};
        }
        path.setAttach2D(new Attachment2D(attachPt[0], attachPt[1], 0.0, p));
        // The segment type is corrected before regeneration, so the regenerated geometry uses the
        // corrected types.
        path.correctSegType();
        path.regenerateSegments(false);
        path.setClosed(true);
        return path;
    }

    /**
     * Builds the full-featured circle path: name, parser, type, brush, silk color for graphic
     * types, and a single full-arc segment with its own ID. An empty circle (null or non-positive
     * radius) returns a path with no segments.
     */
    private CompositePath makeCompositePath(double rad) {
        CompositePath cp = new CompositePath(true);
        cp.setName("Circular Path");
        cp.setParser(getParser(), true);
        cp.setType(getType());
        if (this.getType() == PathType.GRAPHIC || this.getType() == PathType.MANUAL_PROCESS_GRAPHIC) {
            // A graphic circle copies its silk color when it has one; otherwise a new SilkColor is
            // built from the color string.
            if (null != this.getColorComponent().getSilkColor()) {
                cp.getColorComponent().setSilkColor(this.getColorComponent().getSilkColor().copy());
            } else {
                cp.getColorComponent().setSilkColor(new SilkColor(this.getColorComponent().getColorStr(), this.getParser()));
            }
        }
        if (!this.isEmpty()) {
            cp.setBrush(this.getBrush().copy());
            Parser p = getParser();
            // The second point lies a full diameter, 2·rad, left of the first, and the attachment
            // below is placed rad to the right. For rad 1 the points run from 0 to -2 locally and
            // from 1 to -1 after the offset, so the arc is centered on the circle's origin.
            double[] m = new double[]{-2.0 * rad, 0};
            double[] e = new double[]{0, 0};
            ArcSegment arcSegment = new ArcSegment(e[0], e[1], m[0], m[1], p);
            arcSegment.setFullArc(true);
            arcSegment.getSegID().setId("CircleArcSegment: { circle: " + this.getID() + " }");
            cp.addSegmentQuietly(arcSegment);
            cp.regenerateSegments(false);
            cp.setClosed(true);
            double[] loc = new double[]{rad, 0.0};
            cp.setAttach2D(new Attachment2D(loc[0], loc[1], 0, p));
        }
        return cp;
    }

    private CompositePath makeTempCompositePath(double rad) {
        // A lighter version of makeCompositePath used only as input to makeCompositePathBySide. It
        // copies just the type, parser and line thickness, and gives the arc no ID, because the
        // final path's segments are renamed after the coordinate push.
        Parser p = getParser();

        CompositePath cp = new CompositePath();
        cp.setType(this.getType());
        cp.superSetParser(p, false);
        if (!this.isEmpty()) {
            cp.getBrush().setLineThicknessDouble(this.getBrush().getLineThicknessDouble());
            double[] m = new double[]{-2.0 * rad, 0};
            double[] e = new double[]{0, 0};
            ArcSegment arcSegment = new ArcSegment(e[0], e[1], m[0], m[1], p);
            arcSegment.setFullArc(true);
            cp.addSegmentQuietly(arcSegment);
            cp.regenerateSegments(false);
            cp.setClosed(true);
            double[] loc = new double[]{rad, 0};
            cp.setAttach2D(new Attachment2D(loc[0], loc[1], 0.0, p));
        }
        return cp;
    }

    @Override
    public boolean duplicates(Thing2D t) {
        if (!super.duplicates(t)) {
            return false;
        }
        if (!(t instanceof Circle)) {
            return false;
        }
        Circle circle = (Circle) t;
        return (radius != null && circle.radius != null && radius.duplicates(((Circle) t).radius));
    }

    @Override
    public boolean thingApproxEquals(Thing thing, double tolerance) {
        if (!(thing instanceof Circle)) {
            return false;
        }
        Circle other = (Circle) thing;
        if (this.getType() != other.getType()) {
            return false;
        }
        return radius == null
                ? other.radius == null
                : (radius.getVal() == null
                ? other.radius.getVal() == null
                : ScalarMath.equal(radius.getVal(), other.radius.getVal(), tolerance));
    }

    public Circle() {
        // Uses a fresh Parser, so the circle's radius expression shares no variables with other
        // objects.
        this(new Parser());
    }

    /**
     * Each constructor creates changeListeners before initRadius, because the field has no
     * initializer. The parser is set after the radius Value already exists.
     */
    public Circle(Parser p) {
        setName("circle");
        changeListeners = new WeakObservers<>();
        initRadius(new Value(p));
        setParser(p, true);
        resetShortDescription();
    }

    /**
     * Parses the radius text as a formula; a bad expression throws BadFormulaException before any
     * parser is set.
     */
    public Circle(String RadStr, Parser parser) throws BadFormulaException {
        setName("circle");
        changeListeners = new WeakObservers<>();
        initRadius(new Value(RadStr, parser));
        setParser(parser, true);
        resetShortDescription();
    }

    public Circle(Value radius) {
        setName("circle");
        changeListeners = new WeakObservers<>();
        initRadius(radius);
        // Takes its parser from the supplied Value, so the radius and the circle share one parser.
        setParser(radius.getParser(), true);
        resetShortDescription();
    }

    public Circle(double Rad, Parser parser) {
        setName("circle");
        changeListeners = new WeakObservers<>();
        initRadius(new Value(Double.valueOf(Rad), parser));
        setParser(parser, true);
        resetShortDescription();
    }

    /**
     * The radius is copied into a new Value rather than shared. Hole features are cloned and
     * installed through their setters, so the copy gets its own exclusion child and radius
     * snapping. A countersink clone failure is logged and the copy simply has no countersink.
     */
    public Circle(Circle c) {
        super(c);
        if (c.getName().isEmpty()) {
            this.setName("circle");
        }
        changeListeners = new WeakObservers<>();
        initRadius(new Value(c.radius));
        setParser(c.getParser(), true);
        if (c.hasCountersink()) {
            try {
                this.setCountersink(c.getCountersink().clone());
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("error", "Clone not implemented properly");
            }
        }
        if (c.hasTappedHole()) {
            this.setTappedHole(c.getTappedHole().clone());
        }
        if (c.hasDrilledHole()) {
            this.setDrilledHole(c.getDrilledHole().clone());
            this.changeObservers.add(new CircleWithDrilledHoleChangedObserver(this));
        }
        resetShortDescription();
    }

    /**
     * Upgrades a legacy circle; only the radius and parser are carried over beyond what the
     * superclass copies.
     */
    public Circle(Circle_v6 c) {
        super(c);
        setName("circle");
        changeListeners = new WeakObservers<>();
        initRadius(new Value(c.getRadius()));
        setParser(c.getParser(), true);
        resetShortDescription();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        localGeometryComponent.setLocalPolygonCalculator(new CircleLocalPolygonCalculator(this));
        snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new CircleSnapPtCalculator(this)));
        svgExporter = new CircleSvgExporter(this);
    }

    /**
     * Reads the radius attribute as a formula, then the shared path data, then any countersink,
     * tapped hole and drilled hole child elements. If the radius fails to parse, the failure is
     * logged and null is returned.
     */
    public static Circle importPD(Element el, Parser parser) {
        Circle c = null;
        try {
            c = new Circle(el.getAttribute("radius"), parser);
            PathObjectFactory.importHelper(c, el, parser);
            c.importCountersink(el, parser);
            c.importTappedHole(el, parser);
            c.importDrilledHole(el, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "unable to import circle from " + el.toString());
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
        return c;
    }

    /**
     * Map-based counterpart of importPD. The map needs a "radius" entry, whose toString text is
     * parsed as a formula; a parse failure is logged and null is returned.
     */
    public static Circle importYAML(Map<String, Object> attributeMap, Parser parser) {
        Circle c = null;
        try {
            c = new Circle(attributeMap.get("radius").toString(), parser);
            PathObject.importHelperYAML(c, attributeMap, parser);
            c.importCountersinkYAML(attributeMap, parser);
            c.importTappedHoleYAML(attributeMap, parser);
            c.importDrilledHoleYAML(attributeMap, parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "unable to import circle from " + attributeMap.toString());
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return c;
    }

    /**
     * Only the first child named "countersink" (case-insensitive) is read, in the older v7 layout,
     * then upgraded. It is installed through setCountersink, so the radius snapping and exclusion
     * zone apply.
     */
    private void importCountersink(Element el, Parser parser) {
        NodeList nodes = el.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("countersink")) {
                Element descEl = (Element) n;
                setCountersink(Countersink_v7.importPD(descEl, parser).upgradeVersion());
                break;
            }
        }
    }

    /**
     * Files before version 8.0 store the older countersink layout and are read through
     * Countersink_v7 and upgraded. The field is assigned directly, bypassing setCountersink's
     * radius recalculation and listener notification, but the exclusion zone and description are
     * still refreshed.
     */
    private void importCountersinkYAML(Map<String, Object> attributeMap, Parser parser) {
        if (attributeMap.containsKey("countersink")) {
            Map<String, Object> cskMapEntry = (Map<String, Object>) attributeMap.get("countersink");
            if (this.getFileVersion() < 8.0) {
                this.countersink = Countersink_v7.importYAML(cskMapEntry, parser).upgradeVersion();
                updateCountersinkExclusionZone(this.countersink);
                resetShortDescription();
            } else {
                this.countersink = Countersink.importYAML(cskMapEntry, parser);
                updateCountersinkExclusionZone(this.countersink);
                resetShortDescription();
            }
        }
    }

    /**
     * The first "tappedHole" child is assigned straight to the field, so no radius snapping or
     * listener notification happens during import.
     */
    private void importTappedHole(Element el, Parser parser) {
        NodeList nodes = el.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("tappedHole")) {
                Element descEl = (Element) n;
                this.tappedHole = TappedHole.importPD(descEl, parser);
                break;
            }
        }
    }

    /**
     * Assigned directly like the element-based import; the map entry is cast to a string-keyed map
     * without checking.
     */
    private void importTappedHoleYAML(Map<String, Object> attributeMap, Parser parser) {
        if (attributeMap.containsKey("tappedHole")) {
            this.tappedHole = TappedHole.importYAML((Map<String, Object>) attributeMap.get("tappedHole"), parser);
        }
    }

    /**
     * The first "drilledHole" child is assigned directly, skipping the setter's drill-size check.
     */
    private void importDrilledHole(Element el, Parser parser) {
        NodeList nodes = el.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("drilledHole")) {
                Element descEl = (Element) n;
                this.drilledHole = DrilledHole.importPD(descEl, parser);
                break;
            }
        }
    }

    /**
     * Direct assignment as well, but the drilled-hole observer that setDrilledHole would add is
     * added here by hand.
     */
    private void importDrilledHoleYAML(Map<String, Object> attributeMap, Parser parser) {
        if (attributeMap.containsKey("drilledHole")) {
            this.drilledHole = DrilledHole.importYAML((Map<String, Object>) attributeMap.get("drilledHole"), parser);
            this.changeObservers.add(new CircleWithDrilledHoleChangedObserver(this));
        }
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        super.draw(drawAction);
        Graphics2D g = drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

        if (drawOptions.doDraw(this) && this.getType() == PathType.CUTOUT) {
            Color oldColor = g.getColor();
            Stroke oldStroke = g.getStroke();
            g.setColor(displayStrategy.getDisplayManager().getDisplayColorManager().getOutlineColor());
            DisplayManager displayManager = displayStrategy.getDisplayManager();
            DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
            float pixelWidth = (float) resolutionManager.fromPixelsToInches(1);
            g.setStroke(new BasicStroke(pixelWidth));

            // The countersink is shown only when the viewed side matches the circle's side. The
            // top-radius ring is drawn first, then the cutout disc is filled with the background
            // color to blank out the interior, and its outline is redrawn with the type's outline
            // stroke.
            if (countersink != null && drawOptions.isShowingBottom() == isOnBottom()) {
                g.draw(getGeneralPathForCountersink());
                double cutoutRadius = countersink.getCutoutRadiusAt(getMetalThickness());
                g.setColor(displayStrategy.getBackgroundColor());
                Shape cutoutShape = new Ellipse2D.Double(-cutoutRadius, -cutoutRadius, cutoutRadius * 2, cutoutRadius * 2);
                g.fill(cutoutShape);

                g.setColor(displayManager.getDisplayColorManager().getOutlineColor());
                g.setStroke(this.getType().createOutlineStroke(resolutionManager, pixelWidth));
                g.draw(cutoutShape);

                this.getSnapPtFootprint().ifPresent(fp -> fp.draw(drawAction));
            }
            if (tappedHole != null) {
                g.draw(getGeneralPathForTappedHole());
            }
            // The caller's color and stroke are restored, so later drawing in the same Graphics2D
            // is unaffected.
            g.setColor(oldColor);
            g.setStroke(oldStroke);
        } else {
            super.draw(drawAction);
        }
    }

    /**
     * Reads an older cutout with center and edge points in centimeters, converted to inches. The
     * radius is the center-to-edge distance: center (0,0) and edge (3,4) cm give 5 cm, about
     * 1.9685 in. The circle is attached at the center. Either point missing returns null; a
     * repeated child keeps the last one.
     */
    public static Thing2D importVer3ArbCutoutPD(Element e, Parser p) {
        Thing2D t = null;
        NodeList nodes = e.getChildNodes();
        Element centerEl = null;
        Element edgeEl = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("center")) {
                centerEl = (Element) n;
            } else if (n.getNodeName().equals("edge")) {
                edgeEl = (Element) n;
            }
        }
        if (centerEl != null && edgeEl != null) {
            double x1 = Conversions.cmToInches(Double.parseDouble(centerEl.getAttribute("x")));
            double y1 = Conversions.cmToInches(Double.parseDouble(centerEl.getAttribute("y")));
            double x2 = Conversions.cmToInches(Double.parseDouble(edgeEl.getAttribute("x")));
            double y2 = Conversions.cmToInches(Double.parseDouble(edgeEl.getAttribute("y")));
            Circle c = new Circle(VecMath.magnitude(new double[]{x2 - x1, y2 - y1}), p);
            c.setType(PathType.CUTOUT);
            c.setParser(p, true);
            Attachment2D a = new Attachment2D(x1, y1, 0.0, p);
            c.setAttach2D(a);
            return c;
        } else {
            return null;
        }

    }

    /**
     * Only elements whose fromTemplate attribute is exactly "False" are read; anything else
     * returns null. The radius is the element body text and the origin comes from attributes, both
     * in centimeters and converted to inches.
     */
    public static Thing2D importVer3PD(Element e, Parser p) {
        Circle c = null;
        if (e.getAttribute("fromTemplate").equals("False")) {
            NodeList nodes = e.getChildNodes();
            Element originEl = null;
            Element radEl = null;

            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equals("origin")) {
                    originEl = (Element) n;
                } else if (n.getNodeName().equals("radius")) {
                    radEl = (Element) n;
                }
            }

            if (radEl == null || originEl == null) {
                return null;
            }
            double radius = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(radEl)));
            c = new Circle(radius, p);
            c.setType(PathType.CUTOUT);

            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
            Attachment2D a = new Attachment2D(originX, originY, 0.0, p);
            c.setAttach2D(a);
        }
        return c;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        Element c = doc.createElement("contour");
        Element e = doc.createElement("circSegment2");
        Element ce = doc.createElement("center");
        Element ee = doc.createElement("edge");

        double cp[] = getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, 0});
        double ep[] = getCoordinate2DTransformer().toRoot2DCoords(new double[]{this.getRadius().getVal(), 0});

        ce.setAttribute("x", Double.toString(cp[0] * 2.54));
        ce.setAttribute("y", Double.toString(cp[1] * 2.54));
        e.appendChild(ce);

        ee.setAttribute("x", Double.toString(ep[0] * 2.54));
        ee.setAttribute("y", Double.toString(ep[1] * 2.54));
        e.appendChild(ee);
        c.appendChild(e);

        return c;
    }

    @Override
    public Circle clone() throws CloneNotSupportedException {
        Circle c = (Circle) super.clone();
        c.changeListeners = new WeakObservers<>();
        c.radius = this.radius.clone();
        c.radius.addValueChangedListener(c);
        if (this.countersink != null) {
            c.setCountersink(this.getCountersink().clone());
        }
        if (this.tappedHole != null) {
            c.setTappedHole(this.getTappedHole().clone());
        }
        if (this.drilledHole != null) {
            c.setDrilledHole(this.getDrilledHole().clone());
            c.changeObservers.add(new CircleWithDrilledHoleChangedObserver(c));
        }
        c.resetShortDescription();
        return c;
    }

    @Override
    public Circle backUpClone() throws CloneNotSupportedException {
        Circle c = (Circle) super.backUpClone();
        cloneAttributes(c);
        return c;
    }

    /**
     * Copies the radius into a new Value. The countersink goes through setCountersinkQuietly, so
     * the backup gets the cutout radius but no exclusion child and no listener notification.
     */
    private void cloneAttributes(Circle c) throws CloneNotSupportedException {
        c.setRadius(new Value(this.radius));
        if (this.countersink != null) {
            c.setCountersinkQuietly(this.getCountersink().clone());
        }
        if (this.tappedHole != null) {
            c.setTappedHole(this.tappedHole.clone());
        }
        if (this.drilledHole != null) {
            c.setDrilledHole(this.drilledHole.clone());
            c.changeObservers.add(new CircleWithDrilledHoleChangedObserver(c));
        }
        c.resetShortDescription();
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert o instanceof Circle : "Trying to unclone a circle from a non-circle";
        Circle c = (Circle) o;
        this.setRadius(c.radius);
        if (null == c.getCountersink()) {
            removeExistingCountersinkAttachments();
        }
        this.setCountersink(c.getCountersink());
        this.setTappedHole(c.getTappedHole());
        this.setDrilledHole(c.getDrilledHole());
        resetShortDescription();
    }

    /**
     * Scales the unit-circle point count by the radius, clamps it to the configured minimum and
     * maximum, then rounds up; a scaled count of 12.3 within the bounds gives 13.
     */
    public static int pointsInCircle(double radius) {
        double npts = Constants.PointsInUnitCircle * radius;
        npts = Math.min(npts, Constants.MaxPointsInCircle);
        npts = Math.max(npts, Constants.MinPointsInCircle);
        return (int) Math.ceil(npts);
    }

    /**
     * Countersinks only matter for cutouts; on other path types the countersink field is kept but
     * ignored for geometry.
     */
    public boolean hasVisibleCountersink() {
        return this.getType() == PathType.CUTOUT && countersink != null;
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    /**
     * Returns two 6-value vertices (position then normal) for one side of the wireframe. The
     * direction comes from normalVector of the GL center and a downward normal. A null or
     * near-zero result yields an empty list, which the caller treats as nothing to draw. The
     * direction is flipped for the top, and z is 0 on the bottom and the metal thickness on the
     * top.
     */
    private List<double[]> getWireframeVerts(double[] glCenter, boolean onBottom) {
        List<double[]> verts = new ArrayList<>();

        double[] normal = new double[]{0, 0, -1};
        double[] cross = VecMath.normalVector(glCenter, normal);
        if (cross == null || (VecMath.isZeroVector(cross, 1e-8))) {
            return verts;
        }
        if (!onBottom) {
            cross = VecMath.scale(cross, -1);
        }

        double thickness = getMetal() == null ? 0 : getMetal().getThickness();
        double zCoord = onBottom ? 0 : thickness;

        addWireframeVerts(verts, cross, zCoord, onBottom);
        return verts;
    }

    /**
     * Places one vertex on the circle at the 2D angle of v, and a second at the diametrically
     * opposite point by a 180° rotation. The second vertex's normal is v rotated 180° about the
     * side's axis, so each vertex carries the outward normal at its own position.
     */
    private void addWireframeVerts(List<double[]> verts, double[] v, double zCoord, boolean onBottom) {
        double angle = VecMath.angle2DRadians(Arrays.copyOf(v, 2));
        double r = getWireframeRadius(onBottom);
        double[] pt = new double[]{r * Math.cos(angle), r * Math.sin(angle)};
        Coordinate2DTransformer transformer = getCoordinate2DTransformer();

        double[] vert = Arrays.copyOf(transformer.toAdjustedRoot2DCoords(pt), 3);
        vert[2] = zCoord;
        verts.add(VecMath.concatArrays(vert, v));

        pt = VecMath.apply2DRotationDegrees(180, pt);
        vert = Arrays.copyOf(transformer.toAdjustedRoot2DCoords(pt), 3);
        vert[2] = zCoord;
        double[] n = VecMath.applyRotationDegrees(180, (onBottom ? new double[]{0, 0, -1} : new double[]{0, 0, 1}), v);
        verts.add(VecMath.concatArrays(vert, n));
    }

    /**
     * Same per-side rule as makeCompositePathBySide: the countersink top radius on the circle's
     * side, the cutout radius at the metal thickness on the other, and the plain radius without a
     * visible countersink.
     */
    private double getWireframeRadius(boolean onBottom) {
        double r = this.getRadiusD(true);

        if (hasVisibleCountersink()) {
            if (isOnBottom() == onBottom) {
                return getCountersink().getTopRadiusD();
            } else {
                double thickness = getMetal() == null ? 0 : getMetal().getThickness();
                return getCountersink().getCutoutRadiusAt(thickness);
            }
        } else {
            return r;
        }
    }

    @Override
    public Stream<GLSurface> getMiddleSurfaces(double[] middleNormal) {
        if (Thing2DInterrogator.isSameType(this, PathType.CUTOUT) && hasVisibleCountersink()) {
            List<double[]> bottomVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, true);
            List<double[]> topVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, false);
            List<double[]> innerVerts = getInnerVerticesForCountersink(isOnBottom() ? topVerts : bottomVerts);

            if (!innerVerts.isEmpty()) {
                List<double[]> middleVerts = innerVerts.stream()
                        .map(v -> VecMath.concatArrays(v, middleNormal))
                        .collect(Collectors.toList());
                return Stream.of(new GLDecorationSurface(
                        middleVerts,
                        getContainingFace(),
                        Solid.EDGE_TYPE.SIDE,
                        Color.CYAN,
                        GLSurface.PolyType.POLYGON));
            } else {
                return Stream.empty();
            }
        }
        return super.getMiddleSurfaces(middleNormal);
    }

    @Override
    public List<GLSurface> getSideSurfaces(GLSurface bottomSurface, GLSurface topSurface, GLSurfacePathProfile bottomProfile, GLSurfacePathProfile topProfile, ThickFace face) {
        if (!hasVisibleCountersink()) {
            return super.getSideSurfaces(bottomSurface, topSurface, bottomProfile, topProfile, face);
        }
        return Arrays.asList(getSideSurface(face));
    }

    @Override
    public GLStaticSurface getSideSurface(ThickFace f) {
        if (!hasVisibleCountersink()) {
            return super.getSideSurface(f);
        }
        if (!Thing2DInterrogator.isSameType(this, PathType.CUTOUT)) {
            return null;
        }
        List<double[]> bottomVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, true);
        List<double[]> topVerts = Thing2DInterrogator.get3DCornersInRootCoords(this, false);
        List<double[]> innerVerts = getInnerVerticesForCountersink(isOnBottom() ? topVerts : bottomVerts);
        List<double[]> loop = new ArrayList<>();

        if (!innerVerts.isEmpty()) {
            addToSideLoop(loop, bottomVerts, innerVerts);
            addToSideLoop(loop, innerVerts, topVerts);
        } else {
            addToSideLoop(loop, bottomVerts, topVerts);
        }
        return new GLStaticSurface(loop, f,
                Solid.EDGE_TYPE.SIDE,
                Color.CYAN,
                GLSurface.PolyType.QUADSTRIP);
    }

    /**
     * Pairs bottom vertex i with top vertex i, or top 0 if the top list is shorter, and gives both
     * the normal of the bottom edge to the next vertex, wrapping the last back to 0. Degenerate
     * normals skip that pair. The first pair is appended again to close the strip, so four bottom
     * vertices yield up to ten entries. bottomVerts needs at least two entries.
     */
    private void addToSideLoop(List<double[]> currentLoop, List<double[]> bottomVerts, List<double[]> topVerts) {
        List<double[]> nextLoop = new ArrayList<>();
        for (int i = 0; i < bottomVerts.size(); i++) {
            int j = (i == bottomVerts.size() - 1) ? 0 : i + 1;
            double[] v0 = bottomVerts.get(i);
            double[] v1;
            if (i >= topVerts.size()) {
                Logger.getInstance().addEntry("minor", "top verts not equal to bottom verts in size.");
                v1 = topVerts.get(0);
            } else {
                v1 = topVerts.get(i);
            }
            double[] v2 = bottomVerts.get(j);   // the bottom edge gives the normal shared by the whole side quad
            double[] sideNormal = VecMath.normalVector(VecMath.subtract(v2, v0),
                    new double[]{0.0D, 0.0D, -1.0D});
            if (sideNormal != null && !VecMath.isZeroVector(sideNormal, 1e-8)) {
                nextLoop.add(VecMath.concatArrays(v0, sideNormal));
                nextLoop.add(VecMath.concatArrays(v1, sideNormal));
            } else {
                Logger.getInstance().addEntry("debug", "Side Normal vector between was null!");
            }
        }
        double[] v0 = bottomVerts.get(0);
        double[] v1 = topVerts.get(0);
        double[] v2 = bottomVerts.get(1);
        double[] sideNormal = VecMath.normalVector(VecMath.subtract(v2, v0),
                new double[]{0.0D, 0.0D, -1.0D});
        if (sideNormal != null && !VecMath.isZeroVector(sideNormal, 1e-8)) {
            nextLoop.add(VecMath.concatArrays(v0, sideNormal));
            nextLoop.add(VecMath.concatArrays(v1, sideNormal));
        } else {
            Logger.getInstance().addEntry("debug", "Side Normal vector between was null!");
        }
        currentLoop.addAll(nextLoop);
    }

    /**
     * Copies each outer vertex's x and y and sets z to the countersink depth q on the bottom, or
     * thickness − q on the top. With thickness 0.1 and q 0.03, a top countersink gives z 0.07.
     * Only three values are kept, so normals are dropped. An invalid countersink returns an empty
     * list, and callers then use a single band.
     */
    private List<double[]> getInnerVerticesForCountersink(List<double[]> outerVerts) {
        if (hasVisibleCountersink()) {
            Countersink c = getCountersink();
            double thickness = getMetal() != null ? getMetal().getThickness() : 0.0;
            double q = c.calcQ();
            boolean onBottom = isOnBottom();
            if (c.isValidForMetal(thickness, q)) {
                return outerVerts.stream()
                        .map(v -> Arrays.copyOf(v, 3))
                        .map((double[] innerVert) -> {
                            innerVert[2] = (onBottom ? q : thickness - q);
                            return innerVert;
                        }).collect(Collectors.toList());
            }
        }

        return new ArrayList<>();
    }

    @Override
    public List<GLSurface> getWireframeSideSurfaces(Matrix M) {
        List<GLSurface> sideSurfs = new ArrayList<>();
        if (Thing2DInterrogator.isSameType(this, PathType.CUTOUT)) {
            double[] glCenter = GLMath.fromGLSpaceCoords(new double[]{0, 0, 0}, M, this);
            List<double[]> bottomVerts = getWireframeVerts(glCenter, true),
                    topVerts = getWireframeVerts(glCenter, false);
            if (bottomVerts.isEmpty() || topVerts.isEmpty()) {
                return sideSurfs;
            }

            List<double[]> innerVerts = getInnerWireframeVertsForCountersink(isOnBottom() ? topVerts : bottomVerts);
            if (!innerVerts.isEmpty()) {
                // A copy of innerVerts is passed because addWireframeSideSurfaces removes entries
                // from its lists, and the originals are needed again for the inner→top band.
                addWireframeSideSurfaces(sideSurfs, bottomVerts, new ArrayList<>(innerVerts));
                addWireframeSideSurfaces(sideSurfs, innerVerts, topVerts);
            } else {
                addWireframeSideSurfaces(sideSurfs, bottomVerts, topVerts);
            }
        }
        return sideSurfs;
    }

    /**
     * Like getInnerVerticesForCountersink, but the copy keeps all six values, because
     * addWireframeSideSurfaces matches vertices by the normal in positions 3–5.
     */
    private List<double[]> getInnerWireframeVertsForCountersink(List<double[]> outerVerts) {
        List<double[]> innerVerts = new ArrayList<>();
        if (hasVisibleCountersink()) {
            Countersink c = getCountersink();
            double thickness = getMetal() != null ? getMetal().getThickness() : 0.0;
            double Q = c.calcQ();

            if (c.isValidForMetal(thickness, Q)) {
                for (double[] outerVert : outerVerts) {
                    double[] innerVert = Arrays.copyOf(outerVert, 6);
                    innerVert[2] = isOnBottom() ? Q : thickness - Q;
                    innerVerts.add(innerVert);
                }
            }
        }
        return innerVerts;
    }

    /**
     * Consumes both lists. The first bottom vertex is paired with the top vertex carrying an equal
     * normal, searched from the end, and then the remaining first entries are paired. Each list
     * therefore needs two vertices.
     */
    private void addWireframeSideSurfaces(List<GLSurface> sideSurfs, List<double[]> bottomVerts, List<double[]> topVerts) {
        // remove a pair for creating the side surface
        List<double[]> verts = new ArrayList<>();
        verts.add(bottomVerts.remove(0));
        double[] bottomSideNormal = Arrays.copyOfRange(verts.get(0), 3, 6);
        for (int i = topVerts.size(); --i >= 0;) {
            double[] topSideNormal = Arrays.copyOfRange(topVerts.get(i), 3, 6);
            if (VecMath.eq(bottomSideNormal, topSideNormal)) {
                verts.add(topVerts.remove(i));
                break;
            }
        }

        // build the side surface
        if (verts.size() > 1) {
            // Each pair is listed twice, so the quad strip has zero width and renders as a single
            // edge line.
            List<double[]> loop = new ArrayList<>();
            loop.add(verts.get(0));
            loop.add(verts.get(1));
            loop.add(verts.get(0));
            loop.add(verts.get(1));
            GLSurface aSurface = new GLDynamicSurface(loop,
                    getContainingFace(),
                    Solid.EDGE_TYPE.SIDE,
                    Color.CYAN,
                    GLSurface.PolyType.QUADSTRIP);
            sideSurfs.add(aSurface);

            // remove the matching pair opposite the first
            verts = new ArrayList<>();
            verts.add(bottomVerts.remove(0));
            verts.add(topVerts.remove(0));
            loop = new ArrayList<>();
            loop.add(verts.get(0));
            loop.add(verts.get(1));
            loop.add(verts.get(0));
            loop.add(verts.get(1));
            aSurface = new GLDynamicSurface(loop,
                    getContainingFace(),
                    Solid.EDGE_TYPE.SIDE,
                    Color.CYAN,
                    GLSurface.PolyType.QUADSTRIP);
            sideSurfs.add(aSurface);
        } else {
            Logger.getInstance().addEntry("debug", "No enough verts for wireframe side surface in " + this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean hasDynamicSurfaces() {
        return true;
    }

    @Override
    public List<double[]> getCorners() {
        return new ArrayList<>();
    }

    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        super.addImportantPointsToList(pts, drawOptions);
        if (drawOptions.doDraw(this)) {
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{radius.getVal(), 0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{-radius.getVal(), 0}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, -radius.getVal()}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, radius.getVal()}));
            double x = Math.cos(Math.PI / 4) * radius.getVal();
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{x, x}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{x, -x}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{-x, x}));
            pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{-x, -x}));
        }
    }

    @Override
    public Path2D.Double makeGeneralPath() {
        double r = radius.getVal();
        Path2D.Double g = new Path2D.Double();
        double x0 = -r;
        double y0 = -r;
        double width = r * 2.0f;
        double height = r * 2.0f;
        Shape e = new Ellipse2D.Double(x0, y0, width, height);
        g.append(e, false);
        return g;
    }

    /**
     * Outer ring of the countersink at its top radius; requires a non-null countersink.
     */
    public Path2D.Double getGeneralPathForCountersink() {
        Path2D.Double g = new Path2D.Double();
        double r = countersink.getTopRadiusD();
        double x0 = -r;
        double y0 = -r;
        double width = 2 * r;
        double height = 2 * r;
        Shape e = new Ellipse2D.Double(x0, y0, width, height);
        g.append(e, false);
        return g;
    }

    private Path2D.Double getGeneralPathForTappedHole() {
        /*
         * The single arc marking the tapped hole is placed and shaped by
         * theta, theta0, centerX, centerY and r.
         */
        double theta = -270.0f;
        double theta0 = -90.0f;
        double r = 0.0f;
        // The arc radius is half the screw's major diameter. A screw size of "none" leaves it at 0
        // and logs a debug entry.
        if (!tappedHole.getScrewSize().equalsIgnoreCase("none")) {
            r = tappedHole.getMajorDiameter() / 2.0D;
        } else {
            Logger.getInstance().addEntry("debug", "Missing Major Diameter for Tapped Hole.");
        }
        double centerX = 0.0D;
        double centerY = 0.0D;
        Arc2D.Double arc = new Arc2D.Double();
        // A 270° open arc starting at -90°, leaving a quarter-circle gap in the tapped-hole mark.
        arc.setArcByCenter(centerX, centerY, r, theta0, theta, Arc2D.OPEN);
        Path2D.Double gp = new Path2D.Double();
        gp.append(arc, false);
        return gp;
    }

    @Override
    public List<PathModification> getModifications() {
        super.getModifications().removeIf(mod -> mod instanceof RoundAllMod || mod instanceof RoundedCornerMod);
        return super.getModifications();
    }

    @Override
    public double calcArea() {
        if (radius != null) {
            return Math.PI * this.getRadiusD(true) * this.getRadiusD(true);
        }
        return 0.0;
    }

    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
        super.addImportantPtsRelativeTo(pts, parent, drawOptions);
        if (drawOptions.doDraw(this)) {
            addImportantPtRelativeTo(pts, new double[]{radius.getVal(), 0}, parent);
            addImportantPtRelativeTo(pts, new double[]{-radius.getVal(), 0}, parent);
            addImportantPtRelativeTo(pts, new double[]{0, -radius.getVal()}, parent);
            addImportantPtRelativeTo(pts, new double[]{0, radius.getVal()}, parent);
            double x = Math.cos(Math.PI / 4) * radius.getVal();
            addImportantPtRelativeTo(pts, new double[]{x, x}, parent);
            addImportantPtRelativeTo(pts, new double[]{x, -x}, parent);
            addImportantPtRelativeTo(pts, new double[]{-x, x}, parent);
            addImportantPtRelativeTo(pts, new double[]{-x, -x}, parent);
        }
    }

    @Override
    public void setIterator(int num) {
        super.setIterator(4 * num);

        iteratorDA = 2 * Math.PI / numPieces;
        iteratorAngle = 0;
        lastVal = new double[]{radius.getVal(), 0, 0};
        iteratorVal = lastVal;
    }

    @Override
    public double[] getNextPathPiece() {
        if (nextPiece < numPieces) {
            Integer nextPiece = this.nextPiece;
            this.nextPiece++;

            double retVal[] = iteratorVal;
            iteratorAngle += iteratorDA;
            double nextVal[] = new double[]{Math.cos(iteratorAngle) * radius.getVal(), Math.sin(iteratorAngle) * radius.getVal(), 0};
            iteratorVal = VecMath.subtract(nextVal, lastVal);
            lastVal = nextVal;

            return retVal;
        }
        return null;
    }

    @Override
    public List<double[]> createBounds() {
        double r = radius.getVal();
        if (tappedHole != null) {
            r = tappedHole.getMajorDiameter() / 2.0f;
        } else if (countersink != null) {
            r = countersink.getTopRadiusD();
        }
        ArrayList<double[]> b = new ArrayList<>();
        b.add(new double[]{-r, -r});
        b.add(new double[]{r, -r});
        b.add(new double[]{r, r});
        b.add(new double[]{-r, r});
        return b;
    }

    @Override
    public double[] getThisPathNormal() {
        double angle = iteratorAngle - iteratorDA / 2;
        return new double[]{Math.cos(angle), Math.sin(angle), 0};
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        if (Config.Instance().isUseDiameterForCircles()) {
            propsPanel.addFixedTool(new DiamTool(editor, false));
        } else {
            propsPanel.addFixedTool(new RadiusTool(editor, false));
        }
        return propsPanel;
    }

    @Override
    public boolean isEmpty() {
        return radius == null
                || radius.getVal() <= 0;
    }

    @Override
    public Circle copy() {
        return new Circle(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Circle) {
            Circle c = (Circle) t;
            if (c.radius != null) {
                this.setRadius(new Value(c.radius));
            }
        }
    }

    @Override
    public List<Selectable2D> makeDraggables() {
        List<Selectable2D> draggables = new ArrayList<>();
        DraggableRadius dr = new DraggableRadius(this, this.getRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dr);
        dr = new DraggableRadius(this, this.getRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dr);
        dr = new DraggableRadius(this, this.getRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dr);
        dr = new DraggableRadius(this, this.getRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dr);
        return draggables;
    }

    public boolean hasCountersink() {
        return (this.getCountersink() != null);
    }

    public boolean hasDrilledHole() {
        return (this.getDrilledHole() != null);
    }

    public boolean hasTappedHole() {
        return (this.getTappedHole() != null);
    }

    @Override
    public void valueChanged(ObservableValue value) {
        super.valueChanged(value);
        if (this.hasCountersink() && radius == value
                && !ScalarMath.isZero(getMetalThickness())) {
            countersink.updateBodyRadius(radius.getVal(), getMetalThickness());
            radius.setValQuietly(countersink.getCutoutRadiusAt(getMetalThickness()));
            this.addExclusionZoneForCountersink(countersink);
        } else if (this.hasTappedHole() && radius == value
                && !ScalarMath.isZero(getMetalThickness())) {
            this.setTappedHole(TappedHole.getClosestTappedHoleToSize(this, true, true));
        } else if (this.hasDrilledHole()) {
            this.drilledHole.remakeDrilledHole(this);
            radius.setValQuietly(this.drilledHole.getDrillSize());
        }
        invalidateJustThisComponent();
    }

    @Override
    public void OnDoneDrag(Editor editor) {
        super.OnDoneDrag(editor);
        if (this.hasCountersink()) {
            radius.setValQuietly(countersink.getCutoutRadiusAt(getMetalThickness()));
        }
    }

    @Override
    public void doOnPlacementInFace() {
        super.doOnPlacementInFace();

        if (countersink != null && !ScalarMath.isZero(this.getMetalThickness())) {
            this.setRadiusD(countersink.getCutoutRadiusAt(getMetalThickness()));
        }

        if (tappedHole != null) {
            if (!tappedHole.isCustom()) {
                if (this.getRadius().getVal() != (tappedHole.getTapDrillSize() / 2.0)) {
                    this.setRadiusD(tappedHole.getTapDrillSize() / 2.0);
                }
            }
        }
        notifyChangeListeners();
        resetShortDescription();
    }

    @Override
    public String toString() {
        return "Circle{"
                + "radius=" + radius
                + ", countersink=" + (hasCountersink() ? countersink : "none")
                + ", tappedHole=" + (hasTappedHole() ? tappedHole : "none")
                + ", drilledHole=" + (hasDrilledHole() ? drilledHole : "none")
                + '}';
    }

    @Override
    public Set<IDParsable> conversionsAfterImport() {
        if (hasCountersink()) {
            this.getCountersink().conversionsAfterImport();
        }
        if (this.getFileVersion() < 11.7) {
            super.getModifications().removeIf(mod -> mod instanceof RoundAllMod || mod instanceof RoundedCornerMod);
        }
        return super.conversionsAfterImport();
    }

    /**
     * The countersink takes precedence over the tapped hole. A drilled hole alone, or no feature,
     * leaves an empty description.
     */
    private void resetShortDescription() {
        if (null != countersink) {
            this.getProperties().add("ShortDescription", "Countersink - " + countersink.toString());
        } else if (null != tappedHole) {
            this.getProperties().add("ShortDescription", "Tap - " + tappedHole.toString());
        } else {
            this.getProperties().add("ShortDescription", "");
        }
    }

}
