/*
 * Defines the shared state and behaviour of a named attachment point that belongs to a Thing3D.
 * Each point carries an ID, an optional top/bottom flag and at most one RelativePlace connection.
 * Subclasses supply copying, export, existence, the normal and the transform chains into a
 * higher-level Thing. The base class supplies the transforms from a Thing down to the parent and
 * the 180° flips used for bottom-side points. onBottom has three states: null means the point has
 * no top or bottom side, and isOnBottom reads null as false.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.legacy.AttachPt_v6;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class AttachPt {
    protected Thing3D parent;
    protected String name;
    protected String ID;
    protected Boolean onBottom;
    /**
     * Holds at most one link to another point; every constructor, including the copy constructors,
     * starts it as null.
     */
    protected RelativePlace connection;

    public AttachPt(String name) {
        // Delegates with a null parent and onBottom true, so the point starts detached and on the
        // bottom side.
        this(null, name, true);
    }

    public AttachPt(Thing3D parent, String name, Boolean onBottom) {
        this.parent = parent;
        this.name = name;
        // Each new point gets a random UUID; importers replace it with the stored ID through
        // setUUID.
        this.ID = UUID.randomUUID().toString();

        this.onBottom = onBottom;

        this.connection = null;

        // addToParent calls the overridable setParent during construction, so a subclass override
        // such as InFacePt's runs before that subclass's own constructor body.
        addToParent();
    }

    /*
    COPY constructor
     */
    public AttachPt(AttachPt attP) {
        this.parent = attP.parent;
        this.name = attP.name;
        // Reuses the source ID, so the copy and the original both match the same findAttachPtByID
        // lookup. The connection is not carried over, and the copy is not registered with the
        // parent.
        this.ID = attP.ID;
        this.onBottom = attP.onBottom;
        this.connection = null;
    }

    /*
    LEGACY constructor
     */
    public AttachPt(AttachPt_v6 attP) {
        // Legacy points start without a parent; the caller must attach one later.
        this.parent = null;
        this.name = attP.getName();
        this.ID = attP.getUUID();
        this.onBottom = attP.isOnBottom();
        this.connection = null;
    }

    /*
    all subclasses must implement
     */
    public abstract AttachPt copy();

    public abstract void exportPD(List<Object> attachPointsList);

    /**
     * Writes onBottom only when it is non-null, so an export followed by an import keeps the "no
     * top or bottom" state.
     */
    public void exportAttachPtHelperYAML(Map<String, Object> attachPtMap) {
        attachPtMap.put("name", this.getName());
        attachPtMap.put("ID", this.getUUID());

        if (onBottom != null) {
            attachPtMap.put("onBottom", this.isOnBottom());
        }
    }

    public String getName() {
        return this.name;
    }

    public String getUUID() {
        return this.ID;
    }

    public void setUUID(String UUID) {
        this.ID = UUID;
    }

    /**
     * This is an overload that compares names only and does not override Object.equals. The
     * point's own name must be non-null.
     */
    public boolean equals(String name) {
        boolean value = this.name.equals(name);

        return value;
    }

    public boolean isOnBottom() {
        // Reads a null flag as "not on the bottom".
        if (onBottom == null) return false;
        return this.onBottom;
    }

    public boolean noTopOrBottom() {
        return onBottom == null;
    }

    public void setOnBottom(Boolean onBottom) {
        this.onBottom = onBottom;
    }

    public Thing3D getParent() {
        return this.parent;
    }

    public void setParent(Thing3D p) {
        this.parent = p;
    }

    public abstract boolean isExist();

    /*
    connections
     */
    public RelativePlace getConnection() {
        return this.connection;
    }

    public void setConnection(RelativePlace r) {
        this.connection = r;
    }

    public void clearConnection() {
        this.connection = null;
    }

    /*
    parent
     */
    private void addToParent() {
        // In this class it only reassigns the same parent; subclasses that override setParent,
        // such as InFacePt, register the point with the parent.
        if (parent != null) {
            this.setParent(this.parent);
        }
    }

    /**
     * Relies on the parent's removeAttachPt; the parent field itself stays set.
     */
    public void removeFromParent() {
        if (parent != null) {
            this.parent.removeAttachPt(this);
        }
    }

    /*
    transforms
     */
    public abstract List<Transform3D> getTransformsIn(Thing3D nextLevelup, Connectable.CONNECTION_TYPE connectionType);

    public abstract List<Transform3D> getInverseTransformsIn(Thing3D nextLevelup, Connectable.CONNECTION_TYPE connectionType);

    /**
     * we give AttachPt a way to get transforms to its Parent.
     *
     * @param t - the Thing to collect transforms from
     * @return list is ordered so that they can be applied one at a time starting at zero.
     */
    public List<Transform3D> getTransformsToParent(Thing t, Connectable.CONNECTION_TYPE connectionType) {
        // If no path from t to the parent is found, the miss is logged at debug level and an empty
        // list is returned, so callers carry on with no parent transforms.
        try {
            return TransformCollector.getTransformsBetween(t, this.parent, connectionType);
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
            return new ArrayList<Transform3D>();
        }
    }


    /*
    onBottom
    */
    public List<Transform3D> getOnBottomTransforms() {
        List<Transform3D> transform3Ds = new ArrayList<>();

        // Example: onBottom true gives a 180° turn about X, then a 180° turn about Z. false or
        // null gives an empty list.
        if (!this.noTopOrBottom()) {
            if (this.isOnBottom()) {
                transform3Ds.add(new Rotation3D(180, new double[]{1, 0, 0}));
                transform3Ds.add(new Rotation3D(180, new double[]{0, 0, 1}));
            }
        }

        return transform3Ds;
    }

    public List<Transform3D> getInverseOnBottomTransforms() {
        List<Transform3D> transform3Ds = new ArrayList<>();

        // Adds the same two rotations in reverse order (Z, then X), but only when onBottom is
        // explicitly false. null or true gives an empty list.
        if (!this.noTopOrBottom()) {
            if (!this.isOnBottom()) {
                transform3Ds.add(new Rotation3D(180, new double[]{0, 0, 1}));
                transform3Ds.add(new Rotation3D(180, new double[]{1, 0, 0}));
            }
        }

        return transform3Ds;
    }

    public abstract ValuePoint3D getNormal();

    /**
     * Subclasses return true to be left out by AttachPtCollector's non-transient streams.
     */
    public boolean isTransient() { return false; }
}
