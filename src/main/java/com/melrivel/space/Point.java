/*
 * Wraps a point's coordinate array with tolerance-based equality (VecMath.eq with Constants.eps)
 * and a hash built from coordinates rounded to precision digits, computed lazily and cached until
 * the array changes.
 */
package com.melrivel.space;

import com.melrivel.formula.Conversions;
import com.melrivel.utils.Constants;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Point {
    private double[] v;
    
    private Integer hash;
    private int precision;
    
    public double[] getArray() {
        return v;
    }
    
    public void setArray(double[] v) {
        setPointWithCheck(v);       
        recreateHash();
    }

    private void setPointWithCheck(double[] point) {
        // Null arrays or arrays with fewer than two entries are ignored and the previous
        // coordinates kept.
        if (null != point && point.length>1) {
            v = point;
        }
    }
    
    public Point() {
        v = new double[0];
        recreateHash();
    }
    
    public Point(double[] v) {
        this.v = v;
        precision = 5;
        // The array is stored without copying, so cleaning writes zeros into the caller's array
        // for entries within 1e-11 of zero.
        cleanPoint();
        recreateHash();
    }
    
    public Point(Point other) {
        // The copy shares the same array with the source; its hash is left null and computed on
        // first use.
        this.v = other.v;
        this.precision = 5;
        this.hash = null;
    }
    
    public Point copy() {
        return new Point(this);
    }
    
    private void cleanPoint() {
        for (int i=0; i< v.length; i++) {
            if (ScalarMath.isZero(v[i], 1e-11)) {
                v[i] = 0;
            }
        }
        recreateHash();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Point other = (Point) obj;
        return VecMath.eq(this.getArray(), other.getArray(), Constants.eps);
    }
    
    @Override
    public String toString() {
        return "Point2D: " + VecMath.displayVector(this.getArray());
    }
    
    private void recreateHash() {         
        hash = null;
    }
    
    private int getHash() {
        // null marks a stale hash; recreateHash only clears it, and this method rebuilds it on
        // demand.
        if (null == hash) {
            HashCodeBuilder builder = new HashCodeBuilder();
            for (int i=0; i<v.length; i++) {
                builder.append(Conversions.round(v[i], precision));
            }
            hash = builder.toHashCode();
        }
        return hash;
    }

    @Override
    public int hashCode() {
        return getHash();
    }
}
