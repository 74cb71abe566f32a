/*
 * Holds an immutable 2D point from SVG data and compares points within a tolerance through
 * VecMath.equal2D.
 */
package com.melrivel.io.svg.elements;

import com.melrivel.space.VecMath;

public class SVGVertex {
    
    private final double x, y;
    
    /**
     * Returns a new array on each call, so writing to it does not change the vertex.
     */
    public double[] getVertex() {
        return new double[] {x, y};
    }

    public double getX() { return x; }

    public double getY() { return y; }
    
    public SVGVertex(double x, double y) {
        this.x = x;
        this.y = y;
    }
    public SVGVertex(String x, String y){
        this.x = Double.parseDouble(x);
        this.y = Double.parseDouble(y);
    }
    
    public SVGVertex copy() {
        return new SVGVertex(this.x, this.y);
    }

    /**
     * This overload does not override Object.equals, so plain equals and hashCode keep identity
     * behaviour.
     */
    public boolean equals(Object o, double epsilon) {
        return o instanceof SVGVertex && equalVertex((SVGVertex) o, epsilon );
    }

    private boolean equalVertex( SVGVertex v, double epsilon ) {
        return VecMath.equal2D( this.getVertex(), v.getVertex(), epsilon );
    }

    @Override
    public String toString() {
        return "SVGVertex{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
