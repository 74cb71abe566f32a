/*
 * Holds a mutable 3D point with a per-instance precision that sets both its equality tolerance and
 * the rounding behind its hash. The hash is cached in a nullable Integer: mutators only clear it,
 * and getHash rebuilds it on the next hashCode call. The arithmetic methods return new objects,
 * while the setters, setFromArray and subtractInPlace change this point in place.
 */
package com.melrivel.space;

import com.melrivel.formula.Conversions;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Point3D {
    private double x;
    private double y;
    private double z;
    private Integer hash;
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
    
    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
        this.recreateHash();
    }
    
    public void setFromArray(double[] array){
        // The length check runs only when assertions are enabled; otherwise a shorter array throws
        // ArrayIndexOutOfBoundsException and a longer one has its extra entries ignored.
        assert (array.length == 3) : "this is a 3D point.";
        
        this.x = array[0];
        this.y = array[1];
        this.z = array[2];

        this.recreateHash();
    }
    
    public void subtractInPlace(double[] v){
        // v needs at least three entries and any extra entries are ignored; unlike the
        // constructors, this does not set near-zero results to 0.
        this.x = this.x - v[0];
        this.y = this.y - v[1];
        this.z = this.z - v[2];
        
        this.recreateHash();
    }

    public double[] getArray(){
        return new double[]{this.x, this.y, this.z};
    }

    public float[] getArrayF(){
        return new float[]{(float)this.x, (float)this.y, (float)this.z};
    }
    
    public Point3D(){
        this.precision = 5;
        this.x = 0;
        this.y = 0;
        this.z = 0;

        this.recreateHash();
    }
    
    public Point3D(double x, double y, double z){
        this.precision = 5;
        this.x = x;
        this.y = y;
        this.z = z;

        this.cleanPoint();
    }
    
    public Point3D(double[] point){
        this.precision = 5;
        this.x = point[0];
        this.y = point[1];
        // Any length other than 3, such as a two-element xy array, leaves z at 0; an array with
        // fewer than two entries throws.
        if (point.length == 3) {
            this.z = point[2];
        }else{
            this.z = 0;
        }
        
        this.cleanPoint();
    }
    
    public Point3D(double[] point, int precision){
        this.precision = precision;
        this.x = point[0];
        this.y = point[1];
        if (point.length == 3) {
            this.z = point[2];
        } else {
            this.z = 0;
        }

        this.cleanPoint();
    }
    
    public Point3D(Point3D other){
        this.precision = other.precision;
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        // Clearing the cache makes the copy rebuild its hash from the copied fields and precision
        // on first use.
        this.hash = null;
    }
    
    public Point3D copy(){
        return new Point3D(this);
    }
    
    private void cleanPoint(){
        if(ScalarMath.isZero(this.x, 1.0E-11)){
            this.x = 0;
        }
        if(ScalarMath.isZero(this.y, 1.0E-11)){
            this.y = 0;
        }
        if(ScalarMath.isZero(this.z, 1.0E-11)){
            this.z = 0;
        }

        recreateHash();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj == null || getClass() != obj.getClass()){
            return false;
        } else {
            final Point3D other = (Point3D) obj;
            // Compares coordinates within 10^-precision, for example 0.00001 at the default
            // precision 5, using this point's precision rather than obj's.
            return VecMath.eq(this.getArray(), other.getArray(), Math.pow(10, -precision));
        }
    }
    
    // The hash is computed lazily in getHash().
    private void recreateHash(){
        this.hash = null;
    }
    
    private int getHash(){
        if(null == this.hash){
            // Each coordinate is passed through Conversions.round with precision and offset by its
            // own constant before going into HashCodeBuilder.
            this.hash = new HashCodeBuilder().append(23 + Conversions.round(this.x, precision))
                                            .append(41 + Conversions.round(this.y,precision))
                                            .append(5 + Conversions.round(this.z,precision)).toHashCode();
        }
        return hash;
    }

    @Override
    public int hashCode() {
        return getHash();
    }
    
    @Override
    public String toString(){
        return "Point3D: " + VecMath.displayVector(getArray());
    }
    
    public Point3D substract(Point3D point2){
        // Equal hash codes are taken to mean equal points, so the result is a fresh zero with
        // ZERO's precision of 5 rather than this point's precision.
        if(this.hashCode() == point2.hashCode()){
            return Point3D.newZero();
        }
        return new Point3D(VecMath.subtract(this.getArray(), point2.getArray()), precision);
    }
    
    public Point3D add(Point3D point2){
        if(this.hashCode() == point2.hashCode()){
            // With matching hashes the point is added to itself, which doubles it; both branches
            // build the result with the default precision 5, not this point's.
            return new Point3D(VecMath.add(this.getArray(), this.getArray()));
        }
        return new Point3D(VecMath.add(this.getArray(), point2.getArray()));
    }
    
    public Point3D scale(double scale){
        return new Point3D(VecMath.scale(this.getArray(), scale), precision);
    }

    public Point3D normalize(){
        return new Point3D(VecMath.normalize(this.getArray()), precision);
    }
    
    public Point1D magnitude(){
        return new Point1D(VecMath.magnitude(this.getArray()), precision);
    }
    
    public Point1D magnitudeSq(){
        return new Point1D(VecMath.magnitudeSquared(this.getArray()), precision);
    }
    
    /**
     * These constants are shared, mutable instances, so a caller that needs a zero it can change
     * should use newZero, which returns a copy.
     */
    public static final Point3D ZERO = new Point3D();
    public static final Point3D Z = new Point3D(0 , 0, 1);
    public static final Point3D Y = new Point3D(0 , 1, 0);
    public static final Point3D X = new Point3D(1 , 0, 0);

    public static Point3D newZero(){
        return Point3D.ZERO.copy();
    }

    public int getPrecision() {
        return precision;
    }

    /**
     * Clearing the hash makes the next hashCode round with the new precision, while equals uses
     * the new precision at once.
     */
    public void setPrecision(int precision) {
        this.precision = precision;
        this.recreateHash();
    }
    

}
