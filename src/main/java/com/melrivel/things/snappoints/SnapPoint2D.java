/*
 * Represents one snap point in a 2D view: a mutable location plus a SnapPtID, optionally attached
 * to a SnapPtFootprint through which it finds its root Thing2D, containing face and coordinate
 * transforms. As a selectable, calloutable path item it draws a snap shape only while highlighted
 * or near-hovered. Hit-testing uses a circle sized from a fixed pixel radius and cached per
 * resolution. Interference with other callouts is tested with bounding rectangles, then areas.
 * Equality and hashing combine the location and the ID string, and the hash is cached until a
 * mutator clears it.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.Point2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Thing;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.coordinates.CoordinateTransformerD;
import com.melrivel.things.id.descriptions.IDDescription;
import com.melrivel.things.id.descriptions.SnapPtThing2DIDDescription;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IPathType;
import com.melrivel.things.thing2d.SimpleCalloutGeometry;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.ICalloutGeometry;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.things.thing2d.components.ILocalGeometryComponent2D;
import com.melrivel.things.thing2d.components.IRelativeBoundaryComponent2D;
import com.melrivel.things.thing2d.components.SnapPoint2DGeometryComponent;
import com.melrivel.things.thing2d.drag.AttachDrag;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class SnapPoint2D implements IsSnapPt,ICalloutThing, Selectable2D, IPathType  {

	/**
	 * The reference is final but the coordinates are not: setPt, addInPlace, subtractInPlace and
	 * rotateInPlace change them in place.
	 */
	private final Point2D pt;
	private final SnapPtID snapPtID;
	/**
	 * Marks the point as on the bottom side; isDrawn compares it with the side the draw options
	 * are showing.
	 */
	private boolean onBottom;
	/**
	 * Empty until setParent gets a footprint; root, face and parent lookups all go through it and
	 * yield null or empty while it is empty.
	 */
	private Optional<SnapPtFootprint> parent;
	private boolean highlighted;
        private boolean nearHovered;
	/**
	 * Lazily computed hash; null means hashCode recomputes it on the next call.
	 */
	private Integer hash;
        /**
         * Snap circle per pixels-per-inch value; a miss clears it first, so it holds at most one
         * entry.
         */
        private Map<Double, Shape> snapPointShapesCache;
        
        private SnapPoint2DGeometryComponent geometryComponent;
        private SnapPoint2DBoundaryComponent boundaryComponent;
        private TransformationComponent transformationComponent;

	public SnapPoint2D(double[] snapPt, String snapPtIdentifier) {
            this(snapPt, new SnapPtID(snapPtIdentifier));
	}

	public SnapPoint2D(double[] snapPt, SnapPtID snapPtID) {
            this.pt = new Point2D(snapPt);
            this.snapPtID = snapPtID;
            this.parent = Optional.empty();
            this.snapPointShapesCache = new HashMap<>();
            this.geometryComponent = new SnapPoint2DGeometryComponent(this);
            this.boundaryComponent = new SnapPoint2DBoundaryComponent();
            this.transformationComponent = new TransformationComponent(this);
	}

	/**
	 * Copies the location and ID but shares the parent footprint; highlight, near-hover, the
	 * cached hash and the shape cache start fresh, and the components are rebuilt to point at the
	 * new object.
	 */
	public SnapPoint2D(SnapPoint2D p) {
            this.pt = p.pt.copy();
            this.snapPtID = p.snapPtID.copy();
            this.parent = p.parent;
            this.onBottom = p.onBottom;
            this.snapPointShapesCache = new HashMap<>();
            this.geometryComponent = new SnapPoint2DGeometryComponent(this);
            this.boundaryComponent = new SnapPoint2DBoundaryComponent();
            this.transformationComponent = new TransformationComponent(this);
        }

	public SnapPoint2D copy() {
            return new SnapPoint2D(this);
	}

        @Override
	public String getID() {
            return getSnapPtID().getID();
	}
        
        @Override
        public double[] getOrigin() {
            return getPt();
        }

	@Override
	public double[] getPt() {
            return pt.getArray();
	}
	
	/**
	 * Clears the cached hash because the location feeds it; a point already used as a key in a
	 * hash-based collection will hash differently after moving.
	 */
	public void setPt(double[] pt) {
            this.pt.setPoint(pt);
            regenHash();
        }
	
	/**
	 * Returns the internal point itself, so changes made through it do not clear the cached hash.
	 */
	public Point2D getPointObject(){
            return pt;
        }

    public double getX() {
        return pt.getArray()[0];
    }

    public double getY() {
        return pt.getArray()[1];
    }

    /**
     * Translates in place, e.g. (2, 3) with x = 1, y = -1 becomes (3, 2).
     */
    public void addInPlace(double x, double y) {
        pt.setX(pt.getX() + x);
        pt.setY(pt.getY() + y);
        regenHash();
    }

    public void subtractInPlace(double x, double y) {
        pt.setX(pt.getX() - x);
        pt.setY(pt.getY() - y);
        regenHash();
    }
    
    /**
     * The angle is in degrees; VecMath computes the rotated coordinates, which replace the current
     * ones.
     */
    public void rotateInPlace(double rotation) {
        pt.setPoint(VecMath.apply2DRotationDegrees(rotation, pt.getArray()));
        regenHash();
    }

    /**
     * An ID made of '|'-separated tokens is judged by its first token only, so
     * "A|EditorRootThing2D" gives false. An ID without '|' is searched whole.
     */
    public boolean isEditorRootThing2DSnapPt() {
        String id = getSelectableID();
        if (id.contains("|")) {
            String[] tokens = id.split("\\|");
            String rootID = tokens[0];
            return (rootID.contains("EditorRootThing2D"));
        } 
        return id.contains("EditorRootThing2D");
    }

    @Override
    public int getPriority() {
        return getSnapPtPriority();
    }
    
    @Override
    public SnapPtID getSnapPtID(){
        return snapPtID;
    }

    @Override
    public String getSelectableID() {
        return snapPtID.getID();
    }
    
    /**
     * Clears the hash because the ID string is part of it.
     */
    public void setSnapPtIdentifier(String snapPtIdentifier){
        snapPtID.setSnapPtIdentifier(snapPtIdentifier);
        regenHash();
    }
      
    /**
     * Does nothing when there is no SnapPtID; otherwise the hash is cleared so it is recomputed
     * from the current ID.
     */
    public void addDescription(IDDescription description){
        if(null != snapPtID){
            snapPtID.addDescription(description);
            regenHash();
        }
    }
    
    /**
     * Compares coordinates only, through VecMath.equal2D, and ignores IDs, so two different snap
     * points at the same place are equalTo each other.
     */
    public boolean equalTo(IsSnapPt other) {
        return VecMath.equal2D(this.getPt(), other.getPt());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a plain SnapPoint2D.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SnapPoint2D other = (SnapPoint2D) obj;
        // Hash codes are checked first, then the location (within tolerance, as the rounded
        // location hash allows) and the selectable ID themselves.
        return this.hashCode() == other.hashCode()
                && this.equalTo(other)
                && Objects.equals(this.getSelectableID(), other.getSelectableID());
    }

    @Override
    public int hashCode() {
        return getHash();
    }
    
    /**
     * Combines the location hash and the selectable ID hash (0 for a null ID) with the 7/47
     * pattern; the value is kept until regenHash sets it back to null.
     */
    private int getHash(){
        if(null == hash){
            hash = 7;
            hash = 47 * hash + this.pt.hashCode();
            hash = 47 * hash + (getSelectableID() != null ? getSelectableID().hashCode() : 0);
        }
        return hash;
    } 
        
    private void regenHash(){
       hash = null;
    }

    /**
     * Draws nothing unless the draw options accept this point and it is highlighted or
     * near-hovered. The display manager's shape is drawn after translating to the point, so it
     * sits relative to this location. Transform, stroke and colour are restored afterwards so
     * later drawing is unaffected.
     */
    @Override
    public void draw(CanvasDrawAction drawAction){
        boolean isDrawn = isDrawn(drawAction.getDrawOptions());
        if (isDrawn && (highlighted || isNearHover())) {
            Graphics2D g = drawAction.getGraphics();
            DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
            DisplayManager displayManager = displayStrategy.getDisplayManager();

            Shape s = displayManager.getShapeForSnapPoint();
            if(s != null){
                AffineTransform oldT = g.getTransform();
                g.translate(getX(), getY());
                    Color oldC = PathType.SNAP_PT.setColor(displayStrategy, g, getColor(), highlighted);
                        Stroke oldS = PathType.SNAP_PT.setStrokeFromPixel(g, 1f, displayManager, highlighted);
                        g.draw(s);
                    g.setTransform(oldT);
                g.setStroke(oldS);
                g.setColor(oldC);
            }
        }
    }

    @Override
    public boolean isDrawn(IDrawOptions drawOptions){
        // Passes whether this point's side matches the side on show; e.g. a bottom point while the
        // top is shown passes false.
        return drawOptions.doDrawOnSnapPt(this, isBottomSnapPt() == drawOptions.isShowingBottom());
    }

    public Color getColor() {
        return Color.BLACK;
    }

    public SnapPt createSnapPt() {
        return new SnapPt(getPt(), getSnapPtID());
    }

    @Override
    public boolean isBottomSnapPt() {
        return onBottom;
    }
    
    public void setOnBottom(boolean onBottom) {
        this.onBottom = onBottom;
        regenHash();
    }

    @Override
    public boolean isOnBottom() {
    	return onBottom;
    }
	
    /**
     * Empty with no footprint; otherwise the result is what Thing2DInterrogator finds as the
     * footprint's 2D parent, not the footprint itself (getParent returns that).
     */
    @Override
    public Optional<? extends Thing> getSnapPtParent() {
            if (!parent.isPresent()) return Optional.empty();
            return Thing2DInterrogator.getParent2D(parent.get());
    }

    @Override
    public Optional<SnapPtFootprint> getSnapPtFootprint() {
            return parent;
    }
	
    /**
     * A null argument detaches the point and leaves the parent empty.
     */
    public void setParent(SnapPtFootprint parent) {
        this.parent = Optional.ofNullable(parent);
        regenHash();
    }


    /**
     * Maps this point's local origin into the root's frame and keeps only x and y; the root comes
     * from the footprint and is null when none is set.
     */
    @Override
    public double[] toRootCoords() {
        Thing2D root = getRootThing2D();
        return Arrays.copyOf(getCoordinateTransformer().getLocationRelativeTo(new double[]{0.0, 0.0}, root), 2);
    }

    /**
     * The opposite direction: maps a root-frame location into this point's frame with the root's
     * transformer. A footprint must be set, or the null root throws a NullPointerException.
     */
    @Override
    public double[] fromRootCoords(double[] d) {
        Thing2D root = getRootThing2D();
        return Arrays.copyOf(root.getCoordinateTransformerD().getLocationRelativeTo(d, this), 2);

    }
        
    @Override
    public String getPartNumberForCallouts() {
        return "";
    }

    @Override
    public double[] getDLocation() {
        return this.getPt();
    }
	
    @Override
    public String toString() {
        return "SnapPoint2D{(" + pt.getX() + ", " + pt.getY() + "), id=" + getSelectableID() + '}';
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        return new EditorPropertiesPanel(0, editor);
    }


    @Override
    public Thing2D getThing2DOfInterest() {
        // An unset footprint gives null.
        return getSnapPtFootprint().orElse(null);
    }

    /**
     * Uses the display name of the Thing2D in a SnapPtThing2DIDDescription when one is present;
     * otherwise the name part is empty and the result starts with ", ".
     */
    @Override
    public String getHoverObjDisplayName() {
        String name = snapPtID.getDescriptionByClass(SnapPtThing2DIDDescription.class).map(SnapPtThing2DIDDescription::getThing2D).filter(Optional::isPresent).map(Optional::get).map(Thing::getDisplayName).orElse("");
        return name + ", " + snapPtID.getSnapPtIdentifier();
    }

    @Override
    public Drag createDrag() {
        return new AttachDrag();
    }

    @Override
    public void drag(Drag drag) {
    }

    @Override
    public void OnDoneDrag(Editor editor) {
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        return getShapeForSnapPoint(displayManager.getDisplayResolution());
    }
    
    /**
     * The key is the current pixels-per-inch, and a miss empties the whole cache before storing,
     * so only the latest resolution is kept. The circle is centred on the origin with radius r,
     * which is Constants.SnapToInPixels converted to inches, so it keeps a fixed on-screen size.
     * E.g. r = 0.05 gives a box from (-0.05, -0.05) with width and height 0.1.
     */
    public Shape getShapeForSnapPoint(DisplayResolutionManager resolutionManager) {
        Double res = resolutionManager.getPixelsPerInch();
        if (snapPointShapesCache.containsKey(res)) {
            return snapPointShapesCache.get(res);
        } else {
            clearSnapPointShapesCache();
            double r = resolutionManager.fromPixelsToInches(Constants.SnapToInPixels);
            Shape shape = new Ellipse2D.Double(-r, -r, 2 * r, 2 * r);
            snapPointShapesCache.put(res, shape);
            return shape;
        }
    }
    
    public void clearSnapPointShapesCache() {
        snapPointShapesCache.clear();
    }

    @Override
    public Cursor getCursor() {
        return Cursor.getDefaultCursor();
    }

    @Override
    public void highlight() {
        highlighted = true;
    }

    @Override
    public void unHighlight() {
        highlighted = false;
    }

    @Override
    public boolean isHighlight() {
        return highlighted;
    }

    @Override
    public boolean isNearHover() {
        return nearHovered;
    }

    /**
     * Points under different roots, or with no root, never interfere. This point's rectangle is
     * the fixed unit square from SnapPoint2DBoundaryComponent; a rectangle miss returns false
     * before the costlier area intersection. Any non-empty overlap of the two areas counts as
     * interference.
     */
    @Override
    public boolean hasInterferenceWith(ICalloutThing other) {
        Thing2D root2D = this.getRootThing2D(), root2DCheck = other.getRootThing2D();
        if (null == root2D || null == root2DCheck || (!root2D.equals(root2DCheck))) {
            return false;
        } else {
            if(!RectangleMath.doRectsIntersect(this.boundaryComponent.getFromLocalRect(), other.getRelativeBoundaryComponent().getFromLocalRect())) return false;
            Area a = geometryComponent.getAreaCopy();
            a.intersect(other.getLocalGeometryComponent().getAreaCopy());
            return !a.isEmpty();
        }
    }

    @Override
    public ThickFace getContainingFace() {
        return getSnapPtFootprint().map(Thing2D::getContainingFace).orElse(null);
    }

    @Override
    public Thing2D getRootThing2D() {
        return getSnapPtFootprint().map(Thing2D::get2DRoot).orElse(null);
    }
    
    /**
     * Holds a single entry: this point's location in root coordinates.
     */
    @Override
    public List<double[]> getImportantPoints(LayerDrawOptions drawOptions) {
        List<double[]> pts = new ArrayList<>();
        pts.add(toRootCoords());
        return pts;
    }
    
    @Override
    public void setNearHover(boolean nearHover) {
        this.nearHovered = nearHover;
    }

    @Override
    public ILocalGeometryComponent2D getLocalGeometryComponent() {
        return geometryComponent;
    }

    @Override
    public IRelativeBoundaryComponent2D getRelativeBoundaryComponent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ITransformable getITransformable() {
        return this;
    }

    @Override
    public ICalloutGeometry getGeometry() {
        return new SimpleCalloutGeometry(this);
    }

    @Override
    public TransformationComponent getTransformationComponent() {
        return transformationComponent;
    }
    
    private CoordinateTransformerD getCoordinateTransformer() {
        return transformationComponent.getCoordinateTransformerD();
    }

    @Override
    public PathType getType() {
        return PathType.SNAP_PT;
    }

    /**
     * Returns the footprint itself, unlike getSnapPtParent, which asks Thing2DInterrogator.
     */
    @Override
    public Thing getParent() {
        return getSnapPtFootprint().orElse(null);
    }

	
}
