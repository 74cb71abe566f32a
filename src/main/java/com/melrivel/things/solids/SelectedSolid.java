package com.melrivel.things.solids;

import com.melrivel.space.Point3D;
import com.melrivel.things.Thing;

/**
 * Selected face or edge of a solid. The normal is computed once, when the object is constructed.
 */
public class SelectedSolid {

    private final Solid solid;
    private Solid.EDGE_TYPE edgeType;
    private Point3D normal;

    /**
     * Sets the current solid, defaults the edgeType to bottom, and computes the normal.
     *
     * @param solid The solid
     */

    public SelectedSolid(Solid solid) {
        this.solid = solid;
        this.edgeType = Solid.EDGE_TYPE.BOTTOM;
        computeNormal();
    }


    /**
     * Sets the current solid and edgeType and computes the solid's normal.
     *
     * @param solid The solid
     * @param edgeType     The edge type
     */
    public SelectedSolid(Solid solid, Solid.EDGE_TYPE edgeType) {
        this.solid = solid;
        this.edgeType = edgeType;
        computeNormal();
    }


    /**
     * Computes the normal for the current edge type, if the solid isn't null.
     */
    private void computeNormal() {
        if (solid != null) {
            normal = solid.getRootNormal(edgeType);
        }
    }


    /**
     * Returns the edge type of the current solid.
     *
     * @return the edge type of the current solid
     */
    public Solid.EDGE_TYPE getEdgeType() {
        return edgeType;
    }


    /**
     * Sets the edge type; the normal is not recomputed.
     *
     * @param edgeType the type of edge
     */
    public void setEdgeType(Solid.EDGE_TYPE edgeType) {
        this.edgeType = edgeType;
    }


    /**
     * Returns the solid.
     *
     * @return the solid
     */
    public Solid getSolid() {
        return solid;
    }


    /**
     * Returns the root of this solid.
     *
     * @return the root of this solid
     */
    public Thing getRoot() {
        return solid.getRoot();
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        final SelectedSolid other = (SelectedSolid) obj;
        // Two solids match if they are the same object or have equal IDs. A null solid here and a
        // non-null one there make them unequal.
        if (this.solid != other.solid && (this.solid == null || !this.solid.getID().equals(other.solid.getID()))) {
            return false;
        }

        // Needs a non-null normal, which is only set when the solid is non-null.
        return (this.normal.equals(other.normal) && this.edgeType == other.edgeType);
    }

    @Override
    public int hashCode() {
        // The hash is built from toString, which dereferences solid, edgeType and normal, so a
        // null solid throws here.
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        return "SelectedSolid{" + "solid = " + solid.getID() + ", edgeType = " + edgeType.toString() + ", normal = " + normal.toString() + "}";
    }
}
