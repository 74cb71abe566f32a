/*
 * Represents a snap point as a point of type SNAP_PT whose identity comes entirely from its
 * SnapPtID. The selectable ID, in-parent ID, hover name, equality and hash code all derive from
 * that ID's string. The point draws only while highlighted or hovered, using a shape supplied by
 * the display manager, and it contributes no path or bounds of its own. Its direct 2D parent is
 * treated as a footprint, so the snap point's owner is looked up two levels up the parent chain.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SnapPt extends Pt implements IsSnapPt {

    /**
     * Holds the identity used for the selectable ID, the in-parent ID, equality and hashing;
     * replacing it through setSnapPtID does not call createID.
     */
    protected SnapPtID snapPtID;

    /**
     * A fresh SnapPtID has an empty identifier and no descriptions, so its ID string is built
     * lazily from just those.
     */
    public SnapPt() {
        super(PathType.SNAP_PT);
        this.snapPtID = new SnapPtID();
        setName("A Snap Pt");
        createSnapPtComponent();
    }

    /**
     * The given SnapPtID object is stored as is, not copied, so later changes made through either
     * holder are seen by both.
     */
    public SnapPt(double[] dSnapPt, SnapPtID snapPtID) {
        super(PathType.SNAP_PT);
        this.snapPtID = snapPtID;
        setName("A Snap Pt");
        setLocation(dSnapPt);
        createSnapPtComponent();
    }

    /**
     * The SnapPtID is taken from the SnapPoint2D without copying, and the location is set through
     * initLocation rather than setLocation.
     */
    public SnapPt(SnapPoint2D snapPt) {
        super(PathType.SNAP_PT);
        snapPtID = snapPt.getSnapPtID();
        setName("A Snap Pt");
        initLocAndIDFrom(snapPt);
        createSnapPtComponent();
    }

    /**
     * Gives the copy its own SnapPtID (copied, or new and empty if the source has none), so
     * changing one point's ID never changes the other's.
     */
    public SnapPt(SnapPt other) {
        super(other);

        snapPtID = (null != other.snapPtID) ? other.snapPtID.copy() : new SnapPtID();

        createSnapPtComponent();
    }

    /**
     * Every constructor ends here, so a snap point never carries a snap point component of its
     * own.
     */
    @Override
    protected void createSnapPtComponent() {
        snapPtComponent = Optional.empty();
    }

    private void initLocAndIDFrom(SnapPoint2D snapPt) {
        initLocation(snapPt.getPt());
    }

    @Override
    public SnapPt copy() {
        return new SnapPt(this);
    }

    @Override
    public SnapPt copyWithAttach2D() {
        return (SnapPt) super.copyWithAttach2D();
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    /**
     * Ensures an attachment exists before delegating, creating one with zero values on first use
     * so that super.setLocation has something to position.
     */
    @Override
    public void setLocation(double[] loc) {
        if (attach2D == null) {
            setAttach2D(new Attachment2D(0, 0, 0, getParser()));
        }

        super.setLocation(loc);
    }

    /**
     * Unlike setLocation, this uses setAttach2DOnly and the attachment's initLocation, not the
     * superclass setLocation path.
     */
    private void initLocation(double[] loc) {
        if (attach2D == null) {
            setAttach2DOnly(new Attachment2D(0, 0, 0, getParser()));
        }
        attach2D.initLocation(loc);
    }

    @Override
    public String getSelectableID() {
        return snapPtID.getID();
    }

    @Override
    public String getInParentID() {
        return getSelectableID();
    }

    /**
     * Forces the ID string to be rebuilt from the current descriptions and then pushes that same
     * string into both the ID and the in-parent ID.
     */
    @Override
    public void createID() {
        snapPtID.createID();
        setID(getSelectableID());
        setInParentID(getInParentID());
    }

    @Override
    public SnapPtID getSnapPtID() {
        return snapPtID;
    }

    public void setSnapPtID(SnapPtID snapPtID) {
        this.snapPtID = snapPtID;
    }

    /**
     * Copies the SnapPtID so the new SnapPoint2D and this point can change their descriptions
     * independently.
     */
    public SnapPoint2D makeSnapPt2D() {
        return new SnapPoint2D(getDLocation(), getSnapPtID().copy());
    }

    /**
     * Draws nothing unless the draw options show this point and it is highlighted or near the
     * hover position.
     */
    @Override
    public void draw(CanvasDrawAction drawAction) {
        boolean isDrawn = isDrawn(drawAction.getDrawOptions());
        if (isDrawn && (highlighted || isNearHover())) {
            Graphics2D g = drawAction.getGraphics();

            DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
            DisplayManager displayManager = displayStrategy.getDisplayManager();
            Shape s = displayManager.getShapeForSnapPoint();
            // The display manager may return no shape, in which case nothing is drawn.
            if (s != null) {
                PathType type = getType();
                Color oldC = type.setColor(displayStrategy, g, getColorComponent().getColor(), highlighted);
                Stroke oldS = type.setStrokeFromPixel(g, 1F, displayManager, highlighted);
                g.draw(s);
                // Restores the stroke and colour the type replaced, so later drawing on the same
                // Graphics2D is unaffected.
                g.setStroke(oldS);
                g.setColor(oldC);
            }
        }
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        return displayManager.getShapeForSnapPoint();
    }

    /**
     * Returns an empty path and, below, empty bounds, so a snap point adds no geometry; hit
     * testing uses the display manager's shape instead.
     */
    @Override
    public Path2D.Double getGeneralPath() {
        return new Path2D.Double();
    }

    @Override
    public List<double[]> createBounds() {
        return new ArrayList<>();
    }

    @Override
    public String getHoverObjDisplayName() {
        return getSelectableID();
    }

    @Override
    public String toString() {
        return "SnapPt{"
                + " " + VecMath.displayVector(getDLocation())
                + " ," + getSelectableID() + '}';
    }

    @Override
    public boolean isSnapPtDependent() {
        return true;
    }

    /**
     * Two snap points are equal only if they are the exact same class and their ID strings match;
     * reading the ID may first build it lazily.
     */
    @Override
    public boolean equals(Object other) {
        if (other != null && getClass().equals(other.getClass())) {
            SnapPt otherSnapPt = (SnapPt) other;
            return getSelectableID().equals(otherSnapPt.getSelectableID());
        }
        return false;
    }

    /**
     * Uses the same ID string as equals, so equal snap points always hash alike.
     */
    @Override
    public int hashCode() {
        return 87 + snapPtID.getID().hashCode();
    }

    @Override
    public int getPriority() {
        return getSnapPtPriority();
    }

    @Override
    public void addImportantPtsRelativeTo(List<double[]> pts, Thing2D parent, LayerDrawOptions drawOptions) {
        addImportantPtRelativeTo(pts, getDLocation(), parent);
    }

    /**
     * Adds the local origin converted to root coordinates, which is the point's own position.
     */
    @Override
    public void addImportantPointsToList(List<double[]> pts, LayerDrawOptions drawOptions) {
        pts.add(getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, 0}));
    }

    @Override
    public double[] getPt() {
        return getDLocation();
    }

    @Override
    public double[] toRootCoords() {
        return getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, 0});
    }

    @Override
    public double[] fromRootCoords(double[] d) {
        return fromRoot2DCoords(d);
    }
    
    /**
     * The direct parent is expected to be the footprint, so the owner is that parent's parent;
     * empty if either link is missing.
     */
    @Override
    public Optional<Thing2D> getSnapPtParent() {
        Optional<Thing2D> snapPtFootprintParent = Thing2DInterrogator.getParent2D(this);
        if (snapPtFootprintParent.isPresent()) {
            return Thing2DInterrogator.getParent2D(snapPtFootprintParent.get());
        }
        return Optional.empty();
    }
    
    /**
     * Returns the direct parent only when it is a SnapPtFootprint; any other parent yields empty.
     */
    @Override
    public Optional<SnapPtFootprint> getSnapPtFootprint() {
        Optional<Thing2D> snapPtFootprintParent = Thing2DInterrogator.getParent2D(this);
        if (snapPtFootprintParent.isPresent() && snapPtFootprintParent.get() instanceof SnapPtFootprint) {
            return Optional.of((SnapPtFootprint) snapPtFootprintParent.get());
        }
        return Optional.empty();
    }
    
    @Override
    public boolean isBottomSnapPt(){
        return isOnBottom();
    }

}
