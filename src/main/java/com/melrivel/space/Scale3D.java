/*
 * Represents a scale along each of the x, y and z axes, held as one three-element factor array
 * that every other method reads. The array is used to scale vectors, to build a homogeneous
 * matrix, and to feed OpenGL, a 2D affine transform and a JCSG transform. Setting the factors
 * raises regenMatrix so that a cached matrix is rebuilt from calcTransformationMatrix. Two scales
 * merge by applying one factor array to the other. Negative factors are recorded as axis
 * inversions on a CoordinateTransform.
 */
package com.melrivel.space;

import com.jogamp.opengl.GL2;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.Constants;

import eu.mihosoft.vvecmath.Transform;

import java.awt.geom.AffineTransform;
import java.util.Optional;

public class Scale3D extends Transform3D  {

    /**
     * Expected to hold exactly three non-zero factors, but the setter accepts any array and only
     * logs when that rule is broken.
     */
    private double[] scaleFactors;

    @Override
    public Optional<ValueScale3D> getValueTransform3D(Parser parser) {
        // The factors become a ValuePoint3D bound to the given parser, wrapped as a ValueScale3D;
        // the Optional is never empty.
        return Optional.of(new ValueScale3D(new ValuePoint3D(scaleFactors, parser)));
    }

    @Override
    public boolean equivalent(Transform3D otherTransform, double tolerance) {
        // Any other transform type is never equivalent, even if its matrix happens to equal this
        // scale's matrix.
        return (otherTransform instanceof Scale3D) && VecMath.eq(scaleFactors, ((Scale3D)otherTransform).scaleFactors, tolerance);
    }

    @Override
    public boolean canCombineWith(Transform3D transform3D) {
        return (transform3D instanceof Scale3D);
    }

    @Override
    public void combineWith(Transform3D transform3D) {
        if (transform3D instanceof Scale3D) {
            Scale3D scale3D = (Scale3D)transform3D;
            // Merges in place through the setter, so regenMatrix is raised and the result is
            // checked again; transforms that are not Scale3D are ignored.
            setScaleFactors(VecMath.applyScaleFactors(scaleFactors, scale3D.scaleFactors));
        }
    }

    public double[] getScaleFactors() {
        return scaleFactors;
    }

    /**
     * Invalid input is stored anyway and only logged at debug level, so later index or division
     * work can still meet a bad array; the array reference is kept rather than copied.
     */
    public final void setScaleFactors(double[] scaleFactors) {
        this.scaleFactors = scaleFactors;
        regenMatrix = true;
        if (scaleFactors == null || scaleFactors.length != 3) {
            Logger.getInstance().addEntry("debug", "scale factors must be 3-vec");
        } else if (  (Math.abs(scaleFactors[0]) < Constants.eps) ||
                     (Math.abs(scaleFactors[1]) < Constants.eps) ||
                     (Math.abs(scaleFactors[2]) < Constants.eps)) {

            Logger.getInstance().addEntry("debug", "each scale factor must be non-zero");
        }
    }

    public double getX() {
        return scaleFactors[0];
    }

    public double getY() {
        return scaleFactors[1];
    }

    public double getZ() {
        return scaleFactors[2];
    }

    public Scale3D(double[] scaleFactors) {
        setScaleFactors(scaleFactors);
    }

    public Scale3D(double sx, double sy, double sz) {
        this(new double[]{sx,sy,sz});
    }

    public Scale3D(double s) {
        this(new double[]{s,s,s});
    }

    @Override
    public boolean isIdentity() {
        // Exact comparison, so a factor of 1.0000000001 is not identity here; the tolerance
        // overload below allows for such rounding.
        return VecMath.exactlyEqual(scaleFactors, new double[]{1,1,1});
    }

    @Override
    public boolean isIdentity(double tolerance) {
        return VecMath.eq(scaleFactors, new double[]{1,1,1},tolerance);
    }

    @Override
    public void applyToGL(GL2 gl) {
        gl.glScaled(scaleFactors[0],scaleFactors[1],scaleFactors[2]);
    }

    @Override
    public double[] applyToVector(double[] v) {
        return VecMath.applyScaleFactors(v, scaleFactors);
    }

    @Override
    public float[] applyToVector(float[] v) {
        // The double factors are converted to float on every call so that float vectors are scaled
        // in float precision.
        float[] scaleFactorsF = ArrayHelpers.asFloatArray(scaleFactors);
        return VecMath.applyScaleFactors(v, scaleFactorsF);
    }

    @Override
    public double[] applyInverseToVector(double[] v) {
        // Under Java double rules, 1/0.0 is infinite, so a zero factor produces an infinite or NaN
        // component instead of an exception.
        double[] inverseScale = new double[]{1/scaleFactors[0], 1 / scaleFactors[1], 1 / scaleFactors[2]};
        return VecMath.applyScaleFactors(v, inverseScale);
    }

    @Override
    public float[] applyInverseToVector(float[] v) {
        float[] scaleFactorsF = ArrayHelpers.asFloatArray(scaleFactors);
        float[] inverseScale = new float[]{1/scaleFactorsF[0], 1/scaleFactorsF[1], 1/scaleFactorsF[2]};
        return VecMath.applyScaleFactors(v, inverseScale);
    }

    @Override
    public Optional<Scale3D> getInverseTransform() {
        Scale3D inverted;
        // Only an exact zero is treated as non-invertible here, whereas the setter warns below
        // Constants.eps; a tiny non-zero factor still gives a very large inverse.
        if (   scaleFactors[0] == 0.0
            || scaleFactors[1] == 0.0
            || scaleFactors[2] == 0.0
           )
        {
            Logger.getInstance().addEntry("debug",
                String.format("not an invertible set of scale factors: [%f, %f, %f]",
                    scaleFactors[0], scaleFactors[1], scaleFactors[2]
                ));
            // A zero factor falls back to an identity scale, so callers always get a present
            // Optional.
            inverted = new Scale3D(new double[]{1,1,1});
        } else {
            inverted =  new Scale3D(new double[]{ 1/scaleFactors[0], 1/scaleFactors[1], 1/scaleFactors[2] });
        }
        return Optional.of(inverted);
    }

    @Override
    public Optional<AffineTransform> getAffineTransform() {
        AffineTransform at = new AffineTransform();
        // The 2D affine form keeps only the x and y factors, and the z factor is dropped.
        at.setToScale(scaleFactors[0],scaleFactors[1]);
        return Optional.of(at);
    }

    @Override
    public double[][] calcTransformationMatrix() {
        double sx = scaleFactors[0];
        double sy = scaleFactors[1];
        double sz = scaleFactors[2];
        // The factors sit on the diagonal of a homogeneous 4x4 matrix, with 1 in the last slot so
        // that the w coordinate is unchanged.
        return new double[][]{{sx, 0, 0, 0},
                              {0, sy, 0, 0},
                              {0, 0, sz, 0},
                              {0, 0, 0, 1}};
    }

    @Override
    public void pushAttachment2DThrough(Attachment2D attachment2D) {
        // The attachment's own scale grows by the x and y factors, while its location goes through
        // the inverse; for factors (2, 2, 1), scale 1 becomes 2 and location (4, 6) becomes (2,
        // 3).
        attachment2D.getScaleFactor().getX().scale(scaleFactors[0]);
        attachment2D.getScaleFactor().getY().scale(scaleFactors[1]);

        double[] loc = applyInverseToVector(attachment2D.getDLocation());
        attachment2D.getLocation().getX().setValStr(loc[0]);
        attachment2D.getLocation().getY().setValStr(loc[1]);
    }

    @Override
    public void pullAttachment2DThrough(Attachment2D attachment2D) {
        // Mirrors the push step: the scale is divided by the factors and the location is scaled
        // forward, so a push followed by a pull restores the values when the factors are non-zero.
        attachment2D.getScaleFactor().getX().scale(1/scaleFactors[0]);
        attachment2D.getScaleFactor().getY().scale(1/scaleFactors[1]);
        double[] loc = applyToVector(attachment2D.getDLocation());
        attachment2D.getLocation().getX().setValStr(loc[0]);
        attachment2D.getLocation().getY().setValStr(loc[1]);
    }

    @Override
    public boolean affectsOrientation() {
        return true;
    }

    @Override
    public void applyToCoordinateTransform(CoordinateTransform coordinateTransform) {
        // Only the sign of each factor matters here; a negative factor scales an existing invert
        // value by -1, which flips its sign, or creates one of -1. For factors (-2, 3, 1), only X
        // is touched: a missing invertX becomes -1 and an existing -1 becomes 1.
        if (!isIdentity()) {
            double sx = Math.signum(scaleFactors[0]);
            double sy = Math.signum(scaleFactors[1]);
            double sz = Math.signum(scaleFactors[2]);

            if (ScalarMath.isNegative(sx)) {
                Value invertX = coordinateTransform.getInvertX();
                if (invertX != null)
                    invertX.scale(sx);
                else
                    coordinateTransform.setInvertX(new Value(sx, coordinateTransform.getParser()));
            }

            if (ScalarMath.isNegative(sy)) {
                Value invertY = coordinateTransform.getInvertY();
                if (invertY != null)
                    invertY.scale(sy);
                else
                    coordinateTransform.setInvertY(new Value(sy, coordinateTransform.getParser()));
            }

            if (ScalarMath.isNegative(sz)) {
                Value invertZ = coordinateTransform.getInvertZ();
                if (invertZ != null)
                    invertZ.scale(sz);
                else
                    coordinateTransform.setInvertZ(new Value(sz, coordinateTransform.getParser()));
            }
        }
    }

    @Override
    public void applyInverseToCoordinateTransform(CoordinateTransform coordinateTransform) {
        if (!isIdentity()) {
            // For a non-zero factor, the sign of 1/s equals the sign of s, so this usually records
            // the same inversions as the forward method.
            double sx = Math.signum(1/scaleFactors[0]);
            double sy = Math.signum(1/scaleFactors[1]);
            double sz = Math.signum(1/scaleFactors[2]);

            if (ScalarMath.isNegative(sx)) {
                Value invertX = coordinateTransform.getInvertX();
                if (invertX != null)
                    invertX.scale(sx);
                else
                    coordinateTransform.setInvertX(new Value(sx, coordinateTransform.getParser()));
            }

            if (ScalarMath.isNegative(sy)) {
                Value invertY = coordinateTransform.getInvertY();
                if (invertY != null)
                    invertY.scale(sy);
                else
                    coordinateTransform.setInvertY(new Value(sy, coordinateTransform.getParser()));
            }

            if (ScalarMath.isNegative(sz)) {
                Value invertZ = coordinateTransform.getInvertZ();
                if (invertZ != null)
                    invertZ.scale(sz);
                else
                    coordinateTransform.setInvertZ(new Value(sz, coordinateTransform.getParser()));
            }
        }
    }

    @Override
    public Transform getJCSGTransform() {
        Transform transform = Transform.unity();
        // Factors within 1e-11 of zero would make a degenerate JCSG transform, so the unscaled
        // unity transform is returned in that case.
        if (!isValid())
            return transform;
        return transform.scale(getX(), getY(), getZ());
    }

    @Override
    public Scale3D copy() {
        // The new instance receives the same array reference, so editing the array from
        // getScaleFactors affects both copies.
        return new Scale3D(scaleFactors);
    }

    private boolean isValid() {
        // Uses a fixed 1e-11 threshold, which is distinct from the Constants.eps threshold in the
        // setter.
        return !ScalarMath.isZero(getX(), 1e-11) &&
               !ScalarMath.isZero(getY(), 1e-11) &&
               !ScalarMath.isZero(getZ(), 1e-11);
    }

    @Override
    public String toString() {
        return "Scale3D{" +
           "scaleFactors=" + VecMath.displayVector(scaleFactors) +
           '}';
    }
}
