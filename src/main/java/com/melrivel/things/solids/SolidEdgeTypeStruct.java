/*
 * Pairs a solid with one of its edge types as a value object, with equality and hashing over both
 * fields so the pair can serve as a map or set key.
 */
package com.melrivel.things.solids;

public class SolidEdgeTypeStruct {

    private final Solid solid;
    private final Solid.EDGE_TYPE edgeType;

    public SolidEdgeTypeStruct(Solid solid, Solid.EDGE_TYPE edgeType)
    {
        this.solid = solid;
        this.edgeType = edgeType;
    }

    public Solid.EDGE_TYPE getEdgeType()
    {
        return edgeType;
    }

    public Solid getSolid()
    {
        return solid;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final SolidEdgeTypeStruct other = (SolidEdgeTypeStruct) obj;
        // The solids match when both are null, when they are the same object, or when equals
        // reports them equal.
        if (this.solid != other.solid && (this.solid == null || !this.solid.equals(other.solid)))
        {
            return false;
        }
        return this.edgeType == other.edgeType;
    }

    @Override
    public int hashCode()
    {
        // Mixes the two hashes as 37 × (37 × 7 + solid hash) + edge hash, using 0 for a null
        // field.
        int hash = 7;
        hash = 37 * hash + (this.solid != null ? this.solid.hashCode() : 0);
        hash = 37 * hash + (this.edgeType != null ? this.edgeType.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString()
    {
        return "SolidEdgeTypeStruct{" + "solid=" + solid + ", edgeType=" + edgeType + '}';
    }
    
}
