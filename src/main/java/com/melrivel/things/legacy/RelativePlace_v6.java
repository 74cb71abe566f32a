/*
 * A legacy connection that places a child thing relative to a parent thing. It pairs an attach
 * point on each thing and adds a rotation about z, an optional weld and a virtual flag.
 * Constructors register the connection on both attach points and on both things, so either side
 * can reach it. The static importV2 to importV5 methods read a Relative XML element and look up
 * attach points by name. copyTo and moveTo rebind to other things by looking up attach points by
 * UUID. The rotation and translation methods give the steps that carry the child point onto the
 * parent point.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.welds.legacy.Weld_v1;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RelativePlace_v6 extends Connectable_v6 {
    /**
     * Each attach point holds a back reference to this placement through setConnection, and moveTo
     * keeps that reference in step when it swaps points.
     */
    private AttachPt_v6 childPt = null;
    private AttachPt_v6 parentPt = null;
    /**
     * Angle about z that getRotations inserts between the parent point's rotations and the undone
     * child point rotations.
     */
    private Value rotation;
    private Weld_v1 weld = null;
    /**
     * A null value means not virtual, and isVirtual also needs its truth value; the main
     * constructor starts it at 0.0 with the parent's parser.
     */
    private Value virtual = null;

    public AttachPt_v6 getChildPt() {
        return this.childPt;
    }

    public AttachPt_v6 getParentPt() {
        return this.parentPt;
    }

    public Value getRotation() {
        return this.rotation;
    }

    public void setRotation(Value rotation) {
        this.rotation = rotation;
    }

    @Override
    public Weld_v1 getWeld() {
        return weld;
    }

    public void setWeld(Weld_v1 weld) {
        this.weld = weld;
    }

    public Value getVirtual() {
        return virtual;
    }

    public void setVirtual(Value virtual) {
        this.virtual = virtual;
    }

    @Override
    public boolean isVirtual() {
        return virtual != null && virtual.getTruth();
    }

    @Override
    public boolean isDerived() {
        // A placement whose parent point is a FootPt_v6 counts as derived, and copyTo returns null
        // for it instead of copying.
        return getParentPt() != null && (getParentPt() instanceof FootPt_v6);
    }

    /**
     * Links the placement both ways: each attach point gets this as its connection, and both
     * things list it. exist is stored as given and may be null; weld starts null.
     */
    public RelativePlace_v6(AttachPt_v6 parentPt, AttachPt_v6 childPt, Thing3D_v6 parent, Thing3D_v6 child, Value rotation, Value exist) {
        this.childPt = childPt;
        this.childPt.setConnection(this);
        this.parentPt = parentPt;
        this.parentPt.setConnection(this);

        this.parent = parent;
        this.rotation = rotation;
        this.child = child;
        this.parent.addConnection(this);
        this.child.addConnection(this);

        this.exist = exist;
        this.weld = null;
        this.virtual = new Value(0.0, parent.getParser());
    }

    /**
     * Shares the source's attach points, rotation and things, but points the attach points at this
     * copy, so they stop naming the source. exist, weld and virtual are copied only when present,
     * and the copied weld takes the parent's parser.
     */
    public RelativePlace_v6(RelativePlace_v6 rp) {
        this.parentPt = rp.parentPt;
        this.childPt = rp.childPt;

        this.childPt.setConnection(this);
        this.parentPt.setConnection(this);

        this.rotation = rp.rotation;
        this.parent = rp.parent;
        this.child = rp.child;
        if (rp.exist == null) {
            this.exist = null;
        } else {
            this.exist = new Value(rp.exist);
        }
        // The source is not removed from the things, so the source and the copy both stay
        // registered on them.
        rp.parent.addConnection(this);
        rp.child.addConnection(this);
        if (rp.weld != null) {
            this.weld = new Weld_v1(rp.weld);
            if (parent != null) {
                this.weld.setParser(parent.getParser());
            }

        }
        if (rp.virtual != null) {
            this.virtual = new Value(rp.virtual);
            if (parent != null) {
                // The copied virtual value takes the parent's parser.
                this.virtual.setParser(parent.getParser());
            }
        }
    }

    @Override
    public RelativePlace upgradeFromV6(Thing3D parent) {
        return new RelativePlace(this, parent);
    }

    /**
     * Returns null when the element is not named Relative (any case) or either attach point name
     * is not found. A rotation formula that fails to parse also gives null and a minor log entry.
     * Existence attributes are not read here, so exist stays null.
     */
    public static RelativePlace_v6 importV2(Thing3D_v6 parent, Thing3D_v6 t, Element doc, Parser parser) {
        RelativePlace_v6 p = null;
        if (doc.getNodeName().equalsIgnoreCase("Relative")) {
            try {
                Value rotation = new Value(doc.getAttribute("rotation"), parser);
                String nameParent = doc.getAttribute("parent");
                String nameChild = doc.getAttribute("child");
                AttachPt_v6 parentPt = parent.findSubAttachPt(nameParent);
                AttachPt_v6 childPt = t.findSubAttachPt(nameChild);
                if (parentPt != null && childPt != null) {
                    p = new RelativePlace_v6(parentPt, childPt, parent, t, rotation, null);
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Failed to attach (relative placement) " + t.getName() + " to " + parent.getName());
            }
        }
        return p;
    }

    /**
     * Same as importV2, but skips the lookup when parent is null, reads existence through
     * importExists, and logs a minor entry when an attach point is not found.
     */
    public static RelativePlace_v6 importV3(Thing3D_v6 parent, Thing3D_v6 t, Element doc, Parser parser) {
        RelativePlace_v6 p = null;
        if (doc.getNodeName().equalsIgnoreCase("Relative")) {
            try {
                Value rotation = new Value(doc.getAttribute("rotation"), parser);
                String nameParent = doc.getAttribute("parent");
                String nameChild = doc.getAttribute("child");
                if (parent != null) {
                    AttachPt_v6 parentPt = parent.findSubAttachPt(nameParent);
                    AttachPt_v6 childPt = t.findSubAttachPt(nameChild);
                    if (parentPt != null && childPt != null) {
                        p = new RelativePlace_v6(parentPt, childPt, parent, t, rotation, null);
                        p.importExists(doc);
                    } else {
                        Logger.getInstance().addEntry("minor", "Failed to find (relative placement) " + t.getName() + " to " + parent.getName());
                    }
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Failed to attach (relative placement) " + t.getName() + " to " + parent.getName());
            }
        }
        return p;
    }

    /**
     * Like importV3, but calls parent.findSubAttachPt without first checking parent for null.
     */
    public static RelativePlace_v6 importV4(Thing3D_v6 parent, Thing3D_v6 t, Element doc, Parser parser) {
        RelativePlace_v6 p = null;
        if (doc.getNodeName().equalsIgnoreCase("Relative")) {
            try {
                Value rotation = new Value(doc.getAttribute("rotation"), parser);
                String nameParent = doc.getAttribute("parent");
                String nameChild = doc.getAttribute("child");
                AttachPt_v6 parentPt = parent.findSubAttachPt(nameParent);
                AttachPt_v6 childPt = t.findSubAttachPt(nameChild);
                if (parentPt != null && childPt != null) {
                    p = new RelativePlace_v6(parentPt, childPt, parent, t, rotation, null);
                    p.importExists(doc);
                } else {
                    Logger.getInstance().addEntry("minor", "Failed to find (relative placement) " + t.getName() + " to " + parent.getName());
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Failed to attach (relative placement) " + t.getName() + " to " + parent.getName());
            }
        }
        return p;
    }

    /**
     * Extends importV4 by reading Weld child elements and an optional virtual attribute; without
     * that attribute virtual keeps the constructor's 0.0 value.
     */
    public static RelativePlace_v6 importV5(Thing3D_v6 parent, Thing3D_v6 t, Element doc, Parser parser) {
        RelativePlace_v6 p = null;
        String childNodeName = "Weld";
        if (doc.getNodeName().equalsIgnoreCase("Relative")) {
            try {
                Value rotation = new Value(doc.getAttribute("rotation"), parser);
                String nameParent = doc.getAttribute("parent");
                String nameChild = doc.getAttribute("child");
                AttachPt_v6 parentPt = parent.findSubAttachPt(nameParent);
                AttachPt_v6 childPt = t.findSubAttachPt(nameChild);
                if (parentPt != null && childPt != null) {
                    p = new RelativePlace_v6(parentPt, childPt, parent, t, rotation, null);
                    p.importExists(doc);
                    NodeList nodes = doc.getChildNodes();
                    Node n = null;

                    p.weld = null;

                    // the last Weld child element wins
                    for (int i = 0; i < nodes.getLength(); i++) {
                        n = nodes.item(i);
                        if (n.getNodeName().equalsIgnoreCase(childNodeName)) {
                            // getChildNodes also returns text nodes, whose names never match Weld,
                            // so only element nodes reach this cast.
                            p.weld = Weld_v1.importPD((Element) n, parser);
                        }
                    }

                    if (doc.hasAttribute("virtual")) {
                        // If this formula fails to parse, the catch logs an attach failure, but p
                        // is already set, so the placement is still returned with its default
                        // virtual value.
                        p.virtual = new Value(doc.getAttribute("virtual"), parser);
                    }
                } else {
                    Logger.getInstance().addEntry("minor", "Failed to find (relative placement) " + t.getName() + " to " + parent.getName());
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Failed to attach (relative placement) " + t.getName() + " to " + parent.getName());
            }
        }
        return p;
    }

    /**
     * Builds a new placement between the given things, with new Values for rotation, exist and
     * virtual. The weld object is shared with this placement rather than copied.
     */
    @Override
    public Connectable_v6 copyTo(Thing3D_v6 parent, Thing3D_v6 child) {
        if (isDerived()) {
            return null;
        }

        // Runs before the UUID lookups, so the child's parent connections are removed even when a
        // lookup then fails and null is returned.
        child.removeParentConnections();
        AttachPt_v6 pp = parent.findSubAttachPtByID(parentPt.getUUID());
        AttachPt_v6 cp = child.findSubAttachPtByID(childPt.getUUID());
        if (pp == null || cp == null) {
            return null;
        }
        RelativePlace_v6 rp = null;
        if (exist == null) {
            rp = new RelativePlace_v6(pp, cp, parent, child, new Value(rotation), null);
        } else {
            rp = new RelativePlace_v6(pp, cp, parent, child, new Value(rotation), new Value(exist));
        }
        if (weld != null) {
            rp.setWeld(weld);
        }
        if (virtual != null) {
            rp.virtual = new Value(virtual);
        }

        return rp;
    }

    /**
     * Rebinds this placement in place and returns false, changing nothing, when either point's
     * UUID is not found. A side is swapped only when its thing differs, so an unchanged thing
     * keeps its old attach point.
     */
    @Override
    public boolean moveTo(Thing3D_v6 parent, Thing3D_v6 child) {
        AttachPt_v6 pp = parent.findSubAttachPtByID(parentPt.getUUID());
        AttachPt_v6 cp = child.findSubAttachPtByID(childPt.getUUID());
        if (pp == null || cp == null) {
            return false;
        }
        if (this.parent != parent) {
            // Clears the old point's back reference first so it no longer names this placement.
            parentPt.setConnection(null);
            parentPt = pp;
            parentPt.setConnection(this);

            this.parent.removeConnection(this);
            this.parent = parent;
            this.parent.addConnection(this);
        }
        if (this.child != child) {
            childPt.setConnection(null);
            childPt = cp;
            childPt.setConnection(this);
            this.child.removeConnection(this);
            this.child = child;
            this.child.addConnection(this);
        }
        return true;
    }

    @Override
    public ArrayList<Rotation> getRotations(CONNECTION_TYPE type) {
        ArrayList<Rotation> rots = new ArrayList<Rotation>();
        rots.addAll(getParentPt().getRotationsIn(parent, type));

        // both points lie on the same side (both top or both bottom): turn the child over
        if (!childPt.noTopOrBottom()) {
            if (!parentPt.noTopOrBottom()) {
                // The flip applies only when both points have a top/bottom side and agree, e.g.
                // both on the bottom, giving 180 about x and then 180 about z.
                if (childPt.isOnBottom() == parentPt.isOnBottom()) {
                    boolean invertY = false;
                    rots.add(new Rotation(new double[]{1, 0, 0}, 180));
                    if (!invertY)
                        rots.add(new Rotation(new double[]{0, 0, 1}, 180));
                }
            }
        }

        // the placement's own rotation about z
        rots.add(new Rotation(new double[]{0, 0, 1}, rotation.getVal()));

        // undo the child's own rotations, in reverse order
        List<Rotation> unRots = getChildPt().getRotationsIn(child, type);
        // Walking backwards and flipping each step reverses the child chain: rotations [A, B] are
        // appended as flipped B, then flipped A. Steps with angle 0 are dropped.
        for (int i = unRots.size() - 1; i >= 0; i--) {
            Rotation r = unRots.get(i);
            if (r.getAngle() != 0) {
                r.flip();
                rots.add(r);
            }
        }

        return rots;
    }

    @Override
    public double[] getTranslation(CONNECTION_TYPE type) {
        return parentPt.getLocationIn(parent, type);
    }

    @Override
    public double[] getUnTranslation(CONNECTION_TYPE type) {
        // The child point's location, negated: a point at (2, 0, 1) gives (-2, 0, -1), moving that
        // point to the origin.
        return VecMath.scale(childPt.getLocationIn(child, type), -1.0);
    }
}
