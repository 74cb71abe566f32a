/*
 * Holds a mutable 3D snap point made of a position, an ID whose text decides its category, the set
 * of solids it belongs to, and its own transformation component. Points are built from a raw
 * array, from a 2D snap point (padded to z = 0 or given a z), or copied from another 3D point; a
 * copy shares the ID object but gets its own parent-solid set. The category predicates test
 * substrings of the ID text, and isVisible pairs each category with a draw-option flag. The ascend
 * methods overwrite the position in place with the point's location in a parent's coordinates.
 */
package com.melrivel.things.snappoints;

import com.melrivel.space.Point3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

public class SnapPoint3D implements IsSnapPt {

    /**
     * Final reference but mutable contents: setPt, subtractInPlace and both ascend methods change
     * it in place.
     */
    private final Point3D pt;
    private final SnapPtID snapPtID;
    /**
     * A LinkedHashSet keeps insertion order and drops duplicate solids.
     */
    private final Set<Solid> parentSolids;
    /**
     * Every constructor, the copy constructor included, binds a fresh component to this instance
     * rather than sharing the source's.
     */
    private TransformationComponent transformationComponent;

    public SnapPoint3D(double[] snapPt, SnapPtID snapPtID) {
        this.pt = new Point3D(snapPt);
        this.snapPtID = snapPtID;
        this.parentSolids = new LinkedHashSet<>();
        transformationComponent = new TransformationComponent(this);
    }

    public SnapPoint3D(SnapPoint2D p) {
        // Arrays.copyOf pads to length 3 with 0.0, so a 2D point (4, 7) becomes (4, 7, 0); longer
        // arrays are cut to three values.
        this.pt = new Point3D(Arrays.copyOf(p.getPt(), 3));
        this.snapPtID = p.getSnapPtID();
        this.parentSolids = new LinkedHashSet<>();
        transformationComponent = new TransformationComponent(this);
    }

    public SnapPoint3D(SnapPoint2D p, double z) {
        this.pt = new Point3D(Arrays.copyOf(p.getPt(), 3));
        // Replaces the 0.0 that the padding put in the z slot.
        this.pt.setZ(z);
        this.snapPtID = p.getSnapPtID();
        this.parentSolids = new LinkedHashSet<>();
        transformationComponent = new TransformationComponent(this);
    }

    public SnapPoint3D(SnapPoint3D p) {
        this.pt = new Point3D(p.getPt());
        this.snapPtID = p.snapPtID;
        // The set is copied, so adding solids to the copy leaves the source's set unchanged,
        // though both sets hold the same Solid objects.
        this.parentSolids = new LinkedHashSet<>(p.parentSolids);
        transformationComponent = new TransformationComponent(this);
    }

    public SnapPoint3D copy() {
        return new SnapPoint3D(this);
    }

    @Override
    public double[] getPt() {
        return pt.getArray();
    }

    public void subtractInPlace(double[] v) {
        this.pt.subtractInPlace(v);
    }

    /**
     * Returns the live internal point, so changes made through it move this snap point.
     */
    public Point3D getPointObject() {
        return this.pt;
    }

    public void setPt(double[] pt) {
        this.pt.setFromArray(pt);
    }

    public double getX() {
        return this.pt.getX();
    }

    public double getY() {
        return this.pt.getY();
    }

    public double getZ() {
        return this.pt.getZ();
    }

    public void ascend(Thing child, Thing parent, Connectable.CONNECTION_TYPE connectionType) {
        // Replaces the position with its location relative to parent, computed by the child's
        // coordinate transformer for the connection type; each call transforms the current value
        // again, so calling it twice on one point converts twice.
        pt.setFromArray(child.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(pt.getArray(), parent, connectionType));
    }

    public void ascendWithViewTransforms(Thing child, Assembly parent, Connectable.CONNECTION_TYPE connectionType) {
        // Same as ascend, but passes true as the extra argument to the transformer and needs an
        // Assembly as parent.
        pt.setFromArray(child.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(pt.getArray(), parent, connectionType, true));
    }

    public Set<Solid> getParentSolids() {
        // Returns the live set, so callers can change it directly without going through addSolid.
        return parentSolids;
    }

    public void addSolid(Solid solid) {
        // Null is skipped, so the set never holds null.
        if (null != solid) {
            parentSolids.add(solid);
        }
    }

    public void addSolids(Collection<Solid> solids) {
        // The collection itself must not be null; null elements are dropped by addSolid.
        solids.forEach(solid -> addSolid(solid));
    }

    @Override
    public String getID() {
        return snapPtID.getID();
    }

    @Override
    public SnapPtID getSnapPtID() {
        return this.snapPtID;
    }

    public boolean equalTo(SnapPoint3D other) {
        // Compares positions only through VecMath.eq; the ID and parent solids are ignored.
        return VecMath.eq(this.pt, other.pt);
    }

    public boolean isMidSnapPt() {
        // The predicates are case-sensitive substring tests, and one ID can match several of them;
        // "Centroid" does not contain "Center", so centroid IDs do not count as center points.
        return getID().contains("Mid");
    }

    public boolean isCenterSnapPt() {
        return getID().contains("Center");
    }

    public boolean isCutoutSnapPt() {
        return getID().contains("CUTOUT");
    }

    public boolean isProfileSnapPt() {
        return getID().contains("PROFILE");
    }

    public boolean isBoundingSnapPt() {
        return getID().contains("Bounding");
    }

    public boolean isOriginPartSnapPt() {
        return getID().contains("Origin Part");
    }

    public boolean isCentroidPartSnapPt() {
        return getID().contains("Centroid Part");
    }

    public boolean isOriginFaceSnapPt() {
        return getID().contains("Origin Face");
    }

    public boolean isOriginAssemblySnapPt() {
        return getID().contains("Origin Assembly");
    }

    public boolean isCentroidAssemblySnapPt() {
        return getID().contains("Centroid Assembly");
    }

    public boolean isWeldSnapPt() {
        return getID().contains("Weld");
    }

    public boolean isOriginSnapPt() {
        // True for an ID containing any of "Origin Face", "Origin Part" or "Origin Assembly".
        return isOriginFaceSnapPt() || isOriginPartSnapPt() || isOriginAssemblySnapPt();
    }

    public boolean isCentroidSnapPt() {
        return isCentroidPartSnapPt() || isCentroidAssemblySnapPt();
    }

    public boolean isVisible(GLDrawOptions gLDrawOptions) {
        // Visible when any category the ID matches has its flag on; cutout points have no flag
        // here, so an ID matching only "CUTOUT" (or no category) is never visible.
        return (isBoundingSnapPt() && gLDrawOptions.showBoundarySnapPts) ||
                (isProfileSnapPt() && gLDrawOptions.showProfileSnapPts) ||
                (isMidSnapPt() && gLDrawOptions.showMidSnapPts) ||
                (isCenterSnapPt() && gLDrawOptions.showCenterSnapPts) ||
                (isOriginSnapPt() && gLDrawOptions.showOriginSnapPoints) ||
                (isCentroidSnapPt() && gLDrawOptions.showCentroidSnapPoints) ||
                (isWeldSnapPt() && gLDrawOptions.showWeldSnapPoints);
    }

    // Root coordinate conversion is not implemented for 3D snap points.
    @Override
    public double[] toRootCoords() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] fromRootCoords(double[] d) {
        // Any call throws, as with toRootCoords.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Optional<? extends Thing> getSnapPtParent() {
        // Takes any one parent solid and returns its root; empty when no solid was added, and with
        // several solids the code does not fix which one is used.
        Optional<Solid> parentSolid = getParentSolids().stream().findAny();
        if (parentSolid.isPresent()) {
            return Optional.of(parentSolid.get().getRoot());
        }

        return Optional.empty();
    }

    @Override
    public Optional<SnapPtFootprint> getSnapPtFootprint() {
        // A 3D snap point never has a footprint.
        return Optional.empty();
    }

    @Override
    public TransformationComponent getTransformationComponent() {
        return this.transformationComponent;
    }

    @Override
    public String toString() {
        return "SnapPoint3D{" + "(" + pt.getX() + ", " + pt.getY() + ", " + pt.getZ() + ")"
                + ", id=" + getID() + '}';
    }
}
