/*
 * Mutable holder pairing an integer index with a Solid and one of that solid's edge types. The
 * constructor sets all three, each has a plain getter and setter, and none checks for null or
 * range.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.things.solids.Solid;

public class GLStackItem {
    private int index;

    private Solid solid;
    private Solid.EDGE_TYPE edgeType;

    public Solid.EDGE_TYPE getEdgeType() {
        return edgeType;
    }

    public void setEdgeType(Solid.EDGE_TYPE edgeType) {
        this.edgeType = edgeType;
    }

    public Solid getSolid() {
        return solid;
    }

    public void setSolid(Solid solid) {
        this.solid = solid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    
    public GLStackItem(int index, Solid solid, Solid.EDGE_TYPE edgeType){
        this.index = index;
        this.solid = solid;
        this.edgeType = edgeType;
    }
}
