/*
 * Declares a seeded walk over path pieces and their normals.
 */
package com.melrivel.things.thing2d.paths;

public interface PathIter
{    
    public void setIterator(int seed);
    public double[] getNextPathPiece();
    public double[] getThisPathNormal();
}
