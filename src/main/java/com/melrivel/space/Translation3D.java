/*
 * A pure translation by a three-component offset, implementing each Transform3D operation by
 * adding or subtracting that vector. The vector, OpenGL and coordinate-transform paths use all
 * three components, while the AffineTransform and Attachment2D paths use only x and y. The base
 * class builds the 4x4 matrix lazily from calcTransformationMatrix and caches it; setTranslation
 * clears that cache through regenMatrix, which is why combineWith goes through it. Only other
 * translations can be combined with it, so the factory's merge step folds runs of adjacent
 * translations into one.
 */
package com.melrivel.space;

import com.jogamp.opengl.GL2;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.ArrayHelpers;

import eu.mihosoft.vvecmath.Transform;

import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Optional;

public class Translation3D extends Transform3D {
    /**
     * Offset stored as {x, y, z}. The array is stored and returned by reference, so editing it
     * directly instead of through setTranslation leaves any cached matrix stale.
     */
    private double[] translation;

    @Override
    public Optional<ValueTranslation3D> getValueTransform3D(Parser parser) {
        return Optional.of(new ValueTranslation3D(new ValuePoint3D(translation, parser)));
    }

    @Override
    public boolean equivalent(Transform3D otherTransform, double tolerance) {
        // A transform of any other type is never equivalent; translations are compared component
        // by component within the tolerance.
        return ((otherTransform instanceof Translation3D)&&(VecMath.eq(this.translation, ((Translation3D)otherTransform).translation, tolerance)));
    }

    public double[] getTranslation() {
        return translation;
    }

    public void setTranslation(double[] translation) {
        this.translation = translation;
        // Marks the cached 4x4 matrix for rebuilding on the next getMatrixArray, getMatrixArray3x3
        // or getMatrix call.
        regenMatrix = true;
    }

    public double getX() {
        return translation[0];
    }

    public double getY() {
        return translation[1];
    }

    public double getZ() {
        return translation[2];
    }

    public Translation3D(double[] translation) {
        // A length other than 3 keeps the first two components and sets z to 0: {4, 5} becomes {4,
        // 5, 0}, and {1, 2, 3, 4} becomes {1, 2, 0}. An array with fewer than two components
        // throws ArrayIndexOutOfBoundsException.
        if(translation.length!=3) {
            translation = new double[] {translation[0],translation[1],0.0};
        }
        this.translation = translation;
    }

    public Translation3D(double x, double y, double z) {
        this(new double[] {x,y,z});
    }

    @Override
    public boolean isIdentity() {
        // Exact zero test; the overload below allows a tolerance.
        return VecMath.isZeroVector(translation);
    }

    @Override
    public boolean isIdentity(double tolerance) {
        return VecMath.isZeroVector(translation, tolerance);
    }

    @Override
    public boolean canCombineWith(Transform3D transform3D) {
        return (transform3D instanceof Translation3D);
    }
    
    /**
     * apply the argument after the transform on this object
     *
     * @param transform3D
     */
    @Override
    public void combineWith(Transform3D transform3D) {
        if (transform3D instanceof Translation3D) {
            Translation3D translation3D = (Translation3D) transform3D;
            // Translations add, so their order does not matter: (1, 2, 0) combined with (3, 0, 0)
            // gives (4, 2, 0). An argument that is not a Translation3D is ignored.
            this.setTranslation(VecMath.add(this.translation, translation3D.translation));
        }
    }
    
    /**
     * returns the inverse of this transform
     *
     * @return
     */
    @Override
    public Optional<Translation3D> getInverseTransform() {
        // Returns a new object with the negated offset, so this one is left unchanged; the result
        // is never empty.
        return Optional.of(new Translation3D(VecMath.scale(translation, -1)));
    }
    
    @Override
    public void applyToGL(GL2 gl) {
        if((translation==null)||(translation.length != 3)) {
            Logger.getInstance().addEntry("debug", "trying to translate a bad translation");
        }
        // The check above only logs; glTranslated is still called.
        gl.glTranslated(translation[0], translation[1], translation[2]);
    }
    
    @Override
    public double[] applyToVector(double[] v) {
        if((translation==null)||(translation.length != 3)) {
            Logger.getInstance().addEntry("debug", "trying to translate a bad translation");
        }
        return VecMath.add(v, translation);
    }

    @Override
    public float[] applyToVector(float[] v) {
        float[] translationF = ArrayHelpers.asFloatArray(translation);
        if((translation==null)||(translation.length != 3)) {
            Logger.getInstance().addEntry("debug", "trying to translate a bad translation");
        }
        return VecMath.add(v, translationF);
    }
    
    @Override
    public double[] applyInverseToVector(double[] v) {
        if((translation==null)||(translation.length != 3)) {
            Logger.getInstance().addEntry("debug", "trying to translate a bad translation");
        }
        // Subtracting the offset exactly undoes applyToVector.
        return VecMath.subtract(v, translation);
    }

    @Override
    public float[] applyInverseToVector(float[] v) {
        float[] translationF = ArrayHelpers.asFloatArray(translation);
        if((translation==null)||(translation.length != 3)) {
            Logger.getInstance().addEntry("debug", "trying to translate a bad translation");
        }
        return VecMath.subtract(v, translationF);
    }

    @Override
    public Optional<AffineTransform> getAffineTransform() {
        AffineTransform at = new AffineTransform();
        // AffineTransform is two-dimensional, so the z offset is dropped.
        at.translate(translation[0], translation[1]);
        return Optional.of(at);
    }
    
    /**
     * calculates the matrix to be used for swing, opengl and developing affine
     * transforms
     *
     * @return a double of 4x4 values
     */
    @Override
    public double[][] calcTransformationMatrix() {
        double tx = translation[0];
        double ty = translation[1];
        double tz = translation[2];
        // The offset sits in the last column, which gives x' = x + tx in the row layout described
        // on Transform3D.
        return new double[][] {
                {1, 0, 0, tx}, 
                {0, 1, 0, ty}, 
                {0, 0, 1, tz},
                {0, 0, 0, 1}
                };
    }
    
    @Override
    public void pushAttachment2DThrough(Attachment2D attachment2D) {
        // Subtracts the x and y offsets from the attachment's location in place. z is not used,
        // and pullAttachment2DThrough adds the same amounts back.
        attachment2D.getLocation().getX().subtractInPlace(this.translation[0]);
        attachment2D.getLocation().getY().subtractInPlace(this.translation[1]);
    }

    @Override
    public void pullAttachment2DThrough(Attachment2D attachment2D) {
        attachment2D.getLocation().getX().addInPlace(this.translation[0]);
        attachment2D.getLocation().getY().addInPlace(this.translation[1]);
    }

    @Override
    public boolean affectsOrientation() {
        // A translation moves points but does not change directions.
        return false;
    }

    @Override
    public void applyToCoordinateTransform(CoordinateTransform coordinateTransform) {
        // An identity translation creates no shift Values. Otherwise each axis either adds to its
        // existing shift or, when there is none, gets a new Value bound to the coordinate
        // transform's parser.
        if (!this.isIdentity()) {
            Value shiftX = coordinateTransform.getShiftX();
            if (shiftX != null) {
                shiftX.addInPlace(this.translation[0]);
            } else {
                coordinateTransform.setShiftX(new Value(this.translation[0], coordinateTransform.getParser()));
            }
            Value shiftY = coordinateTransform.getShiftY();
            if (shiftY != null) {
                shiftY.addInPlace(this.translation[1]);
            } else {
                coordinateTransform.setShiftY(new Value(this.translation[1], coordinateTransform.getParser()));
            }

            Value shiftZ = coordinateTransform.getShiftZ();
            if (shiftZ != null) {
                shiftZ.addInPlace(this.translation[2]);
            } else {
                coordinateTransform.setShiftZ(new Value(this.translation[2], coordinateTransform.getParser()));
            }
        }
    }

    @Override
    public void applyInverseToCoordinateTransform(CoordinateTransform coordinateTransform) {
        // Mirror of applyToCoordinateTransform: existing shifts are reduced, and missing ones are
        // created from the negated offset.
        if (!this.isIdentity()) {
            Value shiftX = coordinateTransform.getShiftX();
            if (shiftX != null) {
                shiftX.subtractInPlace(this.translation[0]);
            } else {
                coordinateTransform.setShiftX(new Value(-this.translation[0], coordinateTransform.getParser()));
            }
            Value shiftY = coordinateTransform.getShiftY();
            if (shiftY != null) {
                shiftY.subtractInPlace(this.translation[1]);
            } else {
                coordinateTransform.setShiftY(new Value(-this.translation[1], coordinateTransform.getParser()));
            }

            Value shiftZ = coordinateTransform.getShiftZ();
            if (shiftZ != null) {
                shiftZ.subtractInPlace(this.translation[2]);
            } else {
                coordinateTransform.setShiftZ(new Value(-this.translation[2], coordinateTransform.getParser()));
            }
        }
    }

    @Override
    public Transform getJCSGTransform() {
        // Builds the same translation as a vvecmath Transform, starting from unity.
        return Transform.unity().translate(getX(), getY(), getZ());
    }

    @Override
    public Translation3D copy() {
        return new Translation3D(translation);
    }

    @Override
    public String toString() {
        return "Translation3D{" + "translation=" + VecMath.displayVector(translation) + '}';
    }

    @Override
    public int hashCode() {
        // The hash uses the array contents, which keeps it consistent with equals.
        int hash = 3;
        hash = 71 * hash + Arrays.hashCode(this.translation);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Translation3D other = (Translation3D) obj;
        // Compares the components exactly, unlike equivalent, which allows a tolerance; an
        // instance of a subclass is never equal because getClass must match.
        if (!Arrays.equals(this.translation, other.translation)) {
            return false;
        }
        return true;
    }

}
