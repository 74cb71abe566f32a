/*
 * Pairs a face with an edge type and caches the centroid of that face. The centroid is computed on
 * first request, passing whether the edge type is BOTTOM. Equality and hashing use only the face
 * and the edge type, never the cached centroid.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.CentroidCalculator;
import com.melrivel.things.solids.Solid;

public class FaceCentroid
{

    protected ThickFace f;
    protected double[] centroid;
    protected Solid.EDGE_TYPE edgeType;

    public FaceCentroid()
    {
        f = null;
        centroid = null;
        edgeType = null;
    }

    public FaceCentroid(ThickFace f, Solid.EDGE_TYPE edgeType)
    {
        this.f = f;
        this.edgeType = edgeType;
        this.centroid = null;
    }

    public ThickFace getFace()
    {
        return f;
    }

    public void setFace(ThickFace f)
    {
        this.f = f;
    }

    public double[] getCentroid()
    {
        if (centroid == null)
        {
            // Computed once and then reused. setFace and setEdgeType leave the cached value as is;
            // only setCentroid replaces it.
            centroid = CentroidCalculator.calculateFor(f, edgeType == Solid.EDGE_TYPE.BOTTOM);
        }
        return centroid;
    }

    public void setCentroid(double[] centroid)
    {
        this.centroid = centroid;
    }

    public Solid.EDGE_TYPE getEdgeType()
    {
        return edgeType;
    }

    public void setEdgeType(Solid.EDGE_TYPE edgeType)
    {
        this.edgeType = edgeType;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, which keeps equal objects at equal
        // hashes.
        int hash = 3;
        hash = 71 * hash + (this.f != null ? this.f.hashCode() : 0);
        hash = 71 * hash + (this.edgeType != null ? this.edgeType.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        final FaceCentroid other = (FaceCentroid) obj;
        // Faces match when they are the same reference, or when this face is non-null and equal to
        // the other.
        if (this.f != other.f && (this.f == null || !this.f.equals(other.f)))
        {
            return false;
        }
        return this.edgeType == other.edgeType;
    }

    @Override
    public String toString()
    {
        // Prints the field directly and does not trigger the lazy computation.
        return "FaceCentroid{" + "f=" + f + ", centroid=" + VecMath.displayVector(centroid) + ", edgeType=" + edgeType + '}';
    }
}
