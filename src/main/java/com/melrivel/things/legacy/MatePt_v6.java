/*
 * Models a mating point on a solid: a stored 3D location, an optional side, optional rotations
 * about X and Y, and an optional gap along the normal. It can be built from XML element attributes
 * in several format versions. Every constructor registers the new point with its parent solid, and
 * setParent moves it between solids. getDLocation lifts points lying at z=0 by the metal thickness
 * and gap, and getLocationIn and getRotationsIn pass that location and the extra rotations through
 * the parent's frame conversion. upgradeFromV6 hands the point to SolidMatePt.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.UUID;

import org.w3c.dom.Element;

public class MatePt_v6 implements AttachPt_v6 {

    private Solid_v6 parent;
    /**
     * Three states: true for the bottom, false for the top, null for a point with neither side.
     */
    private Boolean onBottom;
    private ValuePoint3D location;
    private String name;
    private Connectable_v6 connection;
    private String ID;
    private Value rotAroundX;
    private Value rotAroundY;
    /**
     * Offset along the normal; null counts as zero through getGapD.
     */
    private Value gap;

    public String getID() {
        return ID;
    }

    public boolean equals(String name) {
        return this.name.equals(name);
    }

    public Connectable_v6 getConnection() {
        return connection;
    }

    public ValuePoint3D getLocation() {
        return location;
    }

    public double[] getDLocation() {
        // The side offsets below are applied only to points whose stored z is exactly 0, and only
        // when a side is set.
        double[] out = location.getDPoint();
        if (onBottom != null) {
            if (!onBottom) {
                // Uses the parent itself when it is an Assembly_v6, otherwise the parent's
                // assembly; the parent must be non-null.
                Assembly_v6 a;
                Thing3D_v6 t = parent;
                if (t instanceof Assembly_v6) {
                    a = (Assembly_v6) t;
                } else {
                    a = t.getParentAssembly();
                }
                // Top side with thickness 1.5 and gap 0.2 turns (2, 3, 0) into (2, 3, 1.7); with
                // no assembly neither the thickness nor the gap is added.
                if (a != null && location.getZ().getVal() == 0) {
                    out[2] += a.getMetal().getThickness();
                    out[2] += getGapD();
                }
            } else if (location.getZ().getVal() == 0) {
                // On the bottom only the gap applies, pushed downward: (2, 3, 0) with gap 0.2
                // becomes (2, 3, -0.2).
                out[2] += -1 * getGapD();
            }
        }
        return out;
    }

    public String getName() {
        return name;
    }

    public Thing3D_v6 getParent() {
        return parent;
    }

    public ValuePoint3D getNormal() {
        // Unboxes onBottom, so callers must check noTopOrBottom first; a point with no side cannot
        // give a normal here.
        if (onBottom) {
            return new ValuePoint3D(0d, 0d, -1d, parent.getParser());
        } else {
            return new ValuePoint3D(0d, 0d, 1d, parent.getParser());
        }
    }

    public boolean isOnBottom() {
        // A point with no side reads as the top side here.
        if (onBottom == null) {
            return false;
        } else {
            return onBottom.booleanValue();
        }
    }

    public boolean noTopOrBottom() {
        return onBottom == null;
    }

    public void setOnBottom(Boolean onBottom) {
        this.onBottom = onBottom;
    }

    public void setConnection(Connectable_v6 connection) {
        this.connection = connection;
    }

    public void setLocation(ValuePoint3D location) {

        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Value getRotAroundX() {
        return rotAroundX;
    }

    public void setRotAroundX(Value rotAroundX) {
        this.rotAroundX = rotAroundX;
    }

    public Value getRotAroundY() {
        return rotAroundY;
    }

    public void setRotAroundY(Value rotAroundY) {
        this.rotAroundY = rotAroundY;
    }

    public void setParent(Solid_v6 parent) {
        this.parent = parent;
    }

    public Value getGap() {
        return gap;
    }

    public double getGapD() {
        if (gap == null) {
            return 0d;
        }
        return gap.getVal();
    }

    public void setGap(Value gap) {
        this.gap = gap;
    }

    /**
     * Shares the parent, deep-copies the location and each non-null Value, keeps the ID, drops the
     * connection, and registers the copy with the same parent, which must be non-null.
     */
    private MatePt_v6(MatePt_v6 p) {
        parent = p.parent;
        onBottom = p.onBottom;
        location = new ValuePoint3D(p.location);
        name = p.getName();
        connection = null;
        parent.addAttachPt(this);
        ID = p.ID;
        if (p.rotAroundX == null) {
            rotAroundX = null;
        } else {
            rotAroundX = new Value(p.rotAroundX);
        }
        if (p.rotAroundY == null) {
            rotAroundY = null;
        } else {
            rotAroundY = new Value(p.rotAroundY);
        }
        if (p.gap == null) {
            gap = null;
        } else {
            gap = new Value(p.gap);
        }
    }

    public MatePt_v6(Solid_v6 parent, Boolean onBottom, ValuePoint3D location, String name, Value rotAroundX, Value rotAroundY) {
        this.parent = parent;
        this.onBottom = onBottom;
        this.location = location;
        this.name = name;
        connection = null;
        // The point is handed to its parent before its ID, rotations and gap are assigned.
        this.parent.addAttachPt(this);
        ID = UUID.randomUUID().toString();
        // The correction mutates the caller's Value objects in place before they are stored.
        correctForBadOlderType(rotAroundX, rotAroundY);
        this.rotAroundX = rotAroundX;
        this.rotAroundY = rotAroundY;
        gap = null;
    }

    /**
     * When the Y rotation is within eps of ±90 degrees, negates it and adds 180 to the X rotation,
     * e.g. Y 90, X 10 becomes Y -90, X 190. The X rotation must then be non-null. A
     * BadFormulaException from either step is logged as minor and skips the remaining step.
     */
    private void correctForBadOlderType(Value rotAroundX, Value rotAroundY) {
        if (rotAroundY != null) {
            if (Math.abs(Math.abs(rotAroundY.getVal()) - 90) < Constants.eps) {
                try {
                    rotAroundY.scale("-1");
                    rotAroundX.addInPlace(180.0);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "failed to scale the rotation");
                }
            }
        }
    }

    /**
     * Same as the six-argument constructor but also stores the gap.
     */
    public MatePt_v6(Solid_v6 parent, Boolean onBottom, ValuePoint3D location, String name, Value rotAroundX, Value rotAroundY, Value gap) {
        this.parent = parent;
        this.onBottom = onBottom;
        this.location = location;
        this.name = name;
        connection = null;
        this.parent.addAttachPt(this);
        ID = UUID.randomUUID().toString();
        correctForBadOlderType(rotAroundX, rotAroundY);
        this.rotAroundX = rotAroundX;
        this.rotAroundY = rotAroundY;
        this.gap = gap;
    }

    /**
     * Oldest format: the side is always set, true only for a case-insensitive "true" onBottom
     * attribute. z is fixed at 0 and there are no rotations. A null parent or a name already used
     * on the parent gives null.
     */
    public static MatePt_v6 importV2(Solid_v6 parent, Element doc) throws BadFormulaException {
        if (parent == null) {
            return null;
        }
        Boolean onBottom = new Boolean(doc.getAttribute("onBottom").equalsIgnoreCase("true"));

        ValuePoint3D loc = new ValuePoint3D(doc.getAttribute("x"), doc.getAttribute("y"), "0", parent.getParser());
        String name = doc.getAttribute("name");
        // The duplicate check runs after parsing, so a bad coordinate formula throws even when the
        // name is a duplicate.
        for (AttachPt_v6 ap : parent.getAttachPts()) {
            if (ap.getName().equals(name)) {
                Logger.getInstance().addEntry("minor", "MatePt", "importV5", "Duplicate Attachment Point " + name + " in " + parent.getName());
                return null;
            }
        }
        return new MatePt_v6(parent, onBottom, loc, name, null, null);
    }

    public static MatePt_v6 importV3(Solid_v6 parent, Element doc) throws BadFormulaException {
        if (parent == null) {
            return null;
        }
        // From this format on, an absent onBottom attribute leaves the point with no side, and z
        // defaults to "0" when absent.
        Boolean onBottom = null;
        if (doc.hasAttribute("onBottom")) {
            onBottom = new Boolean(doc.getAttribute("onBottom").equalsIgnoreCase("true"));
        }
        String z = "0";
        if (doc.hasAttribute("z")) {
            z = doc.getAttribute("z");
        }
        ValuePoint3D loc = new ValuePoint3D(doc.getAttribute("x"), doc.getAttribute("y"), z, parent.getParser());
        String name = doc.getAttribute("name");
        Value rotX = null;
        Value rotY = null;
        if (doc.hasAttribute("rotationAroundX")) {
            rotX = new Value(doc.getAttribute("rotationAroundX"), parent.getParser());
        }
        if (doc.hasAttribute("rotationAroundY")) {
            rotY = new Value(doc.getAttribute("rotationAroundY"), parent.getParser());
        }
        for (AttachPt_v6 ap : parent.getAttachPts()) {
            if (ap.getName().equals(name)) {
                Logger.getInstance().addEntry("minor", "MatePt", "importV5", "Duplicate Attachment Point " + name + " in " + parent.getName());
                return null;
            }
        }
        return new MatePt_v6(parent, onBottom, loc, name, rotX, rotY);
    }

    public static MatePt_v6 importV4(Solid_v6 parent, Element doc) throws BadFormulaException {
        if (parent == null) {
            return null;
        }
        Boolean onBottom = null;
        if (doc.hasAttribute("onBottom")) {
            onBottom = new Boolean(doc.getAttribute("onBottom").equalsIgnoreCase("true"));
        }
        String z = "0";
        if (doc.hasAttribute("z")) {
            z = doc.getAttribute("z");
        }
        ValuePoint3D loc = new ValuePoint3D(doc.getAttribute("x"), doc.getAttribute("y"), z, parent.getParser());
        String name = doc.getAttribute("name");
        Value rotX = null;
        Value rotY = null;
        if (doc.hasAttribute("rotationAroundX")) {
            rotX = new Value(doc.getAttribute("rotationAroundX"), parent.getParser());
        }
        if (doc.hasAttribute("rotationAroundY")) {
            rotY = new Value(doc.getAttribute("rotationAroundY"), parent.getParser());
        }
        // Same rules as importV3; only the log entry is shorter.
        for (AttachPt_v6 ap : parent.getAttachPts()) {
            if (ap.getName().equals(name)) {
                Logger.getInstance().addEntry("minor", "Duplicate Attachment Point " + name + " in " + parent.getName());
                return null;
            }
        }
        return new MatePt_v6(parent, onBottom, loc, name, rotX, rotY);
    }

    public static MatePt_v6 importV5(Solid_v6 parent, Element doc) throws BadFormulaException {
        if (parent == null) {
            return null;
        }
        Boolean onBottom = null;
        if (doc.hasAttribute("onBottom")) {
            onBottom = new Boolean(doc.getAttribute("onBottom").equalsIgnoreCase("true"));
        }
        String z = "0";
        if (doc.hasAttribute("z")) {
            z = doc.getAttribute("z");
        }
        ValuePoint3D loc = new ValuePoint3D(doc.getAttribute("x"), doc.getAttribute("y"), z, parent.getParser());
        String name = doc.getAttribute("name");
        Value rotX = null;
        Value rotY = null;
        if (doc.hasAttribute("rotationAroundX")) {
            rotX = new Value(doc.getAttribute("rotationAroundX"), parent.getParser());
        }
        if (doc.hasAttribute("rotationAroundY")) {
            rotY = new Value(doc.getAttribute("rotationAroundY"), parent.getParser());
        }
        // Adds the optional gap attribute, passed through the constructor that stores it.
        Value gap = null;
        if (doc.hasAttribute("gap")) {
            gap = new Value(doc.getAttribute("gap"), parent.getParser());
        }
        for (AttachPt_v6 ap : parent.getAttachPts()) {
            if (ap.getName().equals(name)) {
                Logger.getInstance().addEntry("minor", "MatePt", "importV5", "Duplicate Attachment Point " + name + " in " + parent.getName());
                return null;
            }
        }
        return new MatePt_v6(parent, onBottom, loc, name, rotX, rotY, gap);
    }

    @Override
    public double[] getLocationIn(Thing3D_v6 t, Connectable_v6.CONNECTION_TYPE type) {
        // The parent converts the side-adjusted location from getDLocation into t's frame.
        return getParent().getLocationRelativeTo(t, getDLocation(), type);
    }

    @Override
    public ArrayList<Rotation> getRotationsIn(Thing3D_v6 t, Connectable_v6.CONNECTION_TYPE type) {
        // Starts from the parent's rotations toward t, then appends the X rotation and then the Y
        // rotation, each only when set, using the values they hold at call time.
        ArrayList<Rotation> rots = getParent().getRotationRelativeTo(t, type);
        if (rotAroundX != null) {
            rots.add(new Rotation(new double[]{1, 0, 0}, rotAroundX.getVal()));
        }
        if (rotAroundY != null) {
            rots.add(new Rotation(new double[]{0, 1, 0}, rotAroundY.getVal()));
        }
        return rots;
    }

    @Override
    public AttachPt_v6 copy() {
        return new MatePt_v6(this);
    }

    @Override
    public SolidMatePt upgradeFromV6() {
        return new SolidMatePt(this);
    }

    @Override
    public String getUUID() {
        return ID;
    }

    @Override
    public void setUUID(String ID) {
        this.ID = ID;
    }

    @Override
    public void setParent(Thing3D_v6 p) {
        // Leaves the old parent only when it differs; calling this with the current parent
        // registers the point with it again.
        if (parent != null && parent != p) {
            parent.removeAttachPt(this);
        }
        // The cast means any non-solid thing passed here throws ClassCastException; null clears
        // the parent without registering anywhere.
        parent = (Solid_v6) p;
        if (p != null) {
            p.addAttachPt(this);
            // Rotation Values are rebound to the new parent's parser so their formulas resolve
            // there.
            if (rotAroundX != null) {
                rotAroundX.setParser(p.getParser());
            }
            if (rotAroundY != null) {
                rotAroundY.setParser(p.getParser());
            }
        }
    }
}
