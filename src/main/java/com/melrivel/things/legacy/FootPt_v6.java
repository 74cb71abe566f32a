/*
 * Presents a 2D footprint as a 3D attachment point. The footprint drives everything geometric: its
 * 2D placement in its parent gives x and y, its side picks the z offset and the normal, and the
 * face that contains it converts location and rotations into another thing's frame. Most queries
 * fall back to null, an empty list or a default when the footprint is null, while parent and
 * connection are only stored and returned.
 */
package com.melrivel.things.legacy;

import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.thing2d.legacy.Footprint_v6;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FootPt_v6 implements AttachPt_v6 {

    private Footprint_v6 footprint;
    private Thing3D_v6 parent;
    private String name;
    private Connectable_v6 connection;
    private String ID;

    public FootPt_v6(Footprint_v6 footprint) {
        this.footprint = footprint;
        // The name is the footprint's name with "Pt" appended, so a footprint named "J1" gives
        // "J1Pt".
        this.name = footprint.getName() + "Pt";
        ID = UUID.randomUUID().toString();
        connection = null;
    }

    /**
     * Copies the footprint but keeps this point's ID, so the copy still matches the original by
     * UUID; the connection starts null and the parent is not carried over.
     */
    private FootPt_v6(FootPt_v6 fp) {
        this(fp.footprint.copy());
        this.ID = fp.ID;
    }

    @Override
    public AttachPt_v6 copy() {
        return new FootPt_v6(this);
    }

    public FootPt_v6 copyTo(Footprint_v6 parent) {
        return new FootPt_v6(this);
    }

    /**
     * Overloads equals with a String and compares names only; name is assumed non-null.
     */
    public boolean equals(String name) {
        return this.name.equals(name);
    }

    @Override
    public Connectable_v6 getConnection() {
        return connection;
    }

    public String getUUID() {
        return ID;
    }

    public void setUUID(String ID) {
        this.ID = ID;
    }

    @Override
    public double[] getDLocation() {
        // x and y come straight from the footprint's 2D location; z is the metal thickness on the
        // top side and 0 on the bottom, e.g. (3, 4) with thickness 1.5 gives {3, 4, 1.5} on top
        // and {3, 4, 0} underneath.
        if (footprint != null) {
            double[] loc2D = footprint.getAttach2D().getLocationInParent();
            double z = 0;
            if (footprint != null && !footprint.isOnBottom()) {
                z = footprint.getMetal().getThickness();
            }
            return new double[]{loc2D[0], loc2D[1], z};
        }
        return null;
    }

    public double[] getLocationIn(Thing3D_v6 t, Connectable_v6.CONNECTION_TYPE type) {
        if (footprint != null) {
            Face_v6 parentFace = footprint.getContainingFace();
            if (parentFace != null) {
                // The containing face converts this local point into t's frame; with no footprint
                // or no face the result is null.
                return parentFace.getLocationRelativeTo(t, getDLocation(), type);
            }
        }
        return null;
    }

    @Override
    public Thing3D_v6 getParent() {
        return parent;
    }

    @Override
    public void setParent(Thing3D_v6 p) {
        parent = p;
    }

    @Override
    public List<Rotation> getRotationsIn(Thing3D_v6 t, Connectable_v6.CONNECTION_TYPE type) {
        List<Rotation> rots = new ArrayList<Rotation>();
        if (footprint != null) {
            Face_v6 parentFace = footprint.getContainingFace();
            if (parentFace != null) {
                // Takes the face's rotations relative to t, then appends a spin about the side's
                // normal (+Z on top, -Z on the bottom) by the footprint's CCW rotation in its
                // parent.
                rots = parentFace.getRotationRelativeTo(t, type);
                double[] normal;
                if (footprint.isOnBottom()) {
                    normal = new double[]{0, 0, -1};
                } else {
                    normal = new double[]{0, 0, 1};
                }
                rots.add(new Rotation(normal, footprint.getAttach2D().getDRotCCWInParent()));
            }
        }
        return rots;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ValuePoint3D getNormal() {
        if (footprint != null) {
            if (footprint.isOnBottom()) {
                return new ValuePoint3D(0d, 0d, -1d, footprint.getParser());
            } else {
                return new ValuePoint3D(0d, 0d, 1d, footprint.getParser());
            }
        }
        return null;
    }

    @Override
    public void setConnection(Connectable_v6 c) {
        connection = c;
    }

    @Override
    public boolean isOnBottom() {
        if (footprint != null) {
            return footprint.isOnBottom();
        } else {
            // Logs a debug entry naming this class and method, found through anonymous classes,
            // and then reports the bottom side by default.
            Logger.getInstance().addEntry("debug", new Object() {
            }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "asking for isOnBottom when no parent");
            return true;
        }
    }

    @Override
    public boolean noTopOrBottom() {
        // A foot point is always on one side.
        return false;
    }

    @Override
    public void setOnBottom(Boolean onBottom) {
        if (footprint != null) {
            // The argument is unboxed for the comparison, so it must not be null; the footprint is
            // only changed when the side actually differs.
            if (onBottom != footprint.isOnBottom()) {
                footprint.setOnBottom(onBottom);
            }
        }
    }

    @Override
    public AttachPt upgradeFromV6() {
        // Foot points cannot be upgraded, so callers that upgrade attachment points must handle or
        // skip this type.
        throw new UnsupportedOperationException("Do not upgrade foot pts");
    }
}
