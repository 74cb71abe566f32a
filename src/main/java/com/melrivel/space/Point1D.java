/*
 * Holds a single coordinate with an adjustable precision that sets both the comparison tolerance,
 * 10^-precision, and the rounding used for the hash. Unlike Point, the hash is recomputed eagerly
 * after every change to x or precision and read back directly by hashCode.
 */
package com.melrivel.space;

import com.melrivel.formula.Conversions;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Point1D {
    private double x;
    
    private int hash;
    private int precision;

    public double getX() {
        return x;
    }
    
    public void setX(double x) {
        this.x = x;
        recreateHash();
    }

    public void scaleX(double scale) {
        x *= scale;
        recreateHash();
    }
    
    // pt as a double array for compatibility with VecMath
    public double[] getArray() {
        // A fresh array each call, so writing into it does not change x.
        return new double[]{x};
    }

    public void setPoint(double[] point) {
        setPointWithCheck(point);       
        recreateHash();
    }

    private void setPointWithCheck(double[] point) {
        // Only one-element arrays are accepted; anything else leaves x unchanged, which for a new
        // point means 0.0.
        if (null != point && point.length == 1) {
            x = point[0];
        }
    }

    public Point1D() {
        x = 0.;
        recreateHash();
    }
    
    public Point1D(double x) {
        this.x = x;
        precision = 5;
        cleanPoint();
        recreateHash();
    }

    public Point1D(double x, int precision) {
        this.x = x;
        this.precision = precision;
        cleanPoint();
        recreateHash();
    }

    
    public Point1D(double[] point) {
        setPointWithCheck(point);

        precision = 5;
        cleanPoint();
        recreateHash();
    }
    
    public Point1D(Point1D other) {
        this.x = other.x;
        this.precision = 5;
        // The hash is copied rather than recomputed, while precision is reset to 5.
        this.hash = other.hash;
    }

    public Point1D copy() {
        return new Point1D(this);
    }

    // return true if this point is greater than the input point, else false
    public boolean greater(Point1D point) {
        // With the default precision 5 the tolerance passed to greaterThan is 10^-5 = 0.00001.
        return ScalarMath.greaterThan(this.getX(), point.getX(), Math.pow(10, -precision));
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Point1D other = (Point1D) obj;
        return VecMath.eq(this.getArray(), other.getArray(), Math.pow(10, -precision));
    }
    
    @Override
    public String toString() {
        return "Point1D: " + VecMath.displayVector(this.getArray());
    }

    @Override
    public int hashCode() {
        return this.hash;
    }
    

    private void cleanPoint() {
        // Values that ScalarMath.isZero treats as zero at 1e-11 are replaced by exactly 0 before
        // the hash is built.
        if (ScalarMath.isZero(x, 1e-11)) {
            x = 0;
        }
        recreateHash();
    }
    
    private void recreateHash() {         
        hash = new HashCodeBuilder().append(Conversions.round(this.x, precision)).toHashCode();
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        // The hash depends on precision, so it is rebuilt here.
        this.precision = precision;
        recreateHash();
    }
}
