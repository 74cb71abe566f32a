/*
 * Base for legacy connections that link a child Thing3D_v6 to an optional parent, with an optional
 * exist formula that can switch the link off. Subclasses supply the rotations and offsets for each
 * CONNECTION_TYPE. translateCoordinatesThrough combines these with the parent's own rotation to
 * map a point through the link. contains and isExist decide whether the link counts, and
 * importExists reads the exist formula from XML.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.welds.legacy.Weld_v1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

public abstract class Connectable_v6 {

    /**
     * The linked things; parent may be null, which isExist treats as existing.
     */
    protected Thing3D_v6 child, parent;
    /**
     * Optional existence formula; null means the link always exists.
     */
    protected Value exist;
    
    public Value getExist() {
        return this.exist;
    }
    
    public static enum CONNECTION_TYPE{	BENT, FLAT, AS_IS }
	
    public abstract ArrayList<Rotation> getRotations(CONNECTION_TYPE type);

    public abstract double[] getTranslation(CONNECTION_TYPE type);

    public abstract double[] getUnTranslation(CONNECTION_TYPE type);

    public abstract boolean isVirtual();

    public abstract boolean isDerived();

    public abstract Weld_v1 getWeld();

    public abstract Connectable_v6 copyTo(Thing3D_v6 parent, Thing3D_v6 child);
    
    public abstract boolean moveTo(Thing3D_v6 parent, Thing3D_v6 child);
    
    public abstract Connectable upgradeFromV6(Thing3D parent);
    
    public Thing3D_v6 getChild() {
        return this.child;
    }

    public Thing3D_v6 getParent() {
        return this.parent;
    }

    /**
     * Uses t's equals, so t must be non-null; when there is no parent the result is false for any
     * non-null t.
     */
    public boolean isParent(Thing3D_v6 t) {
        return t.equals(this.getParent());
    }
    
    /**
     * True only for a non-virtual link whose exist is null or true, where t is non-null and equals
     * the parent or the child.
     */
    public boolean contains(Thing3D_v6 t) {
        if (!this.isVirtual()) {
            if (this.exist == null || this.exist.getTruth()) {
                if (t != null) {
                    if ((this.getParent() != null) && t.equals(this.getParent())) {
                        return true;
                    }
                    if ((this.getChild() != null) && t.equals(this.getChild())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs a non-null child that exists. A missing parent counts as existing, and a null exist
     * counts as true.
     */
    public boolean isExist() {
        return (this.parent == null || this.parent.isExist()) && (this.child != null && this.child.isExist()) && (this.exist == null || this.exist.getTruth());
    }

    public void setExist(Value exist) {
        this.exist = exist;
    }

    public void setChild(Thing3D_v6 child) {
        this.child = child;
    }

    public void setParent(Thing3D_v6 parent) {
        this.parent = parent;
    }
    
    /**
     * Copies the first three components so the caller's array is left untouched; a shorter array
     * is padded with zeros. It then subtracts getTranslation, undoes the parent's rotation and
     * then this link's rotations in reverse order, and finally adds getUnTranslation. For an
     * AbsolutePlace_v6 at (1,0,0) with no nonzero rotations, (3,0,0) becomes (2,0,0) and then
     * (1,0,0). Needs a non-null parent.
     */
    public double[] translateCoordinatesThrough(double[] location, CONNECTION_TYPE type) {
        double[] loc = Arrays.copyOf(location, 3);
        loc = VecMath.subtract(loc, this.getTranslation(type));
        List<Rotation> rots = new ArrayList<>();
        rots.add(this.getParent().getRotation(type));
        rots.addAll(this.getRotations(type));
        int i = rots.size();
        // undo the rotations in reverse order
        while (--i >= 0) {
            Rotation rot = rots.get(i);
            // Zero-angle rotations are skipped; any other rotation is flipped before it is
            // applied.
            if (rot.getAngle() != 0) {
                rot.flip();
                loc = VecMath.applyRotation(rot, loc);
            }
        }
        loc = VecMath.add(loc, this.getUnTranslation(type));
        return loc;
    }
    
    /**
     * Clears exist first, so a missing attribute or a bad formula leaves it null, which isExist
     * and contains read as always existing. A failure is logged as three minor entries: the
     * message, the raw formula and the exception text. Parses with the parent's parser, so parent
     * must be set.
     */
    protected void importExists(Element e) {
        exist = null;
        if (e.hasAttribute("exist")) {
            try {
                this.exist = new Value(e.getAttribute("exist"), this.parent.getParser());
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor","connectable","importExists", "Bad formula in exist");
                Logger.getInstance().addEntry("minor","connectable","importExists", e.getAttribute("exist"));
                Logger.getInstance().addEntry("minor","connectable","importExists", ex.getMessage());
            }
        }
    }
}
