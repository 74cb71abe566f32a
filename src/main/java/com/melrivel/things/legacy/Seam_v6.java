/*
 * A legacy connection that joins two faces along an edge. parentSide picks an edge of the parent
 * face, parentSideLoc a position along it, and childSideLoc a position along edge 0 of the child.
 * Constructors register the seam on both faces. importV2 to importV5 do the same work and differ
 * only in the method name they log: each reads three formula attributes and builds a seam only
 * when the parent is a Face_v6. getFlatPatternTransform combines the edge location and rotations
 * into a 2D AffineTransform for the flat layout.
 */
package com.melrivel.things.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.welds.legacy.Weld_v1;
import com.melrivel.utils.Constants;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Seam_v6 extends Connectable_v6 {
    /**
     * Edge index on the parent face, read with getInt in getRotations and getTranslation.
     */
    private Value parentSide;
    /**
     * Position along the parent edge, passed as a double to getLocOnEdge.
     */
    private Value parentSideLoc;
    /**
     * Position along edge 0 of the child face, used only by getUnTranslation.
     */
    private Value childSideLoc;

    /**
     * Seams are never virtual and never derived, and they carry no weld.
     */
    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean isDerived() {
        return false;
    }

    @Override
    public Weld_v1 getWeld() {
        return null;
    }

    public Value getChildSideLoc() {
        return childSideLoc;
    }

    public void setChildSideLoc(Value childSideLoc) {
        this.childSideLoc = childSideLoc;
    }

    public Value getParentSide() {
        return parentSide;
    }

    public void setParentSide(Value parentSide) {
        this.parentSide = parentSide;
    }

    public Value getParentSideLoc() {
        return parentSideLoc;
    }

    public void setParentSideLoc(Value parentSideLoc) {
        this.parentSideLoc = parentSideLoc;
    }

    /**
     * Accepts faces only; exist may be null. Registering on both faces makes the seam reachable
     * from each.
     */
    public Seam_v6(Face_v6 parent, Face_v6 child, Value parentSide, Value parentSideLoc, Value childSideLoc, Value exist) {
        this.parent = parent;
        this.child = child;
        this.parentSide = parentSide;
        this.parentSideLoc = parentSideLoc;
        this.childSideLoc = childSideLoc;
        this.exist = exist;
        parent.addConnection(this);
        child.addConnection(this);
    }

    /**
     * Copies the two locations into new Values but shares parentSide and both faces. The copy's
     * exist is always null, and the source stays registered beside the copy.
     */
    public Seam_v6(Seam_v6 a) {
        this.child = a.child;
        this.parent = a.parent;
        this.parentSide = a.parentSide;
        this.childSideLoc = new Value(a.childSideLoc);
        this.parentSideLoc = new Value(a.parentSideLoc);
        this.exist = null;
        parent.addConnection(this);
        child.addConnection(this);
    }

    @Override
    public Seam upgradeFromV6(Thing3D parent) {
        return new Seam(this, parent);
    }

    /**
     * Returns null when parent is null or not a Face_v6. It also returns null when any of the
     * three formulas fails to parse, logging the raw attribute strings.
     */
    public static Seam_v6 importV2(Thing3D_v6 parent, Face_v6 f, Element doc, Parser parser) {
        Seam_v6 a = null;
        String parentSideStr;
        String parentLocStr;
        String childLocStr;
        if (parent != null) {
            if (Face_v6.class.isInstance(parent)) {
                parentSideStr = doc.getAttribute("parentSide");
                parentLocStr = doc.getAttribute("parentSideLoc");
                childLocStr = doc.getAttribute("childSideLoc");
                try {
                    Value parentSide = new Value(parentSideStr, parser);
                    Value parentSideLoc = new Value(parentLocStr, parser);
                    Value childSideLoc = new Value(childLocStr, parser);
                    a = new Seam_v6((Face_v6) parent, f, parentSide, parentSideLoc, childSideLoc, null);
                    a.importExists(doc);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "seam", "importV2",
                	String.format("import error: seam %s to %s - parentSide: %s, parentLoc: %s, childLoc: %s", f.getName(), parent.getName(), parentSideStr, parentLocStr, childLocStr));
                }
            }
        }
        return a;
    }

    /**
     * Same steps as importV2; only the method name in the log entry differs.
     */
    public static Seam_v6 importV3(Thing3D_v6 parent, Face_v6 f, Element doc, Parser parser) {
        Seam_v6 a = null;
        String parentSideStr;
        String parentLocStr;
        String childLocStr;
        if (parent != null) {
            if (Face_v6.class.isInstance(parent)) {
                parentSideStr = doc.getAttribute("parentSide");
                parentLocStr = doc.getAttribute("parentSideLoc");
                childLocStr = doc.getAttribute("childSideLoc");
                try {
                    Value parentSide = new Value(parentSideStr, parser);
                    Value parentSideLoc = new Value(parentLocStr, parser);
                    Value childSideLoc = new Value(childLocStr, parser);
                    a = new Seam_v6((Face_v6) parent, f, parentSide, parentSideLoc, childSideLoc, null);
                    a.importExists(doc);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "seam", "importV3",
                        String.format("import error: seam %s to %s - parentSide: %s, parentLoc: %s, childLoc: %s", f.getName(), parent.getName(), parentSideStr, parentLocStr, childLocStr));
                }
            }
        }
        return a;
    }

    /**
     * Same steps as importV2; only the method name in the log entry differs.
     */
    public static Seam_v6 importV4(Thing3D_v6 parent, Face_v6 f, Element doc, Parser parser) {
        Seam_v6 a = null;
        String parentSideStr;
        String parentLocStr;
        String childLocStr;
        if (parent != null) {
            if (Face_v6.class.isInstance(parent)) {
                parentSideStr = doc.getAttribute("parentSide");
                parentLocStr = doc.getAttribute("parentSideLoc");
                childLocStr = doc.getAttribute("childSideLoc");
                try {
                    Value parentSide = new Value(parentSideStr, parser);
                    Value parentSideLoc = new Value(parentLocStr, parser);
                    Value childSideLoc = new Value(childLocStr, parser);
                    a = new Seam_v6((Face_v6) parent, f, parentSide, parentSideLoc, childSideLoc, null);
                    a.importExists(doc);
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "seam", "importV4",
                        String.format("import error: seam %s to %s - parentSide: %s, parentLoc: %s, childLoc: %s", f.getName(), parent.getName(), parentSideStr, parentLocStr, childLocStr));
                }
            }
        }
        return a;
    }

    public static Seam_v6 importV5(Thing3D_v6 parent, Face_v6 f, Element doc, Parser parser) {
        Seam_v6 a = null;
        String parentSideStr;
        String parentLocStr;
        String childLocStr;
        if (parent != null) {
            if (Face_v6.class.isInstance(parent)) {
                parentSideStr = doc.getAttribute("parentSide");
                parentLocStr = doc.getAttribute("parentSideLoc");
                childLocStr = doc.getAttribute("childSideLoc");
                try {
                    Value parentSide = new Value(parentSideStr, parser);
                    Value parentSideLoc = new Value(parentLocStr, parser);
                    Value childSideLoc = new Value(childLocStr, parser);
                    a = new Seam_v6((Face_v6) parent, f, parentSide, parentSideLoc, childSideLoc, null);
                    a.importExists(doc);
                } catch (BadFormulaException ex) {
                    // The anonymous class's enclosing method supplies the name importV5 for the
                    // log entry at run time.
                    Logger.getInstance().addEntry("minor", "seam", new Object() {
                        }.getClass().getEnclosingMethod().getName(),
                        String.format("import error: seam %s to %s - parentSide: %s, parentLoc: %s, childLoc: %s", f.getName(), parent.getName(), parentSideStr, parentLocStr, childLocStr));
                }
            }
        }
        return a;
    }

    /**
     * isDerived is always false, so this always builds a seam. Both things must be Face_v6, or the
     * casts throw ClassCastException. All four values go into new Value objects.
     */
    @Override
    public Connectable_v6 copyTo(Thing3D_v6 parent, Thing3D_v6 child) {
        if (isDerived()) {
            return null;
        }
        child.removeParentConnections();

        if (exist == null) {
            return new Seam_v6((Face_v6) parent, (Face_v6) child, new Value(parentSide), new Value(parentSideLoc), new Value(childSideLoc), null);
        } else {
            return new Seam_v6((Face_v6) parent, (Face_v6) child, new Value(parentSide), new Value(parentSideLoc), new Value(childSideLoc), new Value(exist));
        }
    }

    /**
     * With no attach points to look up, this always returns true. Each side is re-registered only
     * when its face changes, and the transform methods' casts need Face_v6 things.
     */
    @Override
    public boolean moveTo(Thing3D_v6 parent, Thing3D_v6 child) {
        if (this.parent != parent) {
            this.parent.removeConnection(this);
            this.parent = parent;
            this.parent.addConnection(this);
        }
        if (this.child != child) {
            this.child.removeConnection(this);
            this.child = child;
            this.child.addConnection(this);
        }
        return true;
    }

    @Override
    public ArrayList<Rotation> getRotations(Connectable_v6.CONNECTION_TYPE type) {
        ArrayList<Rotation> rots = new ArrayList<Rotation>();
        // A single rotation from the parent face at edge parentSide, with the flag true;
        // getUnTranslation passes false for the child.
        rots.add(((Face_v6) getParent()).getRotationOnEdge(parentSide.getInt(), true, type));
        return rots;
    }

    @Override
    public double[] getTranslation(Connectable_v6.CONNECTION_TYPE type) {
        return ((Face_v6) parent).getLocOnEdge(parentSide.getInt(), parentSideLoc.getVal(), true, type);

    }

    @Override
    public double[] getUnTranslation(Connectable_v6.CONNECTION_TYPE type) {
        try {
            // The child's point lies on edge 0; negating it, e.g. (3, 1, 0) to (-3, -1, 0), brings
            // that point to the origin.
            return VecMath.scale(((Face_v6) child).getLocOnEdge(0, childSideLoc.getVal(), false, type), -1.0);
        } catch (NullPointerException npe) {
            // no child location: no offset
            return new double[]{0, 0, 0};
        }
    }


    /**
     * Built by successive concatenate calls, so a point meets the last step first: the child
     * offset, then this seam's rotations, then the parent's flat rotation, then the edge
     * translation. Only x and y of each translation are used.
     */
    public AffineTransform getFlatPatternTransform() {
        AffineTransform newTrans;
        double[] trans = getTranslation(CONNECTION_TYPE.FLAT);
        List<Rotation> rots = getRotations(CONNECTION_TYPE.FLAT);
        newTrans = new AffineTransform();
        newTrans.setToTranslation(trans[0], trans[1]);

        // apply the parent's own flat rotation
        if (getParent() != null) {
            Rotation rot = getParent().getRotation(CONNECTION_TYPE.FLAT);
            ApplyRotationToAffineTransform(rot, newTrans);
        }

        // apply the rotations of this connection
        for (Rotation rot : rots) {
            ApplyRotationToAffineTransform(rot, newTrans);
        }
        // apply the child's de-translation
        AffineTransform at = new AffineTransform();
        trans = getUnTranslation(CONNECTION_TYPE.FLAT);
        at.setToTranslation(trans[0], trans[1]);
        newTrans.concatenate(at);
        return newTrans;
    }

    // appends a rotation about z to the transform, negated when the normal points down
    private void ApplyRotationToAffineTransform(Rotation rot, AffineTransform newTrans) {
        double[] upVec = {0, 0, 1};
        if (rot.getAngle() != 0) {
            double[] normal = rot.getNormal();
            double ang = VecMath.angle2DDegrees(normal, upVec);
            AffineTransform at = new AffineTransform();

            // The rotation counts only when its normal is within Constants.eps degrees of +z or of
            // -z; any other normal leaves at as the identity. For example, a normal of -z with
            // angle 30 gives a rotation of -30 degrees.
            if (Math.abs(ang) < Constants.eps) { // up is roughly same dir as normal
                at.setToRotation(Math.toRadians(rot.getAngle()));
            } else if (Math.abs(Math.abs(ang) - 180) < Constants.eps) { //down is roughly same as normal...
                at.setToRotation(Math.toRadians(-rot.getAngle()));
            }
            newTrans.concatenate(at);
        }
    }
}
