/*
 * A small blue sphere solid that marks a snap point, kept at a steady on-screen size and shown or
 * hidden by a category taken from substrings of its ID. On each camera change, updateForView
 * computes a uniform scale factor, either from the orthographic view width or from the perspective
 * camera distance. It writes that factor into the first ValueScale3D of the first connection,
 * which must be an AbsolutePlace, or adds a new one there, and then regenerates the transformation
 * and boundary components. shouldRender joins the draw-option flags with isVisible, which works
 * out the category once through calcType and caches it.
 */
package com.melrivel.things.solids;

import com.melrivel.space.Plane2D;
import com.melrivel.space.Point3D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueScale3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.CameraDependent;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.components.LocalSurfaceFactory;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.CameraProperties;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLOrthographicState;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Color;
import java.util.Optional;

public class SnapPt3D extends Solid implements CameraDependent, IsSnapPt {

    /**
     * Set only through setVisible; in shouldRender a select-state pass shows the point even while
     * this is false.
     */
    private boolean visible;
    private SnapPtID snapPtID;
    /**
     * Assigned only on the first isVisible call and never cleared here, so an ID change after that
     * does not change the category.
     */
    private TYPE type;
    /**
     * Camera point at the last completed rescale; updateForView compares against it to skip work
     * when the camera has not moved.
     */
    private double[] lastCameraPoint;

    public SnapPt3D() {

        super();

        geometryComponent = Optional.of(new GeometryComponent3D(this, new LocalSurfaceFactory("SnapPt3D Sphere")));

        setName("SnapPoint3D");
        setDisplayName("SnapPoint3D");
        setSolidsVBOID("SnapPoint3D");
        setPickable(true);
        // Default colour; initSnapPointColor can replace it once the ID is known.
        getColorComponent().setColorOverride(Color.BLUE);

        snapPt3DComponent = Optional.empty();
        geometryComponent = Optional.of(new GeometryComponent3D(this, new LocalSurfaceFactory("SnapPt3D Sphere")));
        snapPtID = new SnapPtID();
    }

    /**
     * Copies names, the VBO id and the snap-point ID, but not visible, type or lastCameraPoint. A
     * copy therefore starts hidden, works out its category again and rescales on its first view
     * update.
     */
    public SnapPt3D(SnapPt3D other) {

        super(other);

        setName(other.getName());
        setDisplayName(other.getDisplayName());
        setSolidsVBOID(other.getSolidsVBOID());
        setPickable(true);

        snapPt3DComponent = Optional.empty();
        geometryComponent = Optional.of(new GeometryComponent3D(this, new LocalSurfaceFactory("SnapPt3D Sphere")));
        // Takes other.snapPtID.copy() rather than the reference itself.
        snapPtID = other.snapPtID.copy();

    }

    @Override
    public SnapPt3D copy() {
        SnapPt3D copy = new SnapPt3D(this);
        return copy;
    }

    @Override
    public boolean shouldRender(GLDrawOptions drawOptions) {

        // The mode and snap-point switches veto first. After that, for example, visible=false with
        // select state, fill state and the category's flag all on still renders.
        if (drawOptions.hasCurrentMode() && !drawOptions.getCurrentMode().usesSnapPoints()) {
            return false;
        }
        if (!drawOptions.drawSnapPts()) {
            return false;
        }
        return (visible || drawOptions.isSelectState()) && drawOptions.isFillState() && isVisible(drawOptions);

    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public SnapPtID getSnapPtID() {
        return this.snapPtID;
    }

    public void setSnapPtID(SnapPtID snapPtID) {
        this.snapPtID = snapPtID;
    }

    @Override
    public final void updateForView(GLInstance glInstance) {

        // Without a connection there is no placement to hold the scale transform.
        if (getConnections().isEmpty()) {
            return;
        }

        ViewPoint viewPoint = glInstance.getCamera().getProperties().getCurrentViewPoint();

        // Unchanged camera point means the current scale is still right; e.g. a repeated frame
        // from the same eye skips everything below.
        if (VecMath.eq(lastCameraPoint, viewPoint.getCameraPoint())) {
            return;
        }

        // Local origin of this point, turned into root coordinates in the perspective branch.
        double[] rootLoc = {0.0, 0.0, 0.0};

        Optional<Thing3D> opRoot = glInstance.getTopThingToRender();

        if (!opRoot.isPresent()) {
            return;
        }

        Thing3D root = opRoot.get();

        double scaleFac;
        // The projection type picks the sizing rule: view width for orthographic, eye distance for
        // perspective.
        if (glInstance.getCamera().getProjState() instanceof GLOrthographicState) {
            scaleFac = calculateOrthographicScaleFac(glInstance);
        } else {
            scaleFac = calculatePerspectiveScaleFac(rootLoc, root, viewPoint);
        }

        // reuse an existing scale transform, otherwise add one to the placement
        Optional<ValueScale3D> scale = getScale();
        if (scale.isPresent()) {
            // The same factor goes on all three axes, so the sphere scales evenly.
            scale.get().getScaleFacs().getX().setValStr(scaleFac);
            scale.get().getScaleFacs().getY().setValStr(scaleFac);
            scale.get().getScaleFacs().getZ().setValStr(scaleFac);
        } else {
            ValueScale3D newScale = new ValueScale3D(new ValuePoint3D(scaleFac, scaleFac, scaleFac, getParser()));
            // Cast fails with ClassCastException if the first connection is not an AbsolutePlace.
            AbsolutePlace placement = (AbsolutePlace) getConnections().get(0);
            placement.addTransform(newScale);
        }

        // Regeneration makes the new scale take effect; the boundary is redone only when that
        // component exists.
        getTransformationComponent().doRegen();
        getBoundaryComponent().ifPresent(component -> component.doRegen());

        // Recorded only after a full rescale, so the early returns above leave it unchanged and
        // the next call tries again.
        this.lastCameraPoint = viewPoint.getCameraPoint();

    }

    /**
     * Size grows with eye distance, so the apparent size stays roughly fixed.
     */
    private double calculatePerspectiveScaleFac(double[] rootLoc, Thing3D root, ViewPoint viewPoint) {

        rootLoc = getCoordinateTransformerD().getLocationRelativeTo(rootLoc, root, true);

        // rough auto scaling
        double scaleFac = VecMath.magnitude(VecMath.subtract(viewPoint.getCameraPoint(), rootLoc)) / 200;
        return scaleFac;
    }

    private double calculateOrthographicScaleFac(GLInstance glInstance) {

        Camera camera = glInstance.getCamera();
        CameraProperties properites = camera.getProperties();

        double currentLookDis = properites.getCurrentViewPoint().getLookDis();
        double originalLookDis = properites.getDefaultViewPoint().getLookDis();
        // Ratio of current to default look distance; e.g. 50 / 100 = 0.5 when zoomed in to half
        // the distance.
        double zoomFactor = currentLookDis / originalLookDis;

        //Snap Points should display with the same apparent size when the camera is orthographic.
        //plane spanned by the left axis and the up direction
        Plane2D plane = new Plane2D(
                properites.getCurrentViewPoint().getLeftAxis(),
                properites.getCurrentViewPoint().getUpDir());

        //project the width vector onto the plane.
        Bounds3D bounds = camera.getProjState().getBounds();
        // Only the part of the view width that lies on screen, across the left/up plane, counts
        // toward the size.
        double[] projWidthVector = plane.projectOntoOrientedSubspace(bounds.getWidthVector());

        double width = VecMath.magnitude(projWidthVector);

        // Example: projected width 1000 at zoom 0.5 gives 1000 * 0.008 * 0.5 = 4.0.
        return width * 0.008 * zoomFactor;
    }

    /**
     * Returns the first ValueScale3D among the first connection's transforms, or empty if there is
     * no connection or no such transform.
     */
    public final Optional<ValueScale3D> getScale() {

        if (getConnections().isEmpty()) {
            return Optional.empty();
        }

        AbsolutePlace placement = (AbsolutePlace) getConnections().get(0);
        Optional<ValueScale3D> scale = placement.getTransforms().stream().
                filter(t -> t instanceof ValueScale3D).
                map(t -> (ValueScale3D) t).findFirst();
        return scale;
    }

    public final void initSnapPointColor() {
        Color snapPointColor;
        // "Origin" is tested before "Center", so an ID holding both turns red.
        if (getID().contains("Origin")) {
            snapPointColor = Color.RED;
        } else if (getID().contains("Center")) {
            snapPointColor = Color.PINK;
        } else {
            snapPointColor = Color.blue;
        }
        getColorComponent().setColorOverride(snapPointColor);
    }

    public final void initSnapPointInfo() {
        // Same order as the colour rule, so names and colours agree for each ID.
        if (getID().contains("Origin")) {
            setName("OriginSnapPoint3D");
            setDisplayName("OriginSnapPoint3D");
            setSolidsVBOID("OriginSnapPoint3D");
        } else if (getID().contains("Center")) {
            setName("CenterSnapPoint3d");
            setDisplayName("CenterSnapPoint3D");
            setSolidsVBOID("CenterSnapPoint3D");
        } else {
            setName("SnapPoint3D");
            setDisplayName("SnapPoint3D");
            setSolidsVBOID("SnapPoint3D");
        }
    }

    private boolean isMidSnapPt() {
        return SnapPtUtils.isMidSnapPt(this);
    }

    public boolean isCenterSnapPt() {
        return SnapPtUtils.isCenterSnapPt(this);
    }

    public boolean isCutoutSnapPt() {
        return SnapPtUtils.isCutoutSnapPt(this);
    }

    private boolean isProfileSnapPt() {
        return SnapPtUtils.isProfileSnapPt(this);
    }

    public boolean isBoundingSnapPt() {
        return SnapPtUtils.isBoundingSnapPt(this);
    }

    public boolean isOriginPartSnapPt() {
        return this.getID().contains("Origin Part");
    }

    public boolean isCentroidPartSnapPt() {
        return this.getID().contains("Centroid Part");
    }

    public boolean isOriginFaceSnapPt() {
        return this.getID().contains("Origin Face");
    }

    public boolean isOriginAssemblySnapPt() {
        return this.getID().contains("Origin Assembly");
    }

    public boolean isCentroidAssemblySnapPt() {
        return this.getID().contains("Centroid Assembly");
    }

    public boolean isWeldSnapPt() {
        return this.getID().contains("Weld");
    }

    public boolean isOriginSnapPt() {
        // Any of the face, part or assembly origin substrings counts as an origin.
        return isOriginFaceSnapPt() || isOriginPartSnapPt() || isOriginAssemblySnapPt();
    }

    public boolean isCentroidSnapPt() {
        return isCentroidPartSnapPt() || isCentroidAssemblySnapPt();
    }

    private boolean isPathSegmentSnapPt() {

        String id = this.getID();

        // Plain substring tests on the ID, so any ID with one of these words counts as a path
        // segment.
        return id.contains("LineSegment") || id.contains("ArcSegment") || id.contains("EllipticArcSegment");
    }

    private boolean isPEMHoleBoundarySnapPt() {
        // Needs the PEM hole wording plus a bounding or mid marker; a plain hole-cutout point does
        // not match.
        return this.getID().contains("Hole Cutout for")
                && (isBoundingSnapPt() || isMidSnapPt());
    }

    private boolean isPEMExclusionBoundarySnapPt() {
        return this.getID().contains("Hole Exclusion for")
                && (isBoundingSnapPt() || isMidSnapPt());
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * The first matching test wins. For example, an ID that is both an origin and a bounding point
     * becomes ORIGIN, and an ID that matches nothing falls back to CALIPER.
     */
    private TYPE calcType() {

        // the checks overlap, so their order decides the type
        if (SnapPtUtils.isCaliperSnapPt(this)) {
            return TYPE.CALIPER;
        } else if (SnapPtUtils.isTangentSnapPt(this)) {
            return TYPE.TANGENT;
        } else if (isPEMHoleBoundarySnapPt()) {
            return TYPE.PEM_BOUNDARY;
        } else if (isPEMExclusionBoundarySnapPt()) {
            return TYPE.PEM_EXCLUSION;
        } else if (isOriginSnapPt()) {
            return TYPE.ORIGIN;
        } else if (isBoundingSnapPt()) {
            // checked before profile snap points
            return TYPE.BOUNDARY;
        } else if (isProfileSnapPt()) {
            // Within profile points, mid is tested before center; neither gives plain PROFILE.
            if (isMidSnapPt()) {
                return TYPE.PROFILE_MID;
            } else if (isCenterSnapPt()) {
                return TYPE.PROFILE_CENTER;

            }
            return TYPE.PROFILE;
        } else if (isMidSnapPt()) {
            return TYPE.MID;
        } else if (isCenterSnapPt()) {
            return TYPE.CENTER;
        } else if (isPathSegmentSnapPt()) {
            return TYPE.PATH;
        } else {
            return TYPE.CALIPER;
        }

    }

    /**
     * Maps the cached category to one LayerDrawOptions flag. Profile mid and center points follow
     * the mid and center flags, not the profile flag.
     */
    public boolean isVisible(GLDrawOptions glDrawOptions) {

        if (null == this.type) {
            this.type = calcType();
        }

        LayerDrawOptions drawOptions = glDrawOptions.getDrawOptions();

        if (type == TYPE.CALIPER) {
            return drawOptions.showCaliperSnapPts;
        } else if (type == TYPE.TANGENT) {
            return drawOptions.showTangentSnapPts;
        } else if (type == TYPE.PEM_BOUNDARY) {
            return drawOptions.showPEMHoleBoundarySnapPts;
        } else if (type == TYPE.PEM_EXCLUSION) {
            return drawOptions.showPEMExclusionBoundarySnapPts;
        } else if (type == TYPE.ORIGIN) {
            return drawOptions.showOriginSnapPts;
        } else if (type == TYPE.BOUNDARY) {
            return drawOptions.showBoundingSnapPts;
        } else if (type == TYPE.PROFILE) {
            // When the flag is off, control falls through to the final return false, so the result
            // equals the flag.
            if (drawOptions.showProfileSnapPts) {
                return true;
            }
        } else if (type == TYPE.PROFILE_MID) {
            return drawOptions.showMidSnapPts;
        } else if (type == TYPE.PROFILE_CENTER) {
            return drawOptions.showCenterSnapPts;
        } else if (type == TYPE.MID) {
            return drawOptions.showMidSnapPts;
        } else if (type == TYPE.CENTER) {
            return drawOptions.showCenterSnapPts;
        } else if (type == TYPE.PATH) {
            // path snap points follow the profile option
            return drawOptions.showProfileSnapPts;
        } else {
            return false;
        }

        return false;
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {

        // The snap point's geometry sits at its own local origin, so every connection type gives
        // the zero vector.
        return new double[]{0, 0, 0};
    }

    @Override
    public Point3D getViewMinima() {

        // Wraps the BENT minima, which are always the origin here.
        Point3D p = new Point3D(getRealMinima(Connectable.CONNECTION_TYPE.BENT));

        return p;

    }

    @Override
    public double[] getPt() {

        return new double[]{0, 0, 0};

    }

    @Override
    public String getDescriptiveLabel() {
        return "SnapPt3D";
    }

    @Override
    public String toString() {
        return getID();
    }

    @Override
    public double[] toRootCoords() {
        // Without a root there is no frame to convert into, so the local origin is returned as is.
        Thing root = getRoot();
        if (root == null) {
            return new double[]{0, 0, 0};
        }
        // Expresses this point's own origin in the root frame, with transforms as they stand.
        return getCoordinateTransformerD().getLocationRelativeTo(new double[]{0, 0, 0}, root, Connectable.CONNECTION_TYPE.AS_IS);

    }

    @Override
    public double[] fromRootCoords(double[] d) {
        Thing root = getRoot();
        if (root == null) {
            // With no root the input is returned unchanged, the inverse of the origin fallback in
            // toRootCoords.
            return d;
        }
        // Uses the root's transformer toward this point, the reverse direction of toRootCoords.
        return root.getCoordinateTransformerD().getLocationRelativeTo(d, this, Connectable.CONNECTION_TYPE.AS_IS);
    }

    public Optional<Thing2D> getSnapPtParent2d(){
        // Empty unless the footprint is a SnapPtFootprint whose parent is a Thing2D.
        return this.getFootPrint()
                .filter(SnapPtFootprint.class::isInstance)
                .map(SnapPtFootprint.class::cast)
                .map(SnapPtFootprint::getParent)
                .filter(Thing2D.class::isInstance)
                .map(Thing2D.class::cast);
    }

    @Override
    public Optional<? extends Thing> getSnapPtParent(){
        // ofNullable turns a missing parent into an empty Optional.
        return Optional.ofNullable(this.getParent());
    }

    @Override
    public Optional<SnapPtFootprint> getSnapPtFootprint() { return Optional.empty(); }

}
