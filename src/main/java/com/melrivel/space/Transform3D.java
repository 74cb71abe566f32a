package com.melrivel.space;

import Jama.Matrix;

import com.jogamp.opengl.GL2;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import eu.mihosoft.vvecmath.Transform;

import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Optional;

/**
 * The values in matrixArray uses the following layout
 * [0][0], [0][1], [0][2], [0][3]
 * [1][0], [1][1], [1][2], [1][3]
 * [2][0], [2][1], [2][2], [2][3]
 * [3][0], [3][1], [3][2], [3][3]
 * 
 * x' = [0][0]x + [0][1]y + [0][2]z + [0][3]
 * y' = [1][0]x + [1][1]y + [1][2]z + [1][3]
 * z' = [2][0]x + [2][1]y + [2][2]z + [2][3]
 * 1' = [3][0]x + [3][1]y + [3][2]z + [3][3]
 * 
 * Similarly, here is the OpenGL matrix (for reference):
 * gl array must be given in
 * the following layout
 * [0],  [4],  [8],  [12]
 * [1],  [5],  [9],  [13]
 * [2],  [6],  [10], [14]
 * [3],  [7],  [11], [15]
 * 
 * x' = [0](x) + [4](y) + [8](z) + [12]
 * y' = [1](x) + [5](y) + [9](z) + [13]
 * z' = [2](x) + [6](y) + [10](z)+ [14]
 * 1  = [3](x) + [7](y) + [11](z)+ [15]
 * 
 * x' = x*[0]+y*[1]+z*[2]+[3]
 * y' = x*[4]+y*[5]+z*[6]+[7]
 * z' = x*[8]+y*[9]+z*[10]+[11]
 * 1  = x*[12]+y*[13]+z*[14]+[15]
 */
public abstract class Transform3D implements CoordinateManipulator {

    /**
     * matrix, matrixArray and matrixArray3x3 are caches filled together by calcMatrix. Any
     * subclass setter that changes the parameters must set regenMatrix to true, or the getters
     * keep returning stale values.
     */
    protected Matrix matrix;
    protected double[][] matrixArray = new double[0][];
    protected double[][] matrixArray3x3;
    /**
     * True at construction, so the first getter call builds the caches.
     */
    protected boolean regenMatrix = true;

    protected Transform3D() {
    }

    public abstract Optional<? extends ValueTransform3D> getValueTransform3D(Parser parser);

    public abstract boolean equivalent(Transform3D otherTransform, double tolerance);

    public abstract boolean isIdentity();

    public abstract boolean isIdentity(double tolerance);

    public abstract boolean canCombineWith(Transform3D other);

    /**
     * apply the argument after the transform on this object
     *
     * @param transform3D
     */
    public abstract void combineWith(Transform3D transform3D);

    public abstract void applyToGL(GL2 gl);

    /**
     * returns the inverse of this transform
     *
     * @return
     */
    public abstract Optional<? extends Transform3D> getInverseTransform();

    public abstract Optional<AffineTransform> getAffineTransform();

    /**
     * applies this transform to the given attachment2D. The result may be to
     * change the 'frame of reference' of this transform. 
     * For example:
     * "move left 1 inch, point into minus x and plane = front" 
     * pushing this through rotate 90 with rotation [-90,[0,0,1]] 
     * becomes 
     * "move down inch, point into minus y, plane = front"
     * Since a 2D attachment must have a rotation, a plane and a location, we need to add those in
     *
     * @param attachment2D
     */
    public abstract void pushAttachment2DThrough(Attachment2D attachment2D);

    /**
     * reverses pushAttachment2DThrough. This is what happens when moving up the
     * features tree
     *
     * @param attachment2D
     */
    public abstract void pullAttachment2DThrough(Attachment2D attachment2D);

    public abstract void applyToCoordinateTransform(CoordinateTransform coordinateTransform);

    public abstract void applyInverseToCoordinateTransform(CoordinateTransform coordinateTransform);

    public abstract Transform getJCSGTransform();

    public abstract Transform3D copy();

    //service methods
    public double[][] getMatrixArray() {
        if (regenMatrix) {
            calcMatrix();
        }
        // Returns the cached array itself; callers that change it also change what later getters
        // return, until the next rebuild.
        return matrixArray;
    }

    public double[][] getMatrixArray3x3() {
        if (regenMatrix) {
            calcMatrix();
        }
        return matrixArray3x3;
    }

    /**
     * Rebuilds all three caches from calcTransformationMatrix in one pass and then clears the
     * flag, so they always agree with each other.
     */
    private void calcMatrix() {
        this.matrixArray = calcTransformationMatrix();
        // Takes the upper-left 3x3 block, the linear part without translation; this assumes the
        // subclass returns at least 3 rows of at least 3 entries.
        this.matrixArray3x3 = this.matrixArray3x3 = new double[][]{
            Arrays.copyOf(matrixArray[0], 3),
            Arrays.copyOf(matrixArray[1], 3),
            Arrays.copyOf(matrixArray[2], 3)
        };
        // The Jama Matrix wraps the same new array, so the 4x4 and the Matrix are rebuilt
        // together.
        matrix = new Matrix(matrixArray);
        regenMatrix = false;
    }

    /**
     * calculates the matrix to be used for swing, opengl and developing affine
     * transforms
     *
     * @return a double of 4x4 values
     */
    protected abstract double[][] calcTransformationMatrix();

    public Matrix getMatrix() {
        if (regenMatrix) {
            calcMatrix();
        }
        return matrix;
    }
}
