/*
 * Holds a mutable 2D point whose hash code is cached in a field and rebuilt by every mutator, so
 * the hash follows x and y after each change. Equality compares only these cached hashes, which
 * are built from coordinates rounded to the precision field. The coordinate and array constructors
 * also set to exactly 0 any value that ScalarMath.isZero treats as zero within 1.0E-11, before
 * hashing.
 */
package com.melrivel.space;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Point2D {
    
    private double x;
    private double y;
    /**
     * Cached result of recreateHash; any code that writes x or y directly must rebuild it, or
     * hashCode and equals go stale.
     */
    private int hash;
    private int precision;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
        this.recreateHash();
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
        this.recreateHash();
    }
    
    public void scaleX(double scale){
        this.x *= scale;
        this.recreateHash();
    }
    
    public void scaleY(double scale){
        this.y *= scale;
        this.recreateHash();
    }
    
    public double[] getArray(){
        return new double[]{this.x,this.y};
    }
    
    public void setPoint(double[] point){
        setPointWithCheck(point);
        
        this.recreateHash();
    }
    
    /**
     * A null array, or one with fewer than two entries, leaves x and y unchanged; entries past
     * index 1 are ignored.
     */
    private void setPointWithCheck(double[] point){
        if(null == point || point.length <= 1){
            return;
        }
        
        this.x = point[0];
        this.y = point[1];
    }
    
    /** The point (x, y) as the array that locations are passed in. */
    public static double[] xy(double x, double y) {
        return new double[]{x, y};
    }

    /**
     * Precision is never assigned here, so it stays 0 and the hash rounds both coordinates with
     * precision 0, unlike the 5 set by the other constructors.
     */
    public Point2D(){
        this.x = 0;
        this.y = 0;
        this.recreateHash();
    }
    
    public Point2D(double x, double y){
        this.x = x;
        this.y = y;
        this.precision = 5;
        this.cleanPoint();
        this.recreateHash();
    }
    
    public Point2D(double[] point){
        setPointWithCheck(point);
        this.precision = 5;
        this.cleanPoint();
        this.recreateHash();
    }
    
    /**
     * Copies the cached hash instead of rebuilding it and skips cleanPoint; precision becomes 5
     * even when other was built with 0.
     */
    public Point2D(Point2D other){
        this.x = other.x;
        this.y = other.y;
        this.precision = 5;
        this.hash = other.hash;
    }

    public Point2D copy(){
        return new Point2D(this);
    }
    
    private void cleanPoint(){
        if(ScalarMath.isZero(this.x, 1.0E-11)){
            this.x = 0;
        }
        if(ScalarMath.isZero(this.y, 1.0E-11)){
            this.y = 0;
        }

        recreateHash();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            final Point2D other = (Point2D) obj;
            // Matching hashes are the whole test, so any two points whose hashes coincide compare
            // equal.
            return other.hashCode() == this.hashCode();
        }
    }

    @Override
    public String toString(){
        return "Point2D: " + VecMath.displayVector(getArray());
    }

    private void recreateHash(){
        this.hash = new HashCodeBuilder().append(53 + ScalarMath.roundToPrecision(this.x, this.precision))
                                         .append(67 + ScalarMath.roundToPrecision(this.y, this.precision)).toHashCode();
    }

    @Override
    public int hashCode() {
        return hash;
    }
    
    public void subtract(Point2D offset){
        this.x -= offset.getX();
        this.y -= offset.getY();
        
        this.recreateHash();
    }


}
