package com.melrivel.space;

import com.melrivel.utils.Constants;

import java.util.Optional;

/**
 * A 2D affine transform kept as a 3x3 homogeneous matrix; the bottom row stays {0, 0, 1} for every
 * factory here, and the translation sits in column 2.
 */
public class Transform2d {
    /**
     * Starts empty, so a bare instance has no entries; equivalent and combineWith index
     * [0..2][0..2] and would throw until a factory fills it.
     */
    protected double[][] matrixArray = new double[0][];

    protected Transform2d() {}

    /**
     * Returns the live array, not a copy, so writes through it change this transform.
     */
    public double[][] getMatrixArray() {
        return matrixArray;
    }
    
    /**
     * Compares all nine entries, each within tolerance; both matrices must be at least 3x3.
     */
    public boolean equivalent(Transform2d otherTransform, double tolerance) {
        return ScalarMath.equal(matrixArray[0][0], otherTransform.matrixArray[0][0], tolerance)
                && ScalarMath.equal(matrixArray[1][0], otherTransform.matrixArray[1][0], tolerance)
                && ScalarMath.equal(matrixArray[2][0], otherTransform.matrixArray[2][0], tolerance)
                && ScalarMath.equal(matrixArray[0][1], otherTransform.matrixArray[0][1], tolerance)
                && ScalarMath.equal(matrixArray[1][1], otherTransform.matrixArray[1][1], tolerance)
                && ScalarMath.equal(matrixArray[2][1], otherTransform.matrixArray[2][1], tolerance)
                && ScalarMath.equal(matrixArray[0][2], otherTransform.matrixArray[0][2], tolerance)
                && ScalarMath.equal(matrixArray[1][2], otherTransform.matrixArray[1][2], tolerance)
                && ScalarMath.equal(matrixArray[2][2], otherTransform.matrixArray[2][2], tolerance);
    }
    
    public boolean isIdentity() {
        return equivalent(Transform2d.identity(), Constants.eps);
    }
    
    /**
     * apply the argument after the transform on this object
     * @param other
     */
    public void combineWith(Transform2d other) {
        // Rebinds to a new product array (other times this) instead of writing in place, so arrays
        // handed out earlier by getMatrixArray keep the old values.
        this.matrixArray = MatrixMath.multiply(other.matrixArray, this.matrixArray);
    }
    
    /**
     * returns the inverse of this transform
     * @return 
     */
    public Optional<? extends Transform2d> getInverseTransform() {
        // The wrapper is never null, so the Optional is always present even when the inverse
        // result is absent.
        Transform2d trans = new Transform2d();
        trans.matrixArray = MatrixMath.inverse(matrixArray);
        return Optional.ofNullable(trans);
    }
    
    /**
     * return a transform that scales by a factor of scaleX in x and scaleY in y
     * @param scaleX
     * @param scaleY
     * @return 
     */
    static public Transform2d scale(double scaleX, double scaleY) {
        Transform2d trans = new Transform2d();
        trans.matrixArray = new double[][]{{scaleX, 0, 0}, {0, scaleY, 0}, {0, 0, 1}};
        return trans;
    }
    
    /**
     * returns a transform that does nothing
     * @return 
     */
    static public Transform2d identity() {
        Transform2d trans = new Transform2d();
        trans.matrixArray = new double[][]{{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        return trans;
    }
    
    /**
     * return a transform that translates by a distance in tx and ty
     * @param tx
     * @param ty
     * @return 
     */
    static public Transform2d translate(double tx, double ty) {
        Transform2d trans = new Transform2d();
        trans.matrixArray = new double[][]{{1, 0, tx}, {0, 1, ty}, {0, 0, 1}};
        return trans;
    }
    
    /**
     * return a transform that rotates about Z by rot
     * @param rot
     * @return 
     */
    static public Transform2d rotate(double rot) {
        Transform2d trans = new Transform2d();
        // Counter-clockwise by rot radians: with rot = pi/2, the point (1, 0) maps to (0, 1).
        trans.matrixArray = new double[][]{
            {Math.cos(rot), -Math.sin(rot), 0}, 
            {Math.sin(rot), Math.cos(rot), 0}, 
            {0, 0, 1}
        };
        return trans;
    }
}
