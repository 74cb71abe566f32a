/*
 * Defines a snap point whose string ID drives its hash, names, priority, visibility and top/bottom
 * side. Its placement comes from its footprint and parent thing. getTransformsBetween chains the
 * footprint's transforms to a parent with the point's own translation, plus a z-flip and a
 * thickness lift for top points. Implementers supply the ID, the point, the SnapPtID, the
 * transformation component, the parent and the footprint; every default method builds on these.
 */
package com.melrivel.things.snappoints;

import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.space.Scale3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.viewer.utils.visibility.HasVisibilityList;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public interface IsSnapPt extends IReferable, HasVisibilityList, ITransformable {
    /**
     * Snap point categories. The visibility logic below tests categories through SnapPtUtils
     * predicates, not through these values.
     */
    enum TYPE {
        CALIPER,
        TANGENT,
        PEM_BOUNDARY,
        PEM_EXCLUSION,
        ORIGIN,
        BOUNDARY,
        PROFILE_MID,
        PROFILE_CENTER,
        PROFILE,
        MID,
        CENTER,
        PATH
    }

    public TransformationComponent getTransformationComponent();

    @Override
    public default int getInParentHashID() {
        // The hash depends only on the ID, so points with equal IDs hash alike.
        return new HashCodeBuilder().append(getID()).toHashCode();
    }

    @Override
    String getID();

    SnapPtID getSnapPtID();

    double[] getPt();

    default void createID() {
        getSnapPtID().createID();
    }

    default void appendOnBottomToIdentifier(boolean onBottom) {
        SnapPtID snapPtId = getSnapPtID();
        String identifier = snapPtId.getSnapPtIdentifier();
        // A side suffix is added at most once. Once either " - BOTTOM" or " - TOP" is present,
        // later calls change nothing, even with the opposite flag.
        if (!identifier.contains(" - BOTTOM") && !identifier.contains(" - TOP")) {
            snapPtId.appendToSnapPtIdentifier(onBottom ? " - BOTTOM" : " - TOP");
        }
    }

    /**
     * The first matching substring decides the priority. For example, an ID containing both
     * "Tangent" and "Center" gets 30004, because "Tangent" is checked first. IDs matching none of
     * the substrings get the lowest value, 29999.
     */
    default int getSnapPtPriority() {
        String id = getID();
        if (id.contains("Bounding")) {
            return 30005;
        }
        if (id.contains("Tangent")) {
            return 30004;
        }
        if (id.contains("Center")) {
            return 30003;
        }
        if (id.contains("Start")) {
            return 30002;
        }
        if (id.contains("End")) {
            return 30001;
        }
        if (id.contains("Mid")) {
            return 30000;
        }
        return 29999;
    }

    double[] toRootCoords();
    double[] fromRootCoords(double[] pt);

    @Override
    public default String getInParentID() {
        return getID();
    }

    @Override
    public default String getName() {
        return getID();
    }

    @Override
    public default String getDisplayName() {
        return getID();
    }

    public Optional<? extends Thing> getSnapPtParent();

    public Optional<SnapPtFootprint> getSnapPtFootprint();

    public default double[] ascendPtTo(Thing destination) {
        return ascendPtTo(destination, Connectable.CONNECTION_TYPE.AS_IS, false);
    }

    public default double[] ascendPtTo(Thing destination, Connectable.CONNECTION_TYPE connectionType) {
        return ascendPtTo(destination, connectionType, false);
    }

    public default double[] ascendPtTo(Thing destination, Connectable.CONNECTION_TYPE connectionType, boolean assemblyView) {
        // The point's own location lives in its transformation component, so the local origin
        // {0,0} is mapped into the destination's coordinates.
        return getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(new double[]{0, 0}, destination, connectionType, assemblyView);
    }

    public default double[] descendPtFrom(double[] d, Thing destination) {
        return descendPtFrom(d, destination, Connectable.CONNECTION_TYPE.AS_IS, false);
    }

    public default double[] descendPtFrom(double[] d, Thing destination, Connectable.CONNECTION_TYPE connectionType) {
        return descendPtFrom(d, destination, connectionType, false);
    }

    public default double[] descendPtFrom(double[] d, Thing destination, Connectable.CONNECTION_TYPE connectionType, boolean assemblyView) {
        // Treats d as expressed in the destination's frame and returns its location relative to
        // this snap point.
        return destination.getCoordinateTransformerD().getLocationRelativeTo(d, this, connectionType, assemblyView);
    }

    public default boolean isBottomSnapPt() {
        // Any ID containing "BOTTOM" counts, not only one ending in the " - BOTTOM" suffix.
        return getID().contains("BOTTOM");
    }

    @Override
    public default VisibilityList getVisibilityList() {
        // A point without a parent gets a new, empty VisibilityList on each call.
        return getSnapPtParent().map(Thing::getVisibilityList).orElse(new VisibilityList());
    }

    public default boolean isVisible(LayerDrawOptions drawOptions) {
        // The first matching category wins, so the order of these tests matters. A profile point
        // that is also a center point needs both showProfileSnapPts and showCenterSnapPts.
        if (SnapPtUtils.isCaliperSnapPt(this)) return drawOptions.showCaliperSnapPts;
        else if (SnapPtUtils.isTangentSnapPt(this)) return drawOptions.showTangentSnapPts;
        else if (SnapPtUtils.isPEMHoleBoundarySnapPt(this)) return drawOptions.showPEMHoleBoundarySnapPts;
        else if (SnapPtUtils.isPEMExclusionBoundarySnapPt(this)) return drawOptions.showPEMExclusionBoundarySnapPts;
        else if (SnapPtUtils.isOriginSnapPt(this)) return drawOptions.showOriginSnapPts;
        else if (SnapPtUtils.isBoundingSnapPt(this)) return drawOptions.showBoundingSnapPts;
            // mid snap
        else if (SnapPtUtils.isMidSnapPt(this)) return drawOptions.showMidSnapPts;
            // profile command snap
        else if (SnapPtUtils.isProfileSnapPt(this)) {
            if (!drawOptions.showProfileSnapPts) {
                return false;
            }
            if (SnapPtUtils.isCenterSnapPt(this)) {
                return drawOptions.showCenterSnapPts;
            }
            return true;
        }
        // center point snap
        else if (SnapPtUtils.isCenterSnapPt(this)) return drawOptions.showCenterSnapPts;
        else if (SnapPtUtils.isPathSegmentSnapPt(this)) return drawOptions.showProfileSnapPts;
        else {
            // A point that fits no category is logged as an error and treated as hidden.
            Logger.getInstance().addEntry("error", "Undefined snapPt being drawn. SnapPt ID: " + getID());
            return false;
        }
    }

    @Override
    public default Optional<Assembly> getTopAssembly() {
        // Flattens the parent's Optional<Assembly> so that a missing parent or a missing assembly
        // both give empty.
        return getSnapPtParent()
                .map(Thing::getTopAssembly)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    @Override
    public default Stream<ITransformable> streamITransformableParents() {
        // Lists the footprint first, then its parents in visitParents order. Without a footprint
        // the stream is empty.
        return getSnapPtFootprint()
                .map(p -> {
                    List<ITransformable> transformableParents = new ArrayList<>();
                    transformableParents.add(p);
                    p.visitParents(parent -> transformableParents.add(parent));
                    return transformableParents.stream();
                })
                .orElse(Stream.empty());
    }

    @Override
    public default List<Transform3D> getTransformsBetween(ITransformable parent, Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        List<Transform3D> transforms = new ArrayList<>();
        // The footprint's transforms up to the parent come before this point's own transforms in
        // the list.
        getSnapPtFootprint()
                .map(footprint -> footprint.getTransformsBetween(parent, connectionType, applyViewTransforms))
                .ifPresent(transforms::addAll);
        transforms.addAll(getTransformsTo(connectionType));
        return transforms;
    }

    @Override
    public default List<Transform3D> getTransformsTo(Connectable.CONNECTION_TYPE connectionType) {
        List<Transform3D> transforms = new ArrayList<>();

        // copyOf zero-pads a 2D point to 3D. For example, {3,4} becomes {3,4,0}.
        double[] translation = Arrays.copyOf(getPt(), 3);
        addTransform(transforms, new Translation3D(translation));

        // Top points get a z-mirror and a lift by the metal thickness. Bottom points keep only the
        // translation.
        if (!isBottomSnapPt()) {
            addTransform(transforms, new Scale3D(new double[]{1, 1, -1}));
            addTransform(transforms, new Translation3D(new double[]{0, 0, getMetalThickness()}));
        }

        return transforms;
    }

    public default void addTransform(List<Transform3D> transforms, Transform3D transform) {
        // Identity transforms are dropped. For example, a point at {0,0} adds no translation, and
        // a zero thickness adds no lift.
        if (!transform.isIdentity()) {
            transforms.add(transform);
        }
    }

    default double getMetalThickness() {
        // Falls back to 0.0 without a parent. A top point then keeps only the mirror, because the
        // zero lift is an identity and is skipped.
        return getSnapPtParent()
                .map(Thing::getMetalThickness)
                .orElse(0.0);
    }

    @Override
    public default ITransformable getRoot() {
        // Returns null rather than an empty Optional when there is no footprint.
        return getSnapPtFootprint().map(Thing::getRoot).orElse(null);
    }

    @Override
    public default Optional<Part> getParentPart() {
        return getSnapPtFootprint().map(Thing::getParentPart).filter(Optional::isPresent).map(Optional::get);
    }
}
